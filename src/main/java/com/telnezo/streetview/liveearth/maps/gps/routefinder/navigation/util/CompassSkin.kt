package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util

/** One compass skin of the picker: its preview drawable and its number (1-8). */
data class CompassSkin(val drawable: Int, val index: Int)
