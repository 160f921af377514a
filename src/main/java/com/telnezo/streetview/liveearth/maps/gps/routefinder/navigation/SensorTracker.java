/*
 * Registers for accelerometer and magnetometer events and keeps the latest reading of each. Once
 * both have arrived, every event turns the pair into a rotation matrix and then into angles in
 * degrees for the one listener. Magnetometer events also report the field's magnitude right away.
 * With no listener set, readings are still stored but nothing is computed.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reads the accelerometer and the magnetometer and reports the device's orientation (pitch, roll
 * and azimuth in degrees) and the strength of the magnetic field (in µT).
 */
public class SensorTracker implements SensorEventListener {

    public interface SensorListener {
        void onSensorChanged(SensorEvent event, float pitch, float roll, float azimuth, Sensor sensor);

        void onMagneticFieldChanged(float magneticField);
    }

    private final SensorManager sensorManager;
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    private SensorListener listener;

    public SensorTracker(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public void setSensorListener(SensorListener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        // A sensor the device lacks is skipped without error; if either one is missing,
        // orientation is never reported, because both flags must be true.
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The values are copied into the tracker's own arrays so that the latest reading of
            // each sensor is still there when the other sensor's event arrives.
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
            if (listener != null) {
                // Magnitude is sqrt(x² + y² + z²); for example, (30, 40, 0) µT gives 50 µT.
                listener.onMagneticFieldChanged((float) Math.sqrt(
                        geomagnetic[0] * geomagnetic[0] + geomagnetic[1] * geomagnetic[1] + geomagnetic[2] * geomagnetic[2]));
            }
        }
        float[] rotation = new float[9];
        // getRotationMatrix returns false when the readings cannot give a matrix, for example in
        // free fall, and that event is then dropped.
        if (listener == null || !hasGravity || !hasGeomagnetic
                || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            return;
        }
        float[] orientation = SensorManager.getOrientation(rotation, new float[3]);
        // getOrientation gives azimuth in radians from -π to π; adding 360 and taking the
        // remainder maps -90° to 270° and keeps 90° at 90°.
        float azimuth = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);
        // Pitch comes from index 1 and roll from index 2; event and sensor belong to whichever
        // sensor fired last.
        listener.onSensorChanged(event, (float) Math.toDegrees(orientation[1]),
                (float) Math.toDegrees(orientation[2]), azimuth, event.sensor);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
