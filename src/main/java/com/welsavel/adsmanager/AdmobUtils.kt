package com.welsavel.adsmanager

/** AdMob side of the older ads module: only its interstitial callbacks are used. */
class AdmobUtils {
    interface AdmobInterstitialListener {
        fun onInterstitialAdLoaded()
        fun onInterstitialAdFailed()
        fun onInterstitialAdClose()
    }
}
