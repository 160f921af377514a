/*
 * Asks ConnectivityManager about the active network. Below API 23 it uses the older NetworkInfo
 * call, and from API 23 on the network's capabilities. A missing service, network or capability
 * set yields false.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

/** Whether the device has a network that reaches the internet. */
object ConnectionChecker {
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // activeNetwork and getNetworkCapabilities exist only from API 23 (M).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            @Suppress("DEPRECATION")
            return manager.activeNetworkInfo?.isConnected == true
        }
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        // The INTERNET capability says the network is meant to reach the internet; whether it
        // actually does is not checked here.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
