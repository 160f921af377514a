/*
 * Exercises the settings screen through its real widgets. The tests cover the location and
 * vibration switches, the rating dialog, sharing and the language picker. Each one reads results
 * back from the preferences returned by PreferenceHelper, from Robolectric's record of started
 * intents and permission requests, and from the latest shown dialog. Every click goes through tap,
 * which first advances the main looper's clock by 1.1 s. Because of that, the screen's one-second
 * repeat-tap guard never swallows a click, including the second tap on the same switch.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activity

import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.RatingBar
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.ApplicationClass_AppDelegatex
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so each read fetches the preferences again after the
     * screen has written to them.
     */
    private val settings get() = PreferenceHelper.prefs(app)

    /** The screens ignore a second tap within 1 s, so each tap comes a little later. */
    private fun tap(view: View) {
        // Advancing the looper's clock is what moves time past the guard. For example, two taps on
        // the same view land 1100 ms apart, which is 100 ms beyond the 1000 ms window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        view.performClick()
    }

    private fun startSettings(): ActivitySettings {
        // Turns the GPS provider on before the activity is built, so the screen finds it enabled
        // from its first creation.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        return Robolectric.buildActivity(ActivitySettings::class.java).setup().get()
    }

    @Test
    fun locationSwitchWithPermissionStartsUpdatesAndStoresShowLocation() {
        val activity = startSettings()
        val switch = activity.findViewById<CheckBox>(R.id.location_switch)
        assertFalse(switch.isChecked)
        // Permissions are granted before the tap, so the switch takes the path that starts updates
        // at once instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

        tap(switch)

        assertTrue(switch.isChecked)
        assertTrue(settings.getBoolean("show_location", false))
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // A non-empty listener list shows that the screen registered for GPS updates with the
        // location manager.
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty())
    }

    @Test
    fun locationSwitchWithoutPermissionAsksAndADenialUnchecksAndExplains() {
        val activity = startSettings()
        assertNull(activity.supportActionBar) // the layout has its own title bar
        val switch = activity.findViewById<CheckBox>(R.id.location_switch)

        tap(switch)

        // The default here is true, so the check passes only if "show_location" was actually
        // stored as false.
        assertFalse(settings.getBoolean("show_location", true))
        // The screen must request permissions with code 101, and the same code is passed back
        // below. The test delivers the denial itself by calling onRequestPermissionsResult
        // directly.
        assertEquals(101, shadowOf(activity).lastRequestedPermission.requestCode)
        activity.onRequestPermissionsResult(101, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
            intArrayOf(PackageManager.PERMISSION_DENIED))
        assertFalse(switch.isChecked)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        for (button in listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE)) // on a white dialog
            // Each dialog button's text colour must differ from white.
            assertNotEquals(Color.WHITE, dialog.getButton(button).currentTextColor)
    }

    @Test
    fun vibrationSwitchStoresItsState() {
        val activity = startSettings()
        val switch = activity.findViewById<CheckBox>(R.id.vibration_switch)
        tap(switch)
        // The read defaults to the opposite of the expected value, so each assertion proves that
        // the tap wrote the key, and that the second tap wrote false over true.
        assertTrue(settings.getBoolean("show_vibration", false))
        tap(switch)
        assertFalse(settings.getBoolean("show_vibration", true))
    }

    @Test
    fun ratingHidesTheRateRowAndOpensTheStorePage() {
        // Keeps the controller so that the activity can later be paused and resumed.
        val controller = Robolectric.buildActivity(ActivitySettings::class.java).setup()
        val activity = controller.get()
        tap(activity.findViewById(R.id.rate_us))

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val ratingBar = dialog.findViewById<RatingBar>(R.id.rating_bar)
        // Calls the listener directly with 5 stars and fromUser true, as a user's tap on the bar
        // would.
        ratingBar.onRatingBarChangeListener.onRatingChanged(ratingBar, 5f, true)

        assertTrue(settings.getBoolean("hide_rating", false))
        // nextStartedActivity removes the intent it returns, so this reads the store intent the
        // rating started.
        assertEquals("market://details?id=" + app.packageName, shadowOf(activity).nextStartedActivity.dataString)
        assertFalse(dialog.isShowing)
        // Pausing and resuming makes the screen run onResume again, where the stored "hide_rating"
        // flag must hide the rate row.
        controller.pause().resume()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rate_us).visibility)
    }

    @Test
    fun shareOffersTheStoreLinkAsText() {
        val activity = startSettings()
        tap(activity.findViewById(R.id.share))

        // The share tap starts a chooser that wraps the real send intent in EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        assertNotNull(send)
        // Only the suffix is checked: the shared text must end with this app's package id.
        assertTrue(send!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=" + app.packageName))
    }

    @Test
    fun pickedLanguageIsStoredAndTheRecreatedScreenUsesIt() {
        val controller = Robolectric.buildActivity(ActivitySettings::class.java).setup()
        tap(controller.get().findViewById(R.id.change_language))

        // Picks the second entry of the language list, which the assertions below expect to map to
        // "es".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        shadowOf(Looper.getMainLooper()).idle()

        // Checks both the language stored on the application delegate and the locale of the screen
        // shown after the change. controller.get() is read again after idling, so it reflects the
        // screen as it stands once the change has been applied.
        assertEquals("es", ApplicationClass_AppDelegatex.utilHelper!!.language)
        assertEquals("es", controller.get().resources.configuration.locales[0].language)
    }
}
