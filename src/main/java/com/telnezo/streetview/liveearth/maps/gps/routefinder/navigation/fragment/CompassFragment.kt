/*
 * Creates the compass view in code together with two sensor sources, registers both in onResume
 * and unregisters both in onPause, so readings only arrive while the fragment is resumed.
 * Orientation callbacks from SensorTracker turn the dial and choose the lying or raised layout
 * from the pitch. Barometer events set the pressure and an altitude estimate. All three fields are
 * set in onCreateView, and every use goes through a safe call.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.fragment

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.SensorTracker
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.view.CompassScreenx_NewLevelerView
import kotlin.math.abs

/**
 * Hosts the compass screen and feeds it, while resumed, the heading and tilt from [SensorTracker]
 * and the air pressure (with the altitude worked out from it) from the barometer.
 */
class CompassFragment : Fragment(), SensorTracker.SensorListener, SensorEventListener {
    /**
     * The view built in onCreateView; it receives every reading.
     */
    private var screen: CompassScreenx_NewLevelerView? = null
    private var sensorTracker: SensorTracker? = null
    private var sensorManager: SensorManager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The tracker reports back through this fragment's five-argument onSensorChanged.
        sensorTracker = SensorTracker(inflater.context).also { it.setSensorListener(this) }
        sensorManager = inflater.context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        return CompassScreenx_NewLevelerView(inflater.context).also { screen = it }
    }

    override fun onResume() {
        super.onResume()
        sensorTracker?.register(requireContext())
        // On a device without a barometer this registration is skipped, so pressure and altitude
        // are never set.
        sensorManager?.getDefaultSensor(Sensor.TYPE_PRESSURE)?.let {
            sensorManager?.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
    }

    override fun onPause() {
        super.onPause()
        sensorTracker?.unregister()
        // Stops the barometer; the tracker is stopped separately just above.
        sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent, pitch: Float, roll: Float, azimuth: Float, sensor: Sensor?) {
        // The dial turns against the heading, so that its north keeps pointing north.
        screen?.setCompassDirection(-azimuth)
        // abs treats tipping forward and tipping back alike at the screen's 45° switch; for
        // example, pitch -60 gives 60, which shows the raised layout, and -20 gives 20, which
        // shows the lying one.
        screen?.updateLyingAngle(abs(pitch))
    }

    override fun onMagneticFieldChanged(magneticField: Float) {}

    /**
     * Only the pressure sensor is registered for this overload, so values[0] is the pressure in
     * hPa.
     */
    override fun onSensorChanged(event: SensorEvent) {
        val pressure = event.values[0]
        screen?.setPressure(pressure)
        // The reference is the standard 1013.25 hPa, not the local sea-level pressure, so this is
        // an estimate: 1013.25 gives about 0 m, and 900 gives about 990 m.
        screen?.setAltitude(SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, pressure))
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
