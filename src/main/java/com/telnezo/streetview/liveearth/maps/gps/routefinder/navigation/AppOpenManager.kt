/*
 * Manages an app-open ad with the same load-once and fresh-for-four-hours rule, gated by flags
 * stored in AdsPreferences. The instance registers itself for activity callbacks and, through the
 * annotated onStart, for process foreground events. Each foreground start calls tryShowAd, which
 * shows the held ad over currentActivity or else requests one through loadAd. Showing state is
 * published through AdStatus. No in-flight flag is kept, so calls made while a request is pending
 * each start another request.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.dev.bytes.adsmanager.AdsPreferences
import com.dev.bytes.adsmanager.AdsUtils
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activity.ActivityPremiumScreen
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activity.ActivitySplashScreen
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activity.ActivityStartScreen
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date
import timber.log.Timber

class AppOpenManager(application: ApplicationClass_AppDelegatex) : Application.ActivityLifecycleCallbacks,
    LifecycleObserver {
    private var appOpenAd: AppOpenAd? = null
    /**
     * Replaced by a new callback object on every loadAd call.
     */
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    private var loadTime: Long = 0
    private var application: ApplicationClass_AppDelegatex
    private var currentActivity: Activity? = null
    /**
     * This initializer reads the constructor parameter, because the property is only assigned in
     * the init block below.
     */
    private var adUnitId: String = application.getString(R.string.mm_app_open)

    init {
        this.application = application
        this.application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /** Request an ad. */
    fun loadAd() {
        // Do not load an ad if an unused one is still available.
        if (isAdAvailable) {
            return
        }
        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                this@AppOpenManager.appOpenAd = ad
                this@AppOpenManager.loadTime = Date().getTime()
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // A failure also drops any stale ad that was still held.
                appOpenAd = null
            }
        }
        val request: AdRequest = AdRequest.Builder().build()
        if (loadCallback != null) {
            try {
                AppOpenAd.load(
                    getApplication(),
                    adUnitId,
                    request,
                    1,
                    loadCallback as AppOpenAd.AppOpenAdLoadCallback
                )
            }catch (ex: Exception){
                ex.printStackTrace()
            }
        }

    }

    /** Check if ad exists and can be shown. */
    val isAdAvailable: Boolean
        get() = appOpenAd != null && wasLoadedWithin(4)

    /** Check if the ad was loaded less than n hours ago. */
    private fun wasLoadedWithin(numHours: Long): Boolean {
        // Example: an ad loaded 4.5 hours ago gives 16,200,000, which is not below 14,400,000, so
        // it is treated as unavailable.
        val dateDifference = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    /** Shows the ad if one is available, otherwise loads one. */
    private fun tryShowAd() {
        if (isAdAvailable) {
            // Showing clears the ad and requests the next one right away. Dismissal only resets
            // AdStatus, and a show failure clears the ad without reloading, so the next foreground
            // start triggers the load.
            val fullScreenContentCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    AdStatus.setAppOpenAdShowing(false)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    appOpenAd = null
                }

                override fun onAdShowedFullScreenContent() {
                    AdStatus.setAppOpenAdShowing(true)
                    appOpenAd = null
                    try {
                        loadAd()
                    }catch (ex: Exception){
                        ex.printStackTrace()
                    }
                }
            }
            if (appOpenAd != null) {
                appOpenAd!!.setFullScreenContentCallback(fullScreenContentCallback)
            }
            // On the excluded screens the method returns and keeps the ad for a later foreground
            // start.
            if (!AdsUtils.isAdFree(application)) {
                if (currentActivity is ActivitySplashScreen
                    || currentActivity is ActivityPremiumScreen
                    || currentActivity is ActivityStartScreen
                    || currentActivity is AdActivity
                ) {
                    return
                }
                if (currentActivity != null && appOpenAd != null) {
                    // The preference flag is written just before the show call.
                    AdsPreferences.getInstance(application).putBoolean("isAdLoadOrFailed", true)
                    if (currentActivity != null) {
                        if (appOpenAd != null) {
                            appOpenAd!!.show(currentActivity!!)
                        }
                    }
                }
            }
        } else {
            try {
                loadAd()
            }catch (ex: Exception){
                ex.printStackTrace()
            }

        }
    }

    fun getApplication(): ApplicationClass_AppDelegatex {
        return application
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // The foreground start is skipped when the user is ad-free or "isInterADShow" is set. A
        // set "isOutside" flag is consumed here, reset to false, and suppresses this one start.
        if (!AdsUtils.isAdFree(application)) {
            if (!AdsPreferences.getInstance(application).getBoolean("isInterADShow")) {
                if (!AdsPreferences.getInstance(application).getBoolean("isOutside")) {
                    tryShowAd()
                } else {
                    AdsPreferences.getInstance(application).putBoolean("isOutside", false)
                }
            }
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        Timber.d("onActivityCreated $activity")
    }

    override fun onActivityStarted(activity: Activity) {
        // Both started and resumed events update the target, so it tracks the most recently
        // foregrounded activity.
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        Timber.d("onActivityPaused $activity")
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        // Any destroyed activity clears the target, so a show then waits until another activity
        // starts or resumes.
        currentActivity = null
    }
}
