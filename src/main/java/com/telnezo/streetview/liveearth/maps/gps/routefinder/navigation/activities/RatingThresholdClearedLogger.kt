/*
 * A rating-dialog listener that only writes a "clear" debug log; it does not use the dialog, the
 * rating or the flag.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activities

import android.util.Log

import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.utils.RatingDialog

internal object RatingThresholdClearedLogger : RatingDialog.Builder.RatingThresholdClearedListener {
    override fun onThresholdCleared(ratingDialog: RatingDialog, rating: Float, thresholdCleared: Boolean) {
        Log.d("rating", "clear")
    }
}
