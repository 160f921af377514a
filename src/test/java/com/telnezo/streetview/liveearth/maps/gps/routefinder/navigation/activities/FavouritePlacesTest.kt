/*
 * Drives the favourite places screen through a whole round: the empty list, adding the current
 * location, showing its address and time, opening directions, and deleting it. Location, geocoding
 * and the AsyncTask executor are replaced, so every step finishes on the main looper inside the
 * test.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activities

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.util.Locale
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FavouritePlacesTest.OneAddressGeocoder::class])
class FavouritePlacesTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Every lookup answers one address line. */
    @Implements(Geocoder::class)
    class OneAddressGeocoder {
        // Replaces Geocoder.getFromLocation for this test class whatever coordinates are passed,
        // so the row's address text is known in advance.
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOf(Address(Locale.US).apply { setAddressLine(0, "Mall Road, Lahore") })
    }

    @Test
    fun addingTheCurrentLocationListsItsAddressATapOpensDirectionsAndDeleteRemovesIt() {
        // Both location permissions and an enabled GPS provider let the screen ask for a fix
        // without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // AsyncTasks run inline on the calling thread, so the background address lookup is done by
        // the time looper.idle() returns.
        ShadowPausedAsyncTask.overrideExecutor(Executor { it.run() })
        // An activity that takes http VIEW intents is registered, so such an intent has something
        // to resolve to on the shadow package manager.
        val browser = ComponentName("com.example.browser", "com.example.browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
        })
        val looper = shadowOf(Looper.getMainLooper())

        val activity = Robolectric.buildActivity(FavouritePlacesActivity::class.java).setup().get()
        val empty = activity.findViewById<View>(R.id.no_item_txt)
        // Before anything is saved, the empty-state text shows.
        assertEquals(View.VISIBLE, empty.visibility)

        activity.findViewById<View>(R.id.ad_location_btn).performClick()
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 31.5497
            longitude = 74.3436
        })
        // Idling delivers the simulated location and runs the posted UI updates that fill the
        // list.
        looper.idle()

        val list = activity.findViewById<RecyclerView>(R.id.rv_locations_list)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(View.GONE, empty.visibility)
        // The loading view must be hidden again once the address is in.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loading_layout).visibility)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Mall Road, Lahore", row.findViewById<TextView>(R.id.tv_address).text.toString())
        // Only non-blank is checked, since the time and date text depends on the clock.
        assertTrue(row.findViewById<TextView>(R.id.tv_time_date).text.isNotBlank())

        row.findViewById<View>(R.id.rl_address).performClick()
        // The coordinates come back with six decimals, 31.5497 as 31.549700, in a daddr query for
        // directions.
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.contains("daddr=31.549700,74.343600"))

        row.findViewById<View>(R.id.fav_menu_img).performClick()
        // The row menu is a popup whose content is a ListView, and item 0 is the delete entry this
        // test relies on.
        val menu = shadowOf(app).latestPopupWindow.contentView as ListView
        menu.performItemClick(null, 0, 0)
        looper.idle()
        // After the delete, the count drops to zero and the empty text returns.
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, empty.visibility)
    }
}
