// Stand-in for Google Mobile Ads' FullScreenContentCallback (not served by any registry).
// a() = dismissed, d() = shown; since no ad ever fills, none of them is ever called.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void a() {}

    public void d() {}

    public void onAdFailedToShowFullScreenContent(AdError adError) {}
}
