// Stand-in for Google Mobile Ads' obfuscated ad size `f_2` (not served by any registry): used only as a type.
package com.google.android.gms.ads;

public final class f_2 {}
