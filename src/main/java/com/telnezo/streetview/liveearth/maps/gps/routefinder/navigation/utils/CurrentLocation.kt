package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.core.content.ContextCompat

/**
 * One location fix from the enabled providers (both versions' screens use this class). The first
 * update wins; after [TIMEOUT_MS] without one, the newest last-known fix (or null) is delivered.
 */
class CurrentLocation(private val context: Context) {

    interface LocationResult {
        fun gotLocation(location: Location?)
    }

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val handler = Handler(Looper.getMainLooper())
    private var result: LocationResult? = null
    private var providers = emptyList<String>()

    private val listener = LocationListener { location -> deliver(location) }
    private val timeout = Runnable { deliver(lastKnownLocation()) }

    /**
     * Starts the request and answers true. Answers false when the permission is missing, or when no
     * provider is on: an activity then opens the location settings with request code 101.
     */
    @SuppressLint("MissingPermission")
    fun getLocation(result: LocationResult): Boolean {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false
        }
        providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { locationManager.isProviderEnabled(it) }
        if (providers.isEmpty()) {
            (context as? Activity)?.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 101)
            return false
        }
        stop()
        this.result = result
        for (provider in providers) {
            locationManager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
        }
        handler.postDelayed(timeout, TIMEOUT_MS)
        return true
    }

    private fun deliver(location: Location?) {
        val target = result ?: return
        stop()
        target.gotLocation(location)
    }

    private fun stop() {
        result = null
        locationManager.removeUpdates(listener)
        handler.removeCallbacks(timeout)
    }

    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(): Location? =
        providers.mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }

    companion object {
        const val TIMEOUT_MS = 20_000L
    }
}
