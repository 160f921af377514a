// Stand-in for Google Mobile Ads' obfuscated native ad `g_2` (not served by any registry): never filled, used only as a type.
package com.google.android.gms.ads.formats;

public class g_2 {}
