package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.utils

import android.content.Context
import android.net.ConnectivityManager

object CommonUtils {
    /** False when there is no ConnectivityManager or no connected active network. */
    @JvmStatic
    fun isOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        @Suppress("DEPRECATION")
        val info = cm?.activeNetworkInfo
        @Suppress("DEPRECATION")
        return info != null && info.isConnected
    }
}
