package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat

/**
 * Location on/off, the location permission, and the start and stop of location updates through
 * the platform LocationManager.
 */
class PermissionHelper(context: Context) {

    interface LocationUpdateListener {
        fun onLocationChanged(location: Location?)
    }

    private val locationManager =
        context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val platformListeners = ArrayList<LocationListener>()

    fun isLocationEnabled(context: Context): Boolean =
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

    fun hasLocationPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    fun requestLocationUpdates(listener: LocationUpdateListener) = startLocationUpdates(listener)

    /** Restarts the updates, e.g. after the user came back from the location settings. */
    fun resetLocationUpdates(listener: LocationUpdateListener, showDialog: Boolean) = startLocationUpdates(listener)

    /** Sends updates from every enabled provider to [listener]; a null listener stops them. */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates(listener: LocationUpdateListener?) {
        platformListeners.forEach { locationManager.removeUpdates(it) }
        platformListeners.clear()
        if (listener == null) return
        try {
            for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                if (!locationManager.isProviderEnabled(provider)) continue
                // A listener serves one provider at a time, so each provider gets its own.
                val forward = LocationListener { location -> listener.onLocationChanged(location) }
                locationManager.requestLocationUpdates(provider, 1000L, 1f, forward, Looper.getMainLooper())
                platformListeners.add(forward)
                locationManager.getLastKnownLocation(provider)?.let { listener.onLocationChanged(it) }
            }
        } catch (e: SecurityException) {
            platformListeners.clear()
        }
    }
}
