package com.welsavel.adsmanager

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.facebook.ads.InterstitialAd
import com.mopub.mobileads.MoPubView

/**
 * The older ads module, over the ad stand-ins: no network ever fills a slot, so banners stay empty,
 * loads report failure and every "show" answers false, letting the caller's flow go on at once.
 */
class MopubUtils(private val context: Context?) {

    interface MopubInterstitialListener {
        fun onInterstitialAdLoaded()
        fun onInterstitialAdFailed()
        fun onInterstitialAdClose()
    }

    interface NativeAdListener {
        fun onNativeAdLoaded(frameLayout: FrameLayout?)
        fun onNativeAdError(frameLayout: FrameLayout?)
    }

    interface MopubSDKInitializationListener {
        fun onSDKInitializationFinished()
    }

    fun interface LoadingAdDialog {
        fun onLoadingComplete()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var interstitial: InterstitialAd? = null
    private var splashInterstitial: InterstitialAd? = null

    /** Nothing to fetch from a server, so the SDK is ready on the next turn of the main loop. */
    fun sdkConfiguration(listener: MopubSDKInitializationListener) {
        handler.post { listener.onSDKInitializationFinished() }
    }

    fun loadInterstitial(listener: MopubInterstitialListener?, type: InterAdsIdType) {
        val ad = InterstitialAd()
        if (type == InterAdsIdType.SPLASH_INTER_MP) splashInterstitial = ad else interstitial = ad
        handler.post { if (!ad.isAdLoaded) listener?.onInterstitialAdFailed() else listener?.onInterstitialAdLoaded() }
    }

    /** The banner slot stays as it is: no ad ever fills it. */
    fun loadBannerAd(view: MoPubView?) {}

    fun loadNativeAd(
        frameLayout: FrameLayout?, staticLayout: Int, videoLayout: Int, fbLayout: Int, admobLayout: Int,
        type: NativeAdsIdType, listener: NativeAdListener
    ) {
        handler.post { listener.onNativeAdError(frameLayout) }
    }

    /** Nothing was loaded into a native slot, so there is nothing to release. */
    fun destroyNative() {}

    /** True only when an ad was loaded and shown; never with the stand-ins. */
    fun showInterstitialAd(): Boolean = interstitial?.takeIf { it.isAdLoaded }?.show() ?: false

    fun showSplashInterstitialAd(): Boolean = splashInterstitial?.takeIf { it.isAdLoaded }?.show() ?: false

    /** Shows a short "loading ad" dialog, then calls back; without a live activity it calls back at once. */
    fun showLoadingAdDialog(callback: LoadingAdDialog) {
        val activity = context as? Activity
        if (activity == null || activity.isFinishing) {
            callback.onLoadingComplete()
            return
        }
        val dialog = Dialog(activity)
        dialog.setCancelable(false)
        dialog.setContentView(ProgressBar(activity))
        dialog.show()
        handler.postDelayed({
            if (dialog.isShowing && !activity.isFinishing) dialog.dismiss()
            callback.onLoadingComplete()
        }, LOADING_DIALOG_MS)
    }

    companion object {
        const val LOADING_DIALOG_MS = 1000L
    }
}
