// Stand-in for Google Mobile Ads' FullScreenContentCallback (not served by any registry).
// Since no ad ever fills, none of its callbacks is ever called.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {}

    public void onAdShowedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError adError) {}
}
