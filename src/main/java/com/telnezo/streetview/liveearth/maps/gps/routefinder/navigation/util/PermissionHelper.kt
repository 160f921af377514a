package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper

/**
 * Location on/off and the start and stop of location updates through
 * the platform LocationManager.
 */
class PermissionHelper(context: Context) {

    interface LocationUpdateListener {
        fun onLocationChanged(location: Location?)
    }

    private val locationManager =
        context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var platformListener: LocationListener? = null

    fun isLocationEnabled(context: Context): Boolean =
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

    /** Sends updates to [listener]; a null listener stops them. */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates(listener: LocationUpdateListener?) {
        platformListener?.let { locationManager.removeUpdates(it) }
        platformListener = null
        if (listener == null) return
        val forward = object : LocationListener {
            override fun onLocationChanged(location: Location) = listener.onLocationChanged(location)
            @Deprecated("Deprecated in Java")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
        }
        try {
            for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 1000L, 1f, forward, Looper.getMainLooper())
                    locationManager.getLastKnownLocation(provider)?.let { listener.onLocationChanged(it) }
                }
            }
            platformListener = forward
        } catch (e: SecurityException) {
            platformListener = null
        }
    }
}
