/*
 * Loads one Google Mobile Ads app-open ad, keeps it for up to four hours and shows it over the
 * last started activity. Construction registers the instance as activity lifecycle callbacks and
 * as a process lifecycle observer, and also schedules one show attempt through
 * AppOpenUtils.runAfterDelay. Every show path goes showAd, then showAdIfAvailable, which either
 * shows the held ad or starts loadAd. The load callback stores the ad and its load time. The show
 * callbacks clear the ad and request the next one, so appOpenAd, isLoadingAd, isShowingAd,
 * loadTime and currentActivity are shared by all these steps.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.dev.bytes.adsmanager.AdsUtils
import com.dev.bytes.adsmanager.DelayedAction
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

class AppOpenAdXX(val application: ApplicationClass_AppDelegatex) :
    Application.ActivityLifecycleCallbacks {
    /**
     * Holds the single loaded ad. It is cleared as soon as it shows or fails to show, so the next
     * request fetches a fresh one.
     */
    private var appOpenAd: AppOpenAd? = null
    /**
     * Stops overlapping requests: it is set before AppOpenAd.load and cleared in both load
     * callbacks.
     */
    private var isLoadingAd = false
    /**
     * Stays true from onAdShowedFullScreenContent until dismissal or a show failure; while it is
     * true, showAdIfAvailable returns at once.
     */
    var isShowingAd = false
    /**
     * Wall-clock milliseconds of the last successful load; it stays zero until then, and
     * isAdAvailable also needs a non-null ad.
     */
    private var loadTime: Long = 0
    /**
     * The getter builds a new observer on every read, and init reads it once, so exactly one
     * observer is added.
     */
    private val defaultLifecycleObserver: DefaultLifecycleObserver
        get() = object : DefaultLifecycleObserver {

            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
                AppOpenUtils.log("ON_START")
                // Each foreground start schedules a show only when the feature is enabled and not
                // skipped; the enabled flag is then set back to true in every case, so a disabled
                // state covers a single start.
                if (AppOpenUtils.isAppOpenEnabled(application)) {
                    if (!AppOpenUtils.isAppOpenSkipped(application)) {
                        DelayedAction({
                            showAd()
                        }, 10)
                    }
                    AppOpenUtils.log("showAdIfAvailable")
                } else AppOpenUtils.log("else")
                AppOpenUtils.setAppOpenEnabled(application, true)
            }
        }

    fun onDelayElapsed(showad : Boolean){
    }

    init {
        application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(defaultLifecycleObserver)
        // Besides foreground events, this schedules one more show attempt after the utility's
        // delay.
        AppOpenUtils.runAfterDelay {
            onDelayElapsed(true)
            showAd()
        }
    }

    /**
     * The activity the ad is shown over; it is null until an activity starts.
     */
    private var currentActivity: Activity? = null

    interface OnAdFinishedListener {
        fun onAdFinished()
    }

    /**
     * Used by the timed callers, and it passes a listener that does nothing.
     */
    fun showAd() {
        showAdIfAvailable(EmptyAdFinishedListener())
    }

    class EmptyAdFinishedListener : OnAdFinishedListener {
        override fun onAdFinished() {}
    }

    /**
     * Checks run in order: already showing or ad-free returns without notifying the listener, and
     * having no fresh ad notifies the listener and starts a load. The callback is attached before
     * the screen check, so on an excluded screen the ad stays held for the next attempt.
     */
    private fun showAdIfAvailable(onAdFinishedListener: OnAdFinishedListener) {
        if (isShowingAd) {
            return
        }
        if (AdsUtils.isAdFree(application)) {
            return
        }
        if (!isAdAvailable) {
            onAdFinishedListener.onAdFinished()
            loadAd()
            return
        }
        val fullScreenContentCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                isShowingAd = false
                onAdFinishedListener.onAdFinished()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                appOpenAd = null
                isShowingAd = false
                val message = adError.message
                AppOpenUtils.log(message)
                onAdFinishedListener.onAdFinished()
                loadAd()
            }

            override fun onAdShowedFullScreenContent() {
                appOpenAd = null
                isShowingAd = true
                loadAd()
            }
        }
        appOpenAd!!.setFullScreenContentCallback(fullScreenContentCallback)
        if (!AdsUtils.isAdFree(application)) {
            // No ad is shown over the splash, premium or start screens, or over the ads SDK's own
            // AdActivity.
            if (currentActivity is ActivitySplashScreen
                || currentActivity is ActivityPremiumScreen
                || currentActivity is ActivityStartScreen
                || currentActivity is AdActivity
            ) {
                return
            }
            if (currentActivity != null) if (appOpenAd != null && currentActivity != null) {
                appOpenAd!!.show(currentActivity!!)
            }
        }
    }

    /** Utility method to check if the ad was loaded less than n hours ago.  */
    private fun wasLoadedWithin(numHours: Long): Boolean {
        // Example: an ad loaded three hours ago gives 10,800,000 < 14,400,000 and counts as fresh,
        // while one loaded five hours ago does not.
        val dateDifference: Long = Date().getTime() - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    /** Utility method to check if ad exists and can be shown.  */
    private val isAdAvailable: Boolean
        get() = appOpenAd != null && wasLoadedWithin(4)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    /**
     * The reference is not updated while an ad is showing, so an activity started during the ad
     * does not become the target.
     */
    override fun onActivityStarted(activity: Activity) {
        if (!isShowingAd) {
            currentActivity = activity
        }
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    fun loadAd() {
        // Returns if a load is in flight or a fresh ad is held; an ad older than four hours gets
        // replaced.
        if (isLoadingAd || isAdAvailable) {
            return
        }
        isLoadingAd = true
        val request: AdRequest = AdRequest.Builder().build()
        try {
            AppOpenAd.load(
                application,
                getAdUnitId(application),
                request,
                1,
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdLoaded(ad: AppOpenAd) {
                        appOpenAd = ad
                        isLoadingAd = false
                        loadTime = Date().getTime()
                        AppOpenUtils.log("OpenAdLoaded")
                    }

                    // A failed load leaves appOpenAd unchanged, and the next show attempt retries
                    // the load.
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        isLoadingAd = false
                        AppOpenUtils.log("OpenAdFailed")
                    }
                })
        } catch (ex: Exception) {}
    }

    /**
     * The ad unit id comes from the string resource mm_app_open.
     */
    private fun getAdUnitId(context: Context): String {
        return context.getString(R.string.mm_app_open)
    }

}
