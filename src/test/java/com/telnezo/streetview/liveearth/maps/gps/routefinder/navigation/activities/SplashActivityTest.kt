/*
 * Checks the splash screen's timed progress bar. The bar fills over a fixed time, the Remote
 * Config defaults are loaded, and then the home screen opens. Leaving early must open nothing.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activities

import android.os.Looper
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun theProgressBarFillsWithTheDefaultsLoadedThenTheHomeOpens() {
        val looper = shadowOf(Looper.getMainLooper())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val bar = splash.findViewById<ProgressBar>(R.id.number_progress_bar)

        // After max × 500 ms the bar must be between 1 and max − 1, with nothing started yet.
        // Another max × 500 + 100 ms fills it; with a max of 10 that is 5 s, then 10.1 s in all.
        looper.idleFor(Duration.ofMillis(bar.max * 500L))
        assertTrue(bar.progress in 1 until bar.max)
        assertNull(shadowOf(splash).nextStartedActivity)

        looper.idleFor(Duration.ofMillis(bar.max * 500L + 100))
        assertEquals(bar.max, bar.progress)
        // Once the defaults are loaded, the Remote Config value reads 3.
        assertEquals(3.0, FirebaseRemoteConfig.getInstance().getDouble("inter_ads_click_count"), 0.0)
        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        // The intent the splash started builds the home screen, whose grid must have 18 tiles.
        val home = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        assertEquals(18, home.get().findViewById<RecyclerView>(R.id.rv_home).adapter!!.itemCount)
        home.pause().stop().destroy()
    }

    @Test
    fun leavingBeforeTheCountdownEndsOpensNoHome() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Back is pressed one second in, followed by the full end of the lifecycle. Ten more
        // seconds then pass the countdown, and still no home may have been started.
        controller.get().onBackPressed()
        controller.pause().stop().destroy()

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }
}
