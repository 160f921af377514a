/*
 * Checks two ad paths under Robolectric. In the first, bringing the home screen to the foreground
 * asks for an app-open ad, gets none and still reaches RESUMED. In the second, an interstitial
 * pair shows whichever of its two ads is loaded. The first test listens on Timber for the
 * AppOpenAd tag, and the second builds the pair by hand.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation

import android.os.Looper
import androidx.lifecycle.Lifecycle
import com.dev.bytes.adsmanager.InterAdPair
import com.facebook.ads.InterstitialAd
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activity.ActivityMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import timber.log.Timber
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppOpenAdTest {

    @Test
    fun goingToTheForegroundAsksForAnAppOpenAdGetsNoneAndTheAppGoesOn() {
        val logged = mutableListOf<String>()
        // Only messages tagged AppOpenAd are kept, so other logging in the app cannot upset the
        // containsAll check below.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                if (tag == "AppOpenAd") logged.add(message)
            }
        })
        // The manifest's provider starts ProcessLifecycleOwner, as on a phone.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        // Two seconds of main-looper time let the start-up work run. Clearing the list afterwards
        // leaves only what opening the home screen logs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        logged.clear()

        val home = Robolectric.buildActivity(ActivityMain::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Timber.uprootAll()

        // The check uses containsAll, not equality, so order and extra messages are allowed. All
        // three must appear, though, and the last one shows that the load failed without stopping
        // the app.
        assertTrue(logged.containsAll(listOf("ON_START", "showAdIfAvailable", "OpenAdFailed")))
        assertEquals(Lifecycle.State.RESUMED, home.get().lifecycle.currentState)
    }

    @Test
    fun anInterstitialPairShowsTheFacebookAdWhenOnlyThatOneIsLoaded() {
        var shown = false
        val facebook = object : InterstitialAd() {
            override fun isAdLoaded() = true
            override fun show(): Boolean { shown = true; return true }
        }
        // The Google ad is new and never loaded, so only the Facebook object can make showAd
        // answer true.
        assertTrue(InterAdPair(com.google.android.gms.ads.InterstitialAd(RuntimeEnvironment.getApplication()), facebook).showAd(RuntimeEnvironment.getApplication()))
        assertTrue(shown)
    }
}
