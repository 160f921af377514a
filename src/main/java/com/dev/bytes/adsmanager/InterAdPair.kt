/*
 * Holds an optional Google and an optional Facebook interstitial and shows whichever is loaded,
 * preferring Google, unless the app is ad-free. Each attempt logs an "inter_show" event with the
 * returned result.
 */
package com.dev.bytes.adsmanager

import android.content.Context
import androidx.annotation.Keep
import com.dev.bytes.adsmanager.analytics.AdEventLogger
import com.facebook.ads.InterstitialAd

@Keep
data class InterAdPair(

    var interAM: com.google.android.gms.ads.InterstitialAd? = null,

    var interFB: InterstitialAd? = null
) {
    val isLoaded: Boolean
        get() = interAM?.isLoaded == true || interFB?.isAdLoaded == true

    fun showAd(context: Context, isCasual: Boolean = false): Boolean {
        val isInterShown = when {
            AdFreeChecker.isAdFree(context) -> {
                false
            }
            interAM?.isLoaded == true || interFB?.isAdLoaded == true -> {
                // A casual request made before the delay timer is spent shows nothing, yet the
                // branch still returns true.
                if (isCasual && !InterDelayTimer.isDelaySpent()) {
                    // Casual ad if delay is not spent.
                } else if (interAM?.isLoaded == true) interAM?.show() else interFB?.show()
                true
            }
            else -> false
        }
        AdEventLogger.logEvent(context, "inter_show", isInterShown.toString())
        return isInterShown
    }
}
