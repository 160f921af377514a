// Stand-in for Google Mobile Ads' ad size (not served by any registry): used only as a type.
package com.google.android.gms.ads;

public final class AdSize {}
