/*
 * Holds an optional Google or Facebook native ad and, unless the app is ad-free, inflates the
 * given layout through NativeAdViewFactory, fills it and puts it in a container. Google is used
 * when both are set.
 */
package com.dev.bytes.adsmanager

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.Keep
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd

@Keep
data class NativeAdPair(

    var nativeAM: UnifiedNativeAd? = null,

    var nativeFB: NativeAd? = null
) {
    val isLoaded: Boolean get() = nativeAM != null || nativeFB != null

    fun populate(context: Context, layout: Int, adViewContainer: FrameLayout?) {
        if (AdFreeChecker.isAdFree(context)) return

        if (nativeAM != null) {
            NativeAdViewFactory.createGoogleView(context, layout)?.let { googleAdView ->
                adViewContainer?.apply {
                    // The swap is posted to the container's message queue, so the old views are
                    // removed and the new one added and shown there; a null container or a null
                    // inflated view skips it.
                    post {
                        removeAllViews()
                        NativeAdViewFactory.populateGoogle(nativeAM!!, googleAdView)
                        addView(googleAdView)
                        visibility = View.VISIBLE
                    }
                }
            }
        } else if (nativeFB != null) {
            NativeAdViewFactory.createFacebookLayout(context, layout)?.let { adView ->
                adViewContainer?.apply {
                    post {
                        removeAllViews()
                        NativeAdViewFactory.populateFacebook(nativeFB!!, adView)
                        addView(adView)
                        visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
