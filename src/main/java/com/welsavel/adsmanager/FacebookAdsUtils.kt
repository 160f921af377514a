package com.welsavel.adsmanager

/** Facebook side of the older ads module: only its interstitial callbacks are used. */
class FacebookAdsUtils {
    interface FacebookInterstitialListner {
        fun onFbInterstitialAdLoaded()
        fun onFbInterstitialAdFailed()
        fun onFbInterstitialAdClose()
        fun onFbInterstitialAdClick()
        fun onFbInterstitialAdImpression()
    }
}
