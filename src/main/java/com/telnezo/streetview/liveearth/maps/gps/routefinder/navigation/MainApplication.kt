package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation

import com.welsavel.adsmanager.MopubUtils

/**
 * The street-view screens' app-wide ad state (the manifest's Application is ApplicationClass_AppDelegatex):
 * the ads helper the splash sets up once the SDK is ready, and whether the home grid's ad row may load again.
 */
object MainApplication {
    var globalMopubUtils: MopubUtils? = null
    var isRecyclerAdShowAgain = true
}
