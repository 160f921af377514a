/*
 * Splash screen that plays an animation, starts loading the splash interstitial and schedules one
 * hand-off to ActivityMain. The hand-off fires when the ad loads, which also stores the ad on the
 * application object. Otherwise a delayed runnable fires it: after 8 s for a non-premium user with
 * a connection, after 2 s in every other case. isNavigated lets only the first trigger start
 * ActivityMain, and onDestroy removes the pending runnable.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.lifecycle.MutableLiveData

import com.airbnb.lottie.LottieAnimationView
import com.dev.bytes.adsmanager.ADUnitPlacements
import com.dev.bytes.adsmanager.AdFreeChecker
import com.dev.bytes.adsmanager.loadInterstitial
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.ApplicationClass_AppDelegatex
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.app.ActivityBase
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.ConnectionChecker
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.PreferenceHelper
import com.nined.fcm.services.FcmFireBaseMessagingService

import prefs.data.store.premium.PremiumPrefs

class ActivitySplashScreen : ActivityBase() {

    private var navigationRunnable: Runnable? = null
    private var handler: Handler? = null
    private var isNavigated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        startSplash()
        // Each creation replaces premiumLiveData with a fresh MutableLiveData. The offline check
        // below then posts to that new instance.
        val app = application as? ApplicationClass_AppDelegatex
        app?.premiumLiveData = MutableLiveData()


        // Without a connection and without ad-free status, post true as the fallback value
        if (!ConnectionChecker.isConnected(this) && !AdFreeChecker.isAdFree(this)) {
            val app = application as? ApplicationClass_AppDelegatex
            app?.premiumLiveData?.postValue(true)
        }

        val animationView: LottieAnimationView = findViewById(R.id.animation_view)
        animationView.playAnimation()

        FcmFireBaseMessagingService.subscribeToTopics()
        // Default preference for vibration
        PreferenceHelper.prefs(this).edit().putBoolean("show_vibration", true)
            .apply()
    }

    private fun startSplash() {
        startAdFlow()
    }

    /**
     * onLoaded navigates at once only while navigationRunnable is set. onFailed does nothing, so
     * the timer is the fallback.
     */
    private fun loadAdAndSchedule() {
        loadInterstitial(
            ADUnitPlacements.SPLASH_INTERSTITIAL,
            onLoaded = {
                val app = application as? ApplicationClass_AppDelegatex
                app?.interstitialAd = it
                if (navigationRunnable != null) navigateToMain()
            },
            onFailed = {

            })

        handler = Handler()
        navigationRunnable =
            Runnable { this.navigateToMain() }
        if (!PremiumPrefs.getInstance(this).getBoolean("is_premium")
            && ConnectionChecker.isConnected(this)
        ) handler!!.postDelayed(
            navigationRunnable!!,
            8000
        ) else handler!!.postDelayed(navigationRunnable!!, 2000)
    }

    private fun startAdFlow() {
        loadAdAndSchedule()
    }

    /**
     * Both the ad callback and the timer can call this. The flag makes sure ActivityMain starts
     * and finish runs only once.
     */
    fun navigateToMain() {
        if (!isNavigated) {
            isNavigated = true
            startActivity(
                Intent(
                    this@ActivitySplashScreen,
                    ActivityMain::class.java
                )
            )
            this@ActivitySplashScreen.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the timer so it cannot navigate after the screen is gone. Clearing the runnable
        // also stops a late onLoaded from navigating.
        handler!!.removeCallbacks(navigationRunnable!!)
        navigationRunnable = null
    }
}
