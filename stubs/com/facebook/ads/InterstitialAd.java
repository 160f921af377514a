// Stand-in for Facebook Audience Network's InterstitialAd (not served by any registry): no ad ever fills.
package com.facebook.ads;

public class InterstitialAd {
    public boolean isAdLoaded() {
        return false;
    }

    /** Nothing is ever loaded, so nothing is shown. */
    public boolean show() {
        return false;
    }
}
