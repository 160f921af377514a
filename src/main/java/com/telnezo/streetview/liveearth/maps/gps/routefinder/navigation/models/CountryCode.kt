package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.models

/** One country of the calling-code asset, e.g. {"name": "Pakistan", "code": "92"}. */
class CountryCode(val name: String, val code: String)
