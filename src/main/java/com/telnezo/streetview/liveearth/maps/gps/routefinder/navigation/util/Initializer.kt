package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util

import timber.log.Timber

/**
 * Process start-up work: plants Timber's debug tree once, so the app's log calls land in logcat.
 */
object Initializer {
    fun initialize() {
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
    }
}
