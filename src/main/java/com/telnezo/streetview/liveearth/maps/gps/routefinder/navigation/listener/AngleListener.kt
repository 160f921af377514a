package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.listener

import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.borrowed.AngleData

/** The compass screen's listener: angle updates, and the skin picker asking to close its sheet. */
interface AngleListener {
    fun onAngleChanged(rotationCurrent: Float, rotationTarget: Float, absoluteBearing: Float, angleClass: AngleData)

    fun onSheetCollapse()
}
