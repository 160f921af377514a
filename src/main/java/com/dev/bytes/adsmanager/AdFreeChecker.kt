package com.dev.bytes.adsmanager

import android.content.Context
import prefs.data.store.premium.PremiumPrefs

/** Ads are off for premium users: reads `is_premium` from the one premium store. */
object AdFreeChecker {
    @JvmStatic
    fun isAdFree(context: Context): Boolean = PremiumPrefs.getInstance(context).getBoolean("is_premium")
}
