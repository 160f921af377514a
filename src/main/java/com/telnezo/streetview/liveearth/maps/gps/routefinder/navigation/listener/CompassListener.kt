package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.listener

/** Set on the compass screen view; the view calls nothing on it. */
interface CompassListener
