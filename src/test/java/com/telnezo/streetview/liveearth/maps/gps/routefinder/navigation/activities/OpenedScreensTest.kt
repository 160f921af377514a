/*
 * Opens three screens in turn in one test: the traffic map, the country code lookup and the
 * speedometer, all fed the same simulated GPS position. moveAt sends a fix with a given speed and
 * idles the looper so the listeners run.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activities

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.welsavel.advancespeedometer.MainSpeedometerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OpenedScreensTest {

    @Test
    fun trafficMapCountryCodeAndSpeedShowTheirData() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val looper = shadowOf(Looper.getMainLooper())
        // Speed is in metres per second, as Location.speed is.
        fun moveAt(metresPerSecond: Float) {
            shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 31.5497
                longitude = 74.3436
                speed = metresPerSecond
            })
            looper.idle()
        }

        val traffic = Robolectric.buildActivity(TrafficMoniterActivity::class.java).setup().get()
        looper.idle()
        // The map gets a fix at rest before it is read.
        moveAt(0f)
        var map: GoogleMap? = null
        (traffic.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        // The map must have traffic turned on and be centred on the fix's longitude to within
        // 1e-9.
        assertTrue(map!!.isTrafficEnabled)
        assertEquals(74.3436, map!!.cameraPosition.target.longitude, 1e-9)

        val codes = Robolectric.buildActivity(CountryCodeActivity::class.java).setup().get()
        // Surrounding spaces and lower case in the input still match the country, which is shown
        // with its proper name.
        codes.findViewById<AutoCompleteTextView>(R.id.input_txt).setText(" pakistan ")
        codes.findViewById<View>(R.id.search_btn).performClick()
        assertEquals("+92", codes.findViewById<TextView>(R.id.c_code_txt).text.toString())
        assertEquals("Pakistan", codes.findViewById<TextView>(R.id.c_name_txt).text.toString())

        val speedometer = Robolectric.buildActivity(MainSpeedometerActivity::class.java).setup().get()
        // 10 m/s times 3.6 is 36 km/h, the text the speedometer must show.
        moveAt(10f)
        assertEquals("36", speedometer.findViewById<TextView>(R.id.speed_txt).text.toString())
    }
}
