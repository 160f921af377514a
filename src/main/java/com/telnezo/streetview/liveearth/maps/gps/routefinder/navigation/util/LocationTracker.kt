/*
 * Merges two sources into one OrientationListener: orientation readings from a SensorTracker, and
 * system broadcasts that location providers changed. The sensor callback is wired once in init and
 * forwards azimuth and pitch. The broadcast receiver counts the enabled GPS and network providers
 * again on each change. startUpdates and stopUpdates register and release both sources as a pair,
 * and isActive keeps either call from running twice. The listener can be swapped or cleared at any
 * time; while it is null, readings are dropped.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager
import android.location.LocationManager
import android.view.ContextThemeWrapper
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.SensorTracker

/**
 * Reports the device's heading and pitch, and the location providers being switched on or off,
 * between [startUpdates] and [stopUpdates].
 */
class LocationTracker(context: Context) {

    interface OrientationListener {
        fun onOrientationChanged(azimuth: Float, pitch: Float) {}

        /** [state] is the number of enabled location providers (GPS, network). */
        fun onLocationStateChanged(state: Int, enabled: Boolean)
    }

    private val appContext = context.applicationContext
    private val sensorTracker = SensorTracker(appContext)
    private var listener: OrientationListener? = null

    var isActive = false
        private set

    private val providersReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The intent is not inspected, so provider state is read fresh on every broadcast,
            // from the application context rather than the broadcast's context.
            val locationManager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val enabled = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                .count { locationManager.isProviderEnabled(it) }
            // The count ranges from 0 to 2; for example, GPS off and network on gives (1, true).
            listener?.onLocationStateChanged(enabled, enabled > 0)
        }
    }

    init {
        sensorTracker.setSensorListener(object : SensorTracker.SensorListener {
            override fun onSensorChanged(event: SensorEvent, pitch: Float, roll: Float, azimuth: Float, sensor: Sensor?) {
                listener?.onOrientationChanged(azimuth, pitch)
            }

            override fun onMagneticFieldChanged(magneticField: Float) {}
        })
    }

    fun setListener(listener: OrientationListener?) {
        this.listener = listener
    }

    /** Whether the orientation sensors exist; if not, [showDialog] tells the user so. */
    fun isAvailable(showDialog: Boolean, context: Context): Boolean {
        val sensorManager = appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Both sensors are required, so a device with only one of them counts as unavailable.
        val available = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null &&
            sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null
        if (!available && showDialog) {
            // The caller's context builds the dialog, not the application context, because showing
            // a dialog needs an activity window.
            AlertDialog.Builder(ContextThemeWrapper(context, R.style.AlertDialogTheme))
                .setTitle(R.string.no_sensor)
                .setMessage(R.string.no_sensor_explain)
                .setPositiveButton(R.string.okay, null)
                .show()
        }
        return available
    }

    fun startUpdates() {
        // Without this guard, a second call would register the same receiver twice.
        if (isActive) return
        isActive = true
        sensorTracker.register(appContext)
        appContext.registerReceiver(providersReceiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
    }

    fun stopUpdates() {
        // unregisterReceiver throws for a receiver that is not registered, so a stop without a
        // matching start must return here.
        if (!isActive) return
        isActive = false
        sensorTracker.unregister()
        appContext.unregisterReceiver(providersReceiver)
    }
}
