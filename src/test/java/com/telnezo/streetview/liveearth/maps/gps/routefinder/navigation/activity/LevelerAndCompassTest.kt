/*
 * Drives the leveler, compass and accelerometer screens with fake sensors, locations and camera,
 * plus a fixed geocoder answer. addSensors must run before a screen is built, because a screen
 * without the orientation sensors shows an error dialog instead. send delivers one reading and
 * idles the main looper so the posted updates land. The Choreographer is paused with a 16 ms frame
 * delay, so animated views move only as the test advances the clock.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.ApplicationClass_AppDelegatex
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.LevelerView_LevelView_3
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.ViewTestingView
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.borrowed.Activity_Borrowed_Accelerometer
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.borrowed.LevelerView_Practice_Construction
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import java.util.Locale
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LevelerAndCompassTest.CapeTownGeocoder::class])
class LevelerAndCompassTest {
    /** Every address lookup answers Cape Town. */
    @Implements(Geocoder::class)
    class CapeTownGeocoder {
        /**
         * Cape Town is the answer for every lookup, and the compass must show locality and country
         * joined by a comma.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOf(Address(Locale.US).apply { locality = "Cape Town"; countryName = "South Africa" })
    }

    private val app = RuntimeEnvironment.getApplication()
    private val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * Sensors are kept by type so that send can find the one it addresses.
     */
    private val sensors = HashMap<Int, Sensor>()

    /** The compass view redraws on every frame: frames come at a phone's rate, as the clock moves. */
    @Before
    fun framesFollowTheClock() {
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }

    /**
     * Each new sensor is added to the shadow SensorManager, so screens that look it up find it.
     */
    private fun addSensors(vararg types: Int) = types.forEach { type ->
        sensors[type] = ShadowSensor.newInstance(type).also { shadowOf(sensorManager).addSensor(it) }
    }

    private fun send(type: Int, x: Float, y: Float, z: Float) {
        // Every listener registered for that sensor gets the event, and idling afterwards runs
        // whatever they post.
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(sensors[type]!!, floatArrayOf(x, y, z)).setTimestamp(1).build()
        )
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * A generic find lets the assertions name the view type without casts.
     */
    private fun <T : View> View.find(id: Int): T = findViewById(id)

    @Test
    fun levelerReadingsTurnTheLevelViewsAndSetTheAngleTexts() {
        addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD)
        val activity = Robolectric.buildActivity(ActivityLeveler::class.java).setup().get()
        val root = activity.window.decorView

        // atan2(4.9, 8.5) is about 29.96°, shown as 30° and as xAngle 30.
        send(Sensor.TYPE_ACCELEROMETER, 4.9f, 8.5f, 0f) // upright, turned 30 degrees
        assertEquals(View.VISIBLE, root.find<View>(R.id.gradienter_layout_portrait).visibility)
        assertEquals(View.GONE, root.find<View>(R.id.gradienter_layout_lying).visibility)
        assertEquals("30°", root.find<TextView>(R.id.layout_angle_portrait).text.toString())
        assertEquals(30, root.find<LevelerView_Practice_Construction>(R.id.constructionLevelView).xAngle)

        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f) // lying flat
        // With gravity on z alone, the lying layout takes over.
        assertEquals(View.VISIBLE, root.find<View>(R.id.gradienter_layout_lying).visibility)
        assertEquals("0°", root.find<TextView>(R.id.layout_angle_lying).text.toString())
        val bubble = root.find<ViewTestingView>(R.id.testingview)
        assertEquals(0f, bubble.directionLying, 0.5f) // the bubble sits in the middle
        // atan(1.7 / 9.66) is about 9.98°, so the bubble direction is 10 within 0.5.
        send(Sensor.TYPE_ACCELEROMETER, 1.7f, 0f, 9.66f) // lying, tilted 10 degrees
        assertEquals(10f, bubble.directionLying, 0.5f)
    }

    @Test
    fun theLevelSnapsEachTimeItIsHeldFlatAndBlendsASideRollNearIt() {
        addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD)
        val activity = Robolectric.buildActivity(ActivityLeveler::class.java).setup().get()
        val level = activity.findViewById<LevelerView_LevelView_3>(R.id.attitude_indicator)
        // Reads the level's private float fields by reflection.
        fun shown(field: String) = ReflectionHelpers.getField<Float>(level, field)
        fun settle() = repeat(6) { idleFor(100) } // the snap takes 500 ms, frame by frame

        level.setAngles(-89f, 0f, false) // snaps to 90
        settle()
        level.setAngles(0f, 0f, false) // upright at once, no reading in the 87-88 band
        level.setAngles(-89f, 0f, false)
        settle()
        assertEquals(90f, shown("displayPitch"), 0.01f)
        // A roll of 90 in the band must show as −90 at once, with no frames run in between.
        level.setAngles(87.5f, 90f, false) // in the band, rolled to the side
        assertEquals(-90f, shown("displayRoll"), 0.01f)
    }

    @Test
    fun levelerWithoutOrientationSensorsExplainsAndOkCloses() {
        // No sensors were added here, so the screen shows the no-sensor dialog.
        val activity = Robolectric.buildActivity(ActivityLeveler::class.java).setup().get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.no_sensor), shadowOf(dialog).title)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After OK, 100 ms of looper time lets the finish go through.
        idleFor(100)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun compassShowsHeadingLocationAddressFieldAndCameraWhenUpright() {
        addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD)
        // One camera info gives the screen a camera to open.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val controller = Robolectric.buildActivity(ActivityCompass::class.java).setup()
        val activity = controller.get()
        idleFor(100) // the screen adds its compass 40 ms after onCreate
        idleFor(100)
        val root = activity.window.decorView

        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f) // flat
        send(Sensor.TYPE_MAGNETIC_FIELD, -20f, 0f, -40f) // facing east
        assertEquals("East", root.find<TextView>(R.id.layout_direction_lying_6).text.toString())
        // The field strength is √(20² + 40²) ≈ 44.7, expected as 44.
        assertEquals(activity.getString(R.string.text_magnetic_field) + " 44 \u03BCT ",
            root.find<TextView>(R.id.magnaticTextView).text.toString())

        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = -33.9; longitude = 18.4
        })
        idleFor(100)
        // Latitude −33.9 is shown as 33.9000° South, with four decimals and the hemisphere in
        // place of the sign.
        assertEquals("33.9000° South", root.find<TextView>(R.id.latitudeText).text.toString())
        assertEquals("18.4000° East", root.find<TextView>(R.id.longitudeText).text.toString())
        val address = root.find<TextView>(R.id.addressText)
        // The address lookup runs off the main thread, so the loop waits up to about 1 s of real
        // time for it.
        for (i in 0 until 50) {
            if (address.text.toString() == "Cape Town, South Africa") break
            Thread.sleep(20); idleFor(10)
        }
        assertEquals("Cape Town, South Africa", address.text.toString())

        // Held upright, the camera readings replace the compass skins.
        send(Sensor.TYPE_ACCELEROMETER, 0f, 9.81f, 0f) // held upright
        assertEquals(View.VISIBLE, root.find<View>(R.id.cameraViewReadings).visibility)
        assertEquals(View.GONE, root.find<View>(R.id.compassskinslayout).visibility)

        controller.pause().resume() // e.g. a dialog came over the screen
        // After pause and resume, the preview must have a camera instance again.
        assertNotNull(root.find<DecoratedBarcodeView>(R.id.cameraPreview).barcodeView.cameraInstance)
    }

    @Test
    fun compassStaysOpenOnBatteryPastFiveMinutes() {
        addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val activity = Robolectric.buildActivity(ActivityCompass::class.java).setup().get()
        idleFor(100) // the screen starts its camera 40 ms after onCreate
        // EXTRA_PLUGGED 0 means not plugged in, and the sticky broadcast reaches any receiver
        // registered for battery changes.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0)) // on battery
        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f) // flat
        // Seven minutes of clock time, each with a slightly different reading, carry the screen
        // past a five-minute mark.
        for (minute in 1..7) {
            send(Sensor.TYPE_MAGNETIC_FIELD, -20f, minute.toFloat(), -40f)
            // Each step advances a full minute of looper time.
            idleFor(60_000)
        }
        assertFalse(activity.isFinishing)
        assertNotNull(activity.findViewById<DecoratedBarcodeView>(R.id.cameraPreview).barcodeView.cameraInstance)
    }

    @Test
    fun pickingASkinStoresItSwitchesTheCompassAndCollapsesTheSheet() {
        val activity = Robolectric.buildActivity(ActivityCompass::class.java).setup().get()
        idleFor(100) // the screen adds its compass 40 ms after onCreate
        idleFor(100)
        val root = activity.window.decorView
        // The sheet is expanded, then the list is measured and laid out by hand at 1080 px wide so
        // that its rows get view holders.
        activity.bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        val list = root.find<RecyclerView>(R.id.compassRecyclerview)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        // There are eight skins to choose from.
        assertEquals(8, list.adapter!!.itemCount)

        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // the third skin
        idleFor(10)

        // The chosen index, 2, is saved under show_compass.
        assertEquals(2, PreferenceHelper.getPreferences(activity).getInt("show_compass", 0))
        assertEquals(View.VISIBLE, root.find<View>(R.id.compass_view_2).visibility)
        // compass_view_6 is hidden through its parent.
        assertEquals(View.GONE, (root.find<View>(R.id.compass_view_6).parent as View).visibility)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.bottomSheetBehavior.state)
    }

    @Test
    fun testingCompassTakesLocationAndOrientationCallbacks() {
        addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val activity = Robolectric.buildActivity(ActivityTestingCompass::class.java).setup().get()
        val root = activity.window.decorView

        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 51.5; longitude = -0.12
        })
        idleFor(100)
        assertEquals("51.5000° North", root.find<TextView>(R.id.latitudeText).text.toString())
        assertEquals("0.1200° West", root.find<TextView>(R.id.longitudeText).text.toString())

        // The camera is refused: the screen stays, without its preview and with no error to close it.
        activity.onRequestPermissionsResult(shadowOf(activity).lastRequestedPermission.requestCode,
            arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        // A refused camera must leave no dialog and keep the screen open.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null && !activity.isFinishing)

        send(Sensor.TYPE_ACCELEROMETER, 0f, 9.81f, 0f) // upright
        send(Sensor.TYPE_MAGNETIC_FIELD, 0f, 20f, -40f)
        // Upright shows the preview, and flat hides it again.
        assertEquals(View.VISIBLE, root.find<View>(R.id.cameraPreview).visibility)
        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f) // flat
        assertEquals(View.GONE, root.find<View>(R.id.cameraPreview).visibility)
        send(Sensor.TYPE_MAGNETIC_FIELD, -14.1f, 14.1f, -40f) // facing north-east
        // With x at −14.1 and y at 14.1 in equal parts, the heading is midway between north and
        // east. The magnitude stays about 44.7, as in the other readings.
        assertEquals("North East", root.find<TextView>(R.id.layout_direction_lying_6).text.toString())

        val dial = root.find<View>(R.id.compass_view_6)
        send(Sensor.TYPE_MAGNETIC_FIELD, -0.5f, 20f, -40f) // facing just east of north
        // A hundred frames of 16 ms, 1.6 s in all, let the dial settle near north.
        repeat(100) { idleFor(16) }
        send(Sensor.TYPE_MAGNETIC_FIELD, 0.5f, 20f, -40f) // just west of it: the dial turns the short way
        repeat(10) { idleFor(16) }
        // The rotation must stay within 5° of 0 or 360, so the dial never swung through 180 to
        // cross from one side of north to the other.
        assertTrue(abs(dial.rotation - 180) > 175)

        send(Sensor.TYPE_MAGNETIC_FIELD, -20f, 0f, -40f) // facing east: the dial starts turning
        val screen = root.find<View>(R.id.compass_screen)
        (screen.parent as ViewGroup).removeView(screen) // taken off the screen, it turns no more
        val turned = dial.rotation
        // Half a second of frames must leave the rotation unchanged.
        idleFor(500)
        assertEquals(turned, dial.rotation)
    }

    @Test
    fun testingCompassShowsTheCalibrationDialogOnLowAccuracyAndClosesItOnHigh() {
        addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD)
        (app as ApplicationClass_AppDelegatex).premiumLiveData!!.value = true // as the compass screen sets it
        Robolectric.buildActivity(ActivityTestingCompass::class.java).setup()
        fun accuracy(value: Int) {
            // Every registered listener gets the accuracy change, as the platform would send it.
            shadowOf(sensorManager).listeners.forEach { it.onAccuracyChanged(sensors[Sensor.TYPE_MAGNETIC_FIELD], value) }
            idleFor(100)
        }

        idleFor(3100) // no calibration starts in the first 3 s of the clock
        // Low accuracy opens the calibration dialog, and high accuracy closes that same dialog.
        accuracy(SensorManager.SENSOR_STATUS_ACCURACY_LOW)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        accuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun accelerometerReadingsReachTheConstructionLevel() {
        addSensors(Sensor.TYPE_ACCELEROMETER)
        val activity = Robolectric.buildActivity(Activity_Borrowed_Accelerometer::class.java).setup().get()
        val level = activity.findViewById<LevelerView_Practice_Construction>(R.id.constructionLevel)
        level.draw(Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))) // before the first reading
        send(Sensor.TYPE_ACCELEROMETER, -4.9f, 8.5f, 0f)
        // atan2(−4.9, 8.5) is about −29.96°, so the sign of x carries over to the angle: −30.
        assertEquals(-30, level.xAngle)
    }
}
