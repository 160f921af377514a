/*
 * Asks for the fine-location permission when created and, only once it is granted, subscribes to
 * GPS updates on the main looper; each fix rewrites the speed text. If permission is denied,
 * nothing is registered. Updates are removed in onDestroy.
 */
package com.welsavel.advancespeedometer

import android.Manifest
import android.annotation.SuppressLint
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import java.util.Locale

/** Shows the current speed in km/h from the GPS location updates, once the permission is granted. */
class MainSpeedometerActivity : AppCompatActivity() {
    private val locationManager by lazy { getSystemService(LocationManager::class.java) }
    private val listener = LocationListener { location -> showSpeed(location) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speedometer)
        findViewById<TextView>(R.id.title_toolbar).setText(R.string.speedometer_txt)
        findViewById<View>(R.id.ivToolbarIcon).setOnClickListener { finish() }
        Permissions.check(this, Manifest.permission.ACCESS_FINE_LOCATION, null, object : PermissionHandler() {
            @SuppressLint("MissingPermission")
            override fun onGranted() {
                // A minimum distance of 0 makes fixes arrive on time alone, about once a second,
                // so a standing device still refreshes.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, listener, Looper.getMainLooper())
            }
        })
    }

    private fun showSpeed(location: Location) {
        // Location.speed is in metres per second; multiplying by 3.6 gives km/h, shown as a whole
        // number, so 12.5 m/s shows as 45.
        findViewById<TextView>(R.id.speed_txt).text = String.format(Locale.ENGLISH, "%.0f", location.speed * 3.6f)
    }

    override fun onDestroy() {
        super.onDestroy()
        locationManager.removeUpdates(listener)
    }
}
