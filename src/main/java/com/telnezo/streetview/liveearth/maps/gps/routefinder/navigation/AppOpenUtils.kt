package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dev.bytes.adsmanager.AdsPreferences
import timber.log.Timber

/**
 * The app-open ad switches, kept in the ads store under the flags `AppOpenManager` reads too:
 * `isOutside` turns the ad off for one return to the app, `isInterADShow` skips it while an
 * interstitial is up.
 */
object AppOpenUtils {
    private const val FIRST_SHOW_DELAY_MILLIS = 1000L

    fun log(message: String?) {
        Timber.tag("AppOpenAd").d(message)
    }

    fun isAppOpenEnabled(context: Context): Boolean = !AdsPreferences.getInstance(context).getBoolean("isOutside")

    fun setAppOpenEnabled(context: Context, enabled: Boolean) {
        AdsPreferences.getInstance(context).putBoolean("isOutside", !enabled)
    }

    fun isAppOpenSkipped(context: Context): Boolean = AdsPreferences.getInstance(context).getBoolean("isInterADShow")

    fun runAfterDelay(action: () -> Unit) {
        Handler(Looper.getMainLooper()).postDelayed(action, FIRST_SHOW_DELAY_MILLIS)
    }
}
