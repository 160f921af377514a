// Stand-in for Facebook Audience Network's NativeAd (not served by any registry): never filled, used only as a type.
package com.facebook.ads;

public class NativeAd {}
