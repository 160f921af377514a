package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation

/** Whether an app-open ad is on screen now. */
object AdStatus {
    @Volatile
    private var showing = false

    val isAppOpenAdShowing: Boolean get() = showing

    fun setAppOpenAdShowing(showing: Boolean) {
        this.showing = showing
    }
}
