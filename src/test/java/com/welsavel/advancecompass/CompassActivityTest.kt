/*
 * Runs CompassActivity under Robolectric with fake sensors, a simulated GPS fix and a Geocoder
 * shadow, and checks what each input puts on screen. Heading and field texts follow accelerometer
 * and magnetometer events, coordinate and address texts follow the fix, and the pitch follows a
 * rotation-vector event. Granting the location request stores the qibla bearing, shows the arrow
 * in this and a later activity, and sets the arrow's final angle against the dial. The mode dialog
 * then switches telescope, satellite map and standard views.
 */
package com.welsavel.advancecompass

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.graphics.Matrix
import android.os.Looper
import android.view.View
import android.view.animation.Transformation
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import java.util.Locale
import kotlin.math.atan2

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CompassActivityTest.LahoreGeocoder::class])
class CompassActivityTest {
    /** Every address lookup answers Lahore. */
    @Implements(Geocoder::class)
    class LahoreGeocoder {
        /**
         * Shadows the reverse lookup: coordinates and maxResults are ignored, so every place
         * resolves to one address.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOf(Address(Locale.US).apply { setAddressLine(0, "Mall Road, Lahore") })
    }

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun sensorsAndLocationFillTheTextsAndTheModePickerSwitchesModes() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Robolectric's SensorManager lists no sensors until they are added, so all three are
        // added before the activity is built.
        val sensorManager = app.getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        val magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
        shadowOf(sensorManager).addSensor(accelerometer)
        shadowOf(sensorManager).addSensor(magnetometer)
        val rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)
        shadowOf(sensorManager).addSensor(rotation)
        val locationManager = app.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val activity = Robolectric.buildActivity(CompassActivity::class.java).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

        // Lying flat, magnetic north 110.5° to the left of the phone's top: heading 249.5°.
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, 9.81f)).build())
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(magnetometer, floatArrayOf(28.1f, -10.5f, -40f)).build())
        assertEquals("249° W", text(R.id.tv_angle))
        // The field strength is the vector's length: √(28.1² + 10.5² + 40²) = √2499.86 ≈ 49.999,
        // shown as 50.
        assertEquals("50 \u03BCT", text(R.id.tv_magnetic_field))

        val lahore = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.5497; longitude = 74.3436 }
        shadowOf(locationManager).simulateLocation(lahore)
        // Runs work queued on the main looper, such as the location callback, before the texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // Degrees, minutes, seconds: 31.5497° is 31°, 0.5497 × 60 = 32.982 gives 32', and 0.982 ×
        // 60 = 58.92 gives 58.9"; likewise 74.3436° gives 74°20'36.96", shown as 37.0".
        assertEquals("31°32'58.9\"", text(R.id.tv_latitude))
        assertEquals("74°20'37.0\"", text(R.id.tv_longitude))
        assertEquals("Mall Road, Lahore", text(R.id.location_txt))

        // Held upright, facing north, and turned 30° in the screen's plane (quaternion x, y, z, w):
        // 30° is 0.524 rad, times the code's 57 gives 29.8, shown as 29.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation,
            floatArrayOf(0.68301f, -0.18301f, 0.18301f, 0.68301f)).build())
        assertEquals("29", text(R.id.tv_pitch))

        // The location request that the screen makes at its start is granted: the qibla bearing,
        // the great-circle bearing from Lahore to (21.422487, 39.826206), is stored and shown.
        assertEquals(1, shadowOf(activity).lastRequestedPermission.requestCode)
        // Robolectric shows no permission dialog, so the grant is delivered by calling the
        // callback with the request's own code and permissions.
        activity.onRequestPermissionsResult(1, shadowOf(activity).lastRequestedPermission.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // A missing key reads as 0, which fails the check below.
        val bearing = activity.getSharedPreferences("", Context.MODE_PRIVATE).getFloat("kiblat_derajat", 0f)
        assertEquals(260.3, bearing.toDouble(), 0.1)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.main_image_qiblat).visibility)
        // A second activity built after the grant must show the arrow too, without its own
        // permission callback.
        val later = Robolectric.buildActivity(CompassActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, later.findViewById<View>(R.id.main_image_qiblat).visibility)
        // On the next heading the arrow settles at the bearing, measured from the dial's north.
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(magnetometer, floatArrayOf(28.1f, -10.5f, -40f)).build())
        fun endAngle(id: Int): Double {
            // Restarting at time 0 and sampling at 10,000 ms reads the animation's end state, as
            // long as it lasts under ten seconds; a view with no animation throws here.
            val animation = activity.findViewById<View>(id).animation.apply { startTime = 0 }
            val values = FloatArray(9).also { Transformation().apply { animation.getTransformation(10_000, this) }.matrix.getValues(it) }
            // For a rotation by θ the matrix holds sin θ at MSKEW_Y and cos θ at MSCALE_X, so
            // atan2 recovers θ: at 90°, atan2(1, 0) = 90.
            return Math.toDegrees(atan2(values[Matrix.MSKEW_Y].toDouble(), values[Matrix.MSCALE_X].toDouble()))
        }
        // Each angle lies in (-180, 180], so adding 720 keeps the difference positive before %
        // 360; an arrow at -99.7 over a dial at 0 gives 620.3 % 360 = 260.3.
        assertEquals(260.3, (endAngle(R.id.main_image_qiblat) - endAngle(R.id.main_image_dial) + 720) % 360, 0.1)

        fun pickMode(id: Int) {
            activity.findViewById<View>(R.id.rl_types_btn).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        }
        pickMode(R.id.tv_telescope)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.telescope_view).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.top_bg_layout).visibility)
        pickMode(R.id.tv_google_maps_satelite)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.telescope_view).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rl_map_fragment).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cameraPreview).visibility)
        val mapFragment = activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        var mapType = 0
        // With the map stub this callback runs at once, because the fragment's view already
        // exists, so mapType is set before the assertion.
        mapFragment.getMapAsync { mapType = it.mapType }
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, mapType)
        pickMode(R.id.tv_standard_mode)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rl_map_fragment).visibility)
    }
}
