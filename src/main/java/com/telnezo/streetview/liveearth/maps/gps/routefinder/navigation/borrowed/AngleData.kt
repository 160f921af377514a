package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.borrowed

/** One level reading in whole degrees: the tilt around the screen's normal (x) and forward (y). */
class AngleData(val xAngle: Int, val yAngle: Int)
