/*
 * When the loading dialog finishes, shows the splash interstitial through the application-wide ad
 * helper; it does nothing if that helper is null.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activities

import com.welsavel.adsmanager.MopubUtils
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.MainApplication

internal object SplashInterstitialLoadingListener : MopubUtils.LoadingAdDialog {
    override fun onLoadingComplete() {
        MainApplication.globalMopubUtils?.showSplashInterstitialAd()
    }
}
