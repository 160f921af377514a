// Stand-in for Facebook Audience Network's AdSize (not served by any registry): used only as a type.
package com.facebook.ads;

public final class AdSize {}
