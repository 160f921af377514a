/*
 * Logs the status code when a Places task fails with an ApiException; any other exception type is
 * ignored without logging.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activities

import android.util.Log

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnFailureListener

internal object PlaceNotFoundListener : OnFailureListener {
    override fun onFailure(exception: Exception) {
        if (exception is ApiException) {
            Log.e("Activity", "Place not found: " + exception.statusCode)
        }
    }
}
