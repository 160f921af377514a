package com.dev.bytes.adsmanager

/** An ad placement of the app: its name is what the ad requests and the ad events are logged under. */
interface ADUnitType {
    val name: String
}
