/*
 * Walks the app's launch chain: start screen, then splash, then home, then the screens home opens.
 * Time is driven only through the main looper's clock. The choreographer is paused with a fixed
 * frame delay, so animation frames also advance with that clock. Helpers pop the next started
 * intent's class name, space taps 1.1 s apart, and mark the active network as having internet. The
 * last test owns the "remove_ads" product and then builds each screen from the intent the previous
 * one started. This checks that the premium state carries through the whole chain.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import prefs.data.store.premium.PremiumPrefs
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartSplashHomeTest {
    private val app = RuntimeEnvironment.getApplication()
    private val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** The splash animation draws on every frame: frames come at a phone's rate, as the clock moves. */
    @Before
    fun framesFollowTheClock() {
        // With the choreographer paused, frames arrive only as the clock moves. At 16 ms per
        // frame, idling 2000 ms delivers 125 frames.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun <T : Activity> start(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /**
     * Each call removes one recorded intent and returns its target class, or null when nothing was
     * started since the last call.
     */
    private fun Activity.nextStarted(): String? = shadowOf(this).nextStartedActivity?.component?.className

    /** The screens ignore a second tap within 1 s, so each tap comes a little later. */
    private fun Activity.tap(id: Int) {
        idleFor(1100)
        findViewById<View>(id).performClick()
    }

    /**
     * Gives the active network the INTERNET capability, so code that checks the network's
     * capabilities sees it as online.
     */
    private fun goOnline() {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @Test
    fun firstLaunchShowsTheStartScreenAndNextGoesOnForGood() {
        val start = start(ActivityStartScreen::class.java)
        assertFalse(start.isFinishing)
        // Each legal button must open its resource URL with ACTION_VIEW.
        for ((button, link) in listOf(R.id.btn_privacypolicy to R.string.privacy_policy_link,
                R.id.btn_termofUse to R.string.terms_of_use_link)) {
            start.findViewById<View>(button).performClick()
            val view = shadowOf(start).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(app.getString(link), view.dataString)
        }

        start.findViewById<View>(R.id.btn_nextActivity).performClick()
        assertEquals(ActivitySplashScreen::class.java.name, start.nextStarted())
        assertTrue(start.isFinishing)
        // Next must record "isAppInstalled". The second launch below depends on this flag to skip
        // straight to the splash.
        assertTrue(PremiumPrefs.getInstance(app).getBoolean("isAppInstalled"))

        val again = start(ActivityStartScreen::class.java)
        // On a later launch the start screen finishes at once and forwards to the splash without
        // waiting for input.
        assertTrue(again.isFinishing)
        assertEquals(ActivitySplashScreen::class.java.name, again.nextStarted())
    }

    @Test
    fun splashPlaysItsAnimationAndOpensHomeAfterTwoSecondsOfflineOrEightOnline() {
        shadowOf(connectivity).setDefaultNetworkActive(false)
        val offline = start(ActivitySplashScreen::class.java)
        val animation = offline.findViewById<LottieAnimationView>(R.id.animation_view)
        // The animation's composition arrives after work on another thread. The loop sleeps so
        // that work can run, then idles so its result reaches the view.
        while (animation.composition == null) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(animation.isAnimating)
        assertTrue(PreferenceHelper.prefs(app).getBoolean("show_vibration", false))
        // Together these steps bound the offline delay. Nothing has started at 1900 ms, and home
        // has started by 2100 ms.
        idleFor(1900)
        assertNull(offline.nextStarted())
        idleFor(200)
        assertEquals(ActivityMain::class.java.name, offline.nextStarted())
        assertTrue(offline.isFinishing)

        // Both the default-network flag and the internet capability are set before the second
        // splash, which then takes the longer path.
        shadowOf(connectivity).setDefaultNetworkActive(true)
        goOnline()
        val online = start(ActivitySplashScreen::class.java)
        // Time counts from this splash's setup. Nothing has started at 7900 ms, and home has
        // started by 8100 ms.
        idleFor(7900)
        assertNull(online.nextStarted())
        idleFor(200)
        assertEquals(ActivityMain::class.java.name, online.nextStarted())
    }

    @Test
    fun homeButtonsOpenTheirScreensOnceASecondAndRateAndBackShowTheDialogs() {
        val controller = Robolectric.buildActivity(ActivityMain::class.java).setup()
        val home = controller.get()
        assertEquals(View.GONE, home.findViewById<View>(R.id.adLoading).visibility)
        // For each button, a spaced tap opens its screen. An immediate second click falls inside
        // the one-second guard and starts nothing.
        for ((button, screen) in listOf(R.id.btn_level to ActivityLeveler::class.java,
                R.id.btn_compassLayout to ActivityCompass::class.java, R.id.btn_setting to ActivitySettings::class.java,
                R.id.premiumItem to ActivityPremiumScreen::class.java)) {
            home.tap(button)
            assertEquals(screen.name, home.nextStarted())
            home.findViewById<View>(button).performClick()
            assertNull(home.nextStarted())
        }
        home.tap(R.id.shareItem)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).nextStartedActivity.action)

        home.tap(R.id.rateItem)
        val rate = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.rate_us_title), rate.findViewById<TextView>(R.id.dialog_title).text)
        val stars = rate.findViewById<RatingBar>(R.id.rating_bar)
        // A 5-star rating from the user stores "hide_rating". Pausing and resuming then makes home
        // hide its rate item.
        stars.onRatingBarChangeListener.onRatingChanged(stars, 5f, true)
        assertTrue(PreferenceHelper.prefs(app).getBoolean("hide_rating", false))
        controller.pause().resume()
        assertEquals(View.GONE, home.findViewById<View>(R.id.rateItem).visibility)

        @Suppress("DEPRECATION")
        home.onBackPressed()
        val exit = ShadowDialog.getLatestDialog()
        assertTrue(exit.isShowing)
        assertEquals(app.getString(R.string.exit_title), exit.findViewById<TextView>(R.id.dialog_title).text)
    }

    @Test
    fun paidBillingHidesThePremiumRowSettingsPremiumButtonAndAdsEverywhere() {
        // Test code alone marks the billing stand-in's one-time product as owned.
        app.getSharedPreferences("iap_standin_owned", Context.MODE_PRIVATE).edit()
            .putBoolean("remove_ads", true).commit()
        goOnline()
        val start = start(ActivityStartScreen::class.java)
        // Gives work the start screen posted 100 ms to run before Next is tapped.
        idleFor(100)
        start.findViewById<View>(R.id.btn_nextActivity).performClick()
        // Each screen is built from the intent its predecessor started, so the real navigation
        // chain is exercised rather than fresh launches.
        val splash = Robolectric.buildActivity(ActivitySplashScreen::class.java, shadowOf(start).nextStartedActivity).setup().get()
        // The test relies on the splash having started home within 2100 ms on this path.
        idleFor(2100)
        val home = Robolectric.buildActivity(ActivityMain::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // With the product owned, home must hide the premium item, the ad container and the
        // ad-loading view.
        for (id in listOf(R.id.premiumItem, R.id.adContainer, R.id.adLoading)) {
            assertEquals(View.GONE, home.findViewById<View>(id).visibility)
        }
        home.tap(R.id.btn_setting)
        val settings = Robolectric.buildActivity(ActivitySettings::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals(View.GONE, settings.findViewById<View>(R.id.premium).visibility)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.ad_container_settings).visibility)
    }
}
