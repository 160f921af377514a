/*
 * Registers for the default accelerometer between start and stop and turns each reading into two
 * whole-degree angles for the listener. The sensor manager is fetched once, at construction, from
 * the application context. On a device without an accelerometer, start registers nothing and no
 * angles arrive.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.borrowed

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.ApplicationClass_AppDelegatex
import kotlin.math.atan2
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Turns accelerometer readings into level angles for [listener]: x is the tilt around the screen's
 * normal (0 when the phone stands upright), y the tilt forward or back.
 */
class AccelerometerListener(private val listener: LevelUpdateListener) : SensorEventListener {
    /**
     * The !! throws at construction if the application context has not been set yet.
     */
    private val sensorManager = ApplicationClass_AppDelegatex.getContextInstance()!!
        .getSystemService(Context.SENSOR_SERVICE) as SensorManager

    fun start() {
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
    }

    /**
     * Unregisters this listener from every sensor it was registered for.
     */
    fun stop() = sensorManager.unregisterListener(this)

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = event.values
        // atan2(x, y) gives 0 with gravity along y (x=0, y=9.8, phone upright) and 90 with gravity
        // along +x (x=9.8, y=0).
        val xAngle = Math.toDegrees(atan2(x.toDouble(), y.toDouble())).roundToInt()
        // The angle of gravity out of the screen's plane: lying face up (x=y=0, z=9.8) gives 90,
        // and standing upright (z=0) gives 0.
        val yAngle = Math.toDegrees(atan2(z.toDouble(), sqrt((x * x + y * y).toDouble()))).roundToInt()
        listener.onAngleChanged(AngleData(xAngle, yAngle))
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
