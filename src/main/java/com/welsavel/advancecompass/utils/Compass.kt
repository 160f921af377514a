/*
 * Keeps the latest accelerometer and magnetic readings at game rate. Once both exist, each new
 * reading is turned into a rotation matrix, and the first orientation angle of that matrix becomes
 * the azimuth. A missing sensor is skipped at start, so a device without one never yields an
 * azimuth. stop releases both sensors.
 */
package com.welsavel.advancecompass.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

/**
 * Heading from the accelerometer and the magnetic sensor: the azimuth in degrees (0 = north,
 * clockwise) and the strength of the magnetic field in μT.
 */
class Compass(context: Context) : SensorEventListener {

    interface CompassListener {
        fun onNewAzimuth(azimuth: Float)
        fun magneticField(magneticField: Float)
    }

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val gravitySensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    private val magneticSensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
    private var gravity: FloatArray? = null
    private var geomagnetic: FloatArray? = null
    private var listener: CompassListener? = null

    fun setListener(listener: CompassListener?) {
        this.listener = listener
    }

    fun start() {
        gravitySensor?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME) }
        magneticSensor?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME) }
    }

    fun stop() {
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor?.type) {
            // copyOf(3) keeps a private copy of the first three values, because the event's array
            // may be reused by the system.
            Sensor.TYPE_ACCELEROMETER -> gravity = event.values.copyOf(3)
            Sensor.TYPE_MAGNETIC_FIELD -> {
                val m = event.values.copyOf(3)
                geomagnetic = m
                // This is the vector's magnitude; for example, (30, 0, -40) gives 50.
                listener?.magneticField(sqrt(m[0] * m[0] + m[1] * m[1] + m[2] * m[2]))
            }
            else -> return
        }
        val g = gravity ?: return
        val m = geomagnetic ?: return
        val rotation = FloatArray(9)
        // getRotationMatrix returns false, for example in free fall, and then no azimuth is sent.
        if (SensorManager.getRotationMatrix(rotation, null, g, m)) {
            val orientation = FloatArray(3)
            SensorManager.getOrientation(rotation, orientation)
            // orientation[0] is in radians from -π to π; adding 360 and taking the remainder mod
            // 360 maps it to 0–360, so -90° becomes 270°.
            listener?.onNewAzimuth(((Math.toDegrees(orientation[0].toDouble()) + 360) % 360).toFloat())
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
