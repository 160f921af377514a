package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.borrowed

/** Receives each new level reading. */
interface LevelUpdateListener {
    fun onAngleChanged(angleData: AngleData)
}
