/*
 * Drives the premium purchase screen under Robolectric and checks what it shows and what it
 * unlocks. The first test checks the exact price text, then checks that tapping the buy button
 * leaves the "is_premium" flag false and the screen open. The second test checks that back is
 * ignored and the cross closes the screen. The third test records an owned subscription in the
 * "iap_standin_owned" preferences before any screen starts. It then expects the premium screen to
 * finish during setup and the settings screen, built afterwards, to hide its premium row and ad
 * container.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activity

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.data.store.premium.PremiumPrefs

@RunWith(RobolectricTestRunner::class)
class PremiumScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * setup() runs create, start and resume, and the looper is then drained so that work the
     * activity posts to the main thread has run before a test reads its views.
     */
    private fun startPremium(): ActivityPremiumScreen {
        val activity = Robolectric.buildActivity(ActivityPremiumScreen::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun showsTheCataloguePriceAndAPurchaseAttemptUnlocksNothing() {
        val activity = startPremium()
        // The text is compared exactly, so any change to how the price is formatted fails this
        // assertion.
        assertEquals("Rs 1234.6 /month", activity.findViewById<TextView>(R.id.pricetext).text.toString())

        activity.findViewById<View>(R.id.go_premium_btn).performClick()
        // Drains the queue so that whatever the click posted has run before the premium flag is
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(PremiumPrefs.getInstance(activity).getBoolean("is_premium"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun backIsIgnoredAndTheCrossCloses() {
        val activity = startPremium()
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.findViewById<View>(R.id.cross_inner_btn).performClick()
        // No idle comes between the click and this check, so the cross must finish the activity
        // within its click handler.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun premiumRecordedByThePurchasePathIsWhatSettingsReads() {
        // Test code alone marks the billing stand-in's subscription as owned.
        app.getSharedPreferences("iap_standin_owned", Context.MODE_PRIVATE).edit()
            .putBoolean("subs_one_month", true).commit()
        val premium = startPremium()
        // The premium screen sees the owned subscription while it is being set up and closes
        // itself before the test touches it.
        assertTrue(premium.isFinishing)

        // Settings is built after the premium screen has run, so it reads whatever premium state
        // that screen stored.
        val settings = Robolectric.buildActivity(ActivitySettings::class.java).setup().get()
        assertEquals(View.GONE, settings.findViewById<View>(R.id.premium).visibility)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.ad_container_settings).visibility)
    }
}
