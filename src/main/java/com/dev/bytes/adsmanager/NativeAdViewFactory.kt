package com.dev.bytes.adsmanager

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dev.bytes.adsmanager.analytics.AdEventLogger
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd

/** Native ad slots: builds the ad views from the app's layout and fills a container with them. */
object NativeAdViewFactory {

    /**
     * Fills [container] with a native ad for [placement] in [layout]: the [preloaded] pair when it
     * holds an ad (no network here serves native ads on request). Without an ad, [loadingView] goes,
     * the slot collapses when [hideOnFailure] and [onFailed] hears why.
     */
    @JvmStatic
    fun loadNativeAd(
        context: Context, container: FrameLayout?, layout: Int, placement: ADUnitType,
        hideOnFailure: Boolean, preloaded: NativeAdPair?, onLoaded: ((NativeAdPair) -> Unit)?,
        onFailed: ((String) -> Unit)?, loadingView: View?
    ) {
        loadingView?.visibility = View.GONE
        val reason = when {
            AdFreeChecker.isAdFree(context) -> "ad free"
            preloaded?.isLoaded != true -> "no fill"
            else -> null
        }
        AdEventLogger.logEvent(context, "native_" + placement.name, reason ?: "shown")
        if (reason != null) {
            if (hideOnFailure) container?.visibility = View.GONE
            onFailed?.invoke(reason)
            return
        }
        preloaded!!.populate(context, layout, container)
        onLoaded?.invoke(preloaded)
    }

    fun createGoogleView(context: Context, layout: Int): View? = LayoutInflater.from(context).inflate(layout, null)

    fun createFacebookLayout(context: Context, layout: Int): View? = LayoutInflater.from(context).inflate(layout, null)

    /** The stand-in's ads carry no assets to bind: the view keeps the ad it shows. */
    fun populateGoogle(ad: UnifiedNativeAd, view: View) {
        view.tag = ad
    }

    fun populateFacebook(ad: NativeAd, view: View) {
        view.tag = ad
    }
}
