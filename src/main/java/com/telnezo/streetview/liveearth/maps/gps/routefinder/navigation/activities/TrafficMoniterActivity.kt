/*
 * Shows a map with live traffic and, once fine location is granted, the location dot, then
 * animates the camera to the user's position. Control runs from onCreate, which asks the map
 * fragment for its map, to onMapReady, which keeps the map, turns traffic on and checks the
 * permission. From there it goes to gotLocation, which CurrentLocation calls back. The map field
 * is the only state those callbacks share, and the location is only requested after it has been
 * set.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activities

import android.Manifest
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.utils.CurrentLocation

/** A map with the traffic layer on, centred on the user's location once it is known. */
class TrafficMoniterActivity : AppCompatActivity(), OnMapReadyCallback, CurrentLocation.LocationResult {
    /**
     * Null until onMapReady runs; gotLocation's safe call skips the camera move while no map is
     * held.
     */
    private var map: GoogleMap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_traffic)
        findViewById<TextView>(R.id.title_toolbar).setText(R.string.traffic_txt)
        // The toolbar icon closes the screen.
        findViewById<View>(R.id.ivToolbarIcon).setOnClickListener { finish() }
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        googleMap.isTrafficEnabled = true
        // No rationale text is passed, and this handler overrides only onGranted, so nothing here
        // reacts to a refusal: traffic stays shown without the dot or the camera move.
        Permissions.check(this, Manifest.permission.ACCESS_FINE_LOCATION, null, object : PermissionHandler() {
            override fun onGranted() {
                // Turned on only inside the grant, since the map's location layer needs the
                // fine-location permission.
                googleMap.isMyLocationEnabled = true
                CurrentLocation(this@TrafficMoniterActivity).getLocation(this@TrafficMoniterActivity)
            }
        })
    }

    override fun gotLocation(location: Location?) {
        // A null fix leaves the camera where it is.
        if (location == null) return
        // Centres on the fix at zoom level 15; animateCamera then eases the map there rather than
        // jumping.
        val position = CameraPosition.Builder().target(LatLng(location.latitude, location.longitude)).zoom(15f).build()
        map?.animateCamera(CameraUpdateFactory.newCameraPosition(position))
    }
}
