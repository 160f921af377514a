/*
 * Checks both place lists of StreetViewPlaces, and that tapping a place opens Street View at it in
 * Google Maps.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activities

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StreetViewPlacesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun bothListsFillTheGridAndATapOpensStreetViewThere() {
        val maps = "com.google.android.apps.maps"
        // Maps is installed on the shadow package manager so that the tap's intent can be bound to
        // it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = maps
            applicationInfo = ApplicationInfo().apply { packageName = maps; enabled = true }
        })

        val wonders = Robolectric.buildActivity(StreetViewPlaces::class.java).setup()
        // Without a type extra, the screen shows the seven wonders.
        assertEquals(7, wonders.get().findViewById<RecyclerView>(R.id.rv_navigation).adapter!!.itemCount)
        assertEquals("Seven Wonders", wonders.get().findViewById<TextView>(R.id.title_toolbar).text.toString())
        wonders.pause().stop().destroy()

        // The type extra famous_places switches the screen to the 12-place list.
        val intent = Intent(app, StreetViewPlaces::class.java).putExtra("type", "famous_places")
        val famous = Robolectric.buildActivity(StreetViewPlaces::class.java, intent).setup().get()
        // Idling lets the grid bind its first row.
        shadowOf(Looper.getMainLooper()).idle()
        val grid = famous.findViewById<RecyclerView>(R.id.rv_navigation)
        assertEquals(12, grid.adapter!!.itemCount)
        val first = grid.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Saint Basil's Cathedral", first.findViewById<TextView>(R.id.place_name_txt).text.toString())

        first.performClick()
        val started = shadowOf(famous).nextStartedActivity
        // The Street View URI carries the place's latitude and longitude after cbll=.
        assertEquals("google.streetview:cbll=55.7525229,37.6230868", started.dataString)
        assertEquals(maps, started.`package`)
    }
}
