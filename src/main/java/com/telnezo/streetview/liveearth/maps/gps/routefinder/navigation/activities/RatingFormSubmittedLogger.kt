/*
 * A rating-dialog form listener that only writes a "submit" debug log; it does not use the
 * feedback text.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activities

import android.util.Log

import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.utils.RatingDialog

internal object RatingFormSubmittedLogger : RatingDialog.Builder.RatingDialogFormListener {
    override fun onFormSubmitted(feedback: String) {
        Log.d("rating", "submit")
    }
}
