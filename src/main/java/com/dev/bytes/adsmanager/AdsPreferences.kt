package com.dev.bytes.adsmanager

import prefs.data.store.premium.PremiumPrefs

/** The ads module's name for the one store of `is_premium` and the ad flags. */
typealias AdsPreferences = PremiumPrefs

/** The ads module's name for the ad-free check. */
typealias AdsUtils = AdFreeChecker
