package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.models

/** One city of an STD-code asset file, e.g. {"cityName": "Mumbai", "code": "22"}. */
class StdCode(val cityName: String, val code: String)
