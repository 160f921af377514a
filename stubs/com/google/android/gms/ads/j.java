// Stand-in for Google Mobile Ads' obfuscated interstitial `j` (not served by any registry): no ad ever fills.
package com.google.android.gms.ads;

public class j {
    /** Whether an ad is loaded: never. */
    public boolean b() {
        return false;
    }

    /** Show: there is never an ad, so nothing happens. */
    public void i() {}
}
