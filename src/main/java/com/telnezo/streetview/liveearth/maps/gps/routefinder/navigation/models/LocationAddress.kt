package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.models

import com.google.android.gms.maps.model.LatLng
import java.util.Calendar

/**
 * A saved favourite place. The calendar is when it was saved; position is -1 for a row tap or the
 * row index for a delete.
 */
class LocationAddress(var address: String, var latLng: LatLng, var calendar: Calendar) {
    var position: Int = 0
}
