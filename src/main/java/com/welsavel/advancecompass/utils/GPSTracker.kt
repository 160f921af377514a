/*
 * Takes one snapshot when constructed: it notes whether GPS or network is on and, with the
 * fine-location permission, keeps the newest of their last-known fixes. Nothing updates
 * afterwards, so a fresh reading needs a new instance.
 */
package com.welsavel.advancecompass.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import androidx.core.content.ContextCompat

/** The newest last-known fix of the enabled providers, read once when built. */
@SuppressLint("MissingPermission")
class GPSTracker(private val context: Context) {
    private var canGetLocation = false
    private var location: Location? = null

    init {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { manager.isProviderEnabled(it) }
        // This depends on the providers alone, so it can be true while location stays null for
        // lack of permission or of a cached fix.
        canGetLocation = providers.isNotEmpty()
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            location = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        }
    }

    /** True when a location provider is on. */
    fun canGetLocation(): Boolean = canGetLocation

    /** 0.0 without a fix. */
    fun getLatitude(): Double = location?.latitude ?: 0.0

    fun getLongitude(): Double = location?.longitude ?: 0.0

    /** Offers to open the location settings. */
    fun showSettingsAlert() {
        // Showing an AlertDialog needs an activity context; the application context is not enough.
        AlertDialog.Builder(context)
            .setTitle("GPS settings")
            .setMessage("GPS is not enabled. Do you want to go to the settings menu?")
            .setPositiveButton("Settings") { _, _ -> context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
            .show()
    }
}
