package com.dev.bytes.adsmanager

import android.app.Activity
import com.dev.bytes.adsmanager.analytics.AdEventLogger
import com.google.android.gms.ads.InterstitialAd

/**
 * Asks the ad networks for an interstitial for [placement]: [onLoaded] gets the pair once one has an
 * ad, [onFailed] the reason when none has (or the user is ad-free).
 */
fun Activity.loadInterstitial(
    placement: ADUnitType,
    onLoaded: (InterAdPair) -> Unit,
    onFailed: (String) -> Unit
) {
    if (AdFreeChecker.isAdFree(this)) return onFailed("ad free")
    val pair = InterAdPair(interAM = InterstitialAd(this))
    AdEventLogger.logEvent(this, "inter_request", placement.name)
    if (pair.isLoaded) onLoaded(pair) else onFailed("no fill")
}
