// Stand-in for Google Mobile Ads' native ad (not served by any registry): never filled, used only as a type.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {}
