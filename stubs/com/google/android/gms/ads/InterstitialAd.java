// Stand-in for Google Mobile Ads' interstitial (not served by any registry): no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {}

    /** Whether an ad is loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    /** Show: there is never an ad, so nothing happens. */
    public void show() {}
}
