package com.dev.bytes.adsmanager

/** The ad placements the screens ask for. */
enum class ADUnitPlacements : ADUnitType {
    SPLASH_INTERSTITIAL,
    MAIN_MM_NATIVE_AD
}
