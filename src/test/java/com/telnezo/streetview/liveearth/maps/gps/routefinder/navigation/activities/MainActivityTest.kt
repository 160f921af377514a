/*
 * Exercises the home grid of MainActivity: the screen each tile opens, the rating dialogs some
 * tiles raise, and the driving-route dialog with its address suggestions. It also checks the map
 * tiles' intents with and without the Google apps present. The shared tap helper scrolls to a
 * tile, clicks it and waits past its delay before reading the started intent. The activity is
 * built in field initialisers and torn down in close.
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
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activities.MainActivity.ClickType
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.utils.RatingDialog
import com.welsavel.advancecompass.CompassActivity
import com.welsavel.nearbyplaces.NearByPlaceActivity
import org.junit.After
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MainActivityTest.MallRoadGeocoder::class])
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())
    /**
     * The controller is built in a field, so each test method gets a fresh, fully set-up activity,
     * because JUnit creates a new instance per test.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()

    /** Every place search answers one address. */
    @Implements(Geocoder::class)
    class MallRoadGeocoder {
        // Any place name yields this single address, so both the suggestion list and the encoded
        // destination are fixed.
        @Implementation
        fun getFromLocationName(name: String, maxResults: Int): List<Address> =
            listOf(Address(Locale.US).apply { setAddressLine(0, "Mall Road, Lahore") })
    }

    @After
    fun close() {
        // Taking the activity through pause, stop and destroy ends its work before the next test.
        controller.pause().stop().destroy()
    }

    /** Taps the tile of type and answers what it started once its delay is over. */
    private fun tap(type: ClickType): Intent? {
        val grid = activity.findViewById<RecyclerView>(R.id.rv_home)
        // The grid lists ClickType values in enum order without DRIVER_ROUTE, so a tile's position
        // is its index in that filtered list. Adding or reordering enum values moves every tile
        // after the change.
        val position = ClickType.values().filter { it != ClickType.DRIVER_ROUTE }.indexOf(type)
        // Scrolling, followed by 100 ms of looper time, lets the RecyclerView bind the tile so
        // that its view holder exists.
        grid.scrollToPosition(position)
        looper.idleFor(Duration.ofMillis(100))
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // The 1600 ms covers the delay between the click and the started screen. tap returns null
        // when nothing was started, as for a tile that opens a dialog or waits for a location.
        looper.idleFor(Duration.ofMillis(1600))
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun aTilePerActionOpensItsScreenThenTheRatingDialogAndTheDrivingRouteTakesASuggestion() {
        // The home grid must hold eighteen tiles.
        assertEquals(18, activity.findViewById<RecyclerView>(R.id.rv_home).adapter!!.itemCount)
        assertEquals(FavouritePlacesActivity::class.java.name, tap(ClickType.FAVORITE)!!.component!!.className)
        assertEquals(NearByPlaceActivity::class.java.name, tap(ClickType.NEARBY)!!.component!!.className)
        assertEquals(StdCodeActivity::class.java.name, tap(ClickType.STD_CODE)!!.component!!.className)
        assertEquals(CompassActivity::class.java.name, tap(ClickType.COMAPSS)!!.component!!.className)

        // Favourites, Nearby and Compass each asked for a rating: one is cleared, one fails and sends feedback.
        val ratings = ShadowDialog.getShownDialogs().filterIsInstance<RatingDialog>().filter { it.isShowing }
        // The STD code tap adds no rating dialog, so four taps leave three showing.
        assertEquals(3, ratings.size)
        // Five stars is logged as clear and closes that dialog.
        ratings[0].findViewById<RatingBar>(R.id.rating_dialog_bar).rating = 5f
        // Two stars is logged as fail and opens the feedback form instead of closing.
        ratings[1].findViewById<RatingBar>(R.id.rating_dialog_bar).rating = 2f
        assertEquals(View.VISIBLE, ratings[1].findViewById<View>(R.id.rating_form).visibility)
        ratings[1].findViewById<EditText>(R.id.rating_feedback_txt).setText("More cities")
        ratings[1].findViewById<View>(R.id.rating_submit_btn).performClick()
        // The order of the rating tag's log proves that each step ran once and in this sequence.
        assertEquals(listOf("clear", "fail", "submit"), ShadowLog.getLogsForTag("rating").map { it.msg })
        assertTrue(!ratings[0].isShowing && !ratings[1].isShowing)

        // The driving-route tile opens a dialog, not a screen, so nothing is started.
        assertEquals(null, tap(ClickType.DRIVER_ROUTE_MAIN))
        // The route dialog is found as the last shown dialog that holds a destination field.
        val route = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.destination_txt) != null }
        val destination = route.findViewById<AutoCompleteTextView>(R.id.destination_txt)
        destination.setText("Mall")
        // The suggestions are filtered off the main thread, so the test sleeps and idles for up to
        // about 2 s of real time until the adapter has items.
        repeat(200) {
            if (destination.adapter.count == 0) {
                Thread.sleep(10)
                looper.idle()
            }
        }
        assertEquals("Mall Road, Lahore", destination.adapter.getItem(0))
        // Passing false sets the text without filtering again, as choosing a suggestion would.
        destination.setText(destination.adapter.getItem(0).toString(), false)
        route.findViewById<View>(R.id.go_btn).performClick()
        looper.idleFor(Duration.ofMillis(1600))
        // The destination is URL-encoded, with a space as %20 and a comma as %2C.
        assertEquals(
            "https://www.google.com/maps/dir/?api=1&travelmode=driving&destination=Mall%20Road%2C%20Lahore",
            shadowOf(activity).nextStartedActivity.dataString
        )
    }

    @Test
    fun eachMapTileStartsItsIntentWithAndWithoutTheApps() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Before a location arrives, the share tile starts nothing.
        assertEquals(null, tap(ClickType.SHARE_LOCATION))
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 31.5497
            longitude = 74.3436
        })
        looper.idle()
        // The share goes through a chooser whose wrapped intent is ACTION_SEND, carrying a search
        // link with six-decimal coordinates.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://www.google.com/maps/search/?api=1&query=31.549700,74.343600", share.getStringExtra(Intent.EXTRA_TEXT))

        val tiles = listOf(
            ClickType.MY_LOCATION, ClickType.SATELLITE, ClickType.ROUTE_FINDER, ClickType.EARTH_MAP,
            ClickType.LOCAL_TRANS, ClickType.EXPLORE_PLACES, ClickType.STREET_VIEW
        )
        // Reads through a chooser to its wrapped intent. listOfNotNull drops a missing package, so
        // an unbound VIEW shows just its action and data.
        fun opened(type: ClickType): String {
            val started = tap(type)!!
            val target = started.getParcelableExtra(Intent.EXTRA_INTENT) ?: started
            return listOfNotNull(started.action, target.`package`, target.dataString).joinToString(" ")
        }
        val store = "https://play.google.com/store/apps/details?id="
        // With no Google apps present, the VIEW tiles send unbound intents. The Earth, Explore
        // Places and Street View tiles instead send a chooser for the app's Play Store page.
        assertEquals(
            listOf(
                "android.intent.action.CHOOSER https://maps.google.com/maps?q=Current+Location",
                "android.intent.action.VIEW https://www.google.com/maps/@?api=1&map_action=map&basemap=satellite",
                "android.intent.action.VIEW https://www.google.com/maps/dir/?api=1",
                "android.intent.action.CHOOSER ${store}com.google.earth",
                "android.intent.action.VIEW geo:0,0?q=transport",
                "android.intent.action.CHOOSER ${store}com.google.android.apps.maps",
                "android.intent.action.CHOOSER ${store}com.google.android.street"
            ), tiles.map(::opened)
        )

        val maps = "com.google.android.apps.maps"
        // Registering a launcher activity for each package makes these apps look installed.
        for (pkg in listOf(maps, "com.google.earth", "com.google.android.street")) {
            val launcher = ComponentName(pkg, "$pkg.Main")
            shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
            shadowOf(app.packageManager).addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
            })
        }
        // Now the map intents are bound to the Maps package. Earth, Explore Places and Street View
        // send MAIN intents to their apps instead of the store.
        assertEquals(
            listOf(
                "android.intent.action.VIEW $maps https://maps.google.com/maps?q=Current+Location",
                "android.intent.action.VIEW $maps https://www.google.com/maps/@?api=1&map_action=map&basemap=satellite",
                "android.intent.action.VIEW $maps https://www.google.com/maps/dir/?api=1",
                "android.intent.action.MAIN com.google.earth",
                "android.intent.action.VIEW $maps geo:0,0?q=transport",
                "android.intent.action.MAIN $maps",
                "android.intent.action.MAIN com.google.android.street"
            ), tiles.map(::opened)
        )
    }
}
