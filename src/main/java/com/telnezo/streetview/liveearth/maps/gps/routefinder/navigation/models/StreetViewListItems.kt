package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.models

import com.google.android.gms.maps.model.LatLng

/** A landmark of the Street View grid: its picture by drawable id, or by drawable name. */
class StreetViewListItems private constructor(
    val id: Int, val image: Int, val imageName: String?, val name: String, val latLng: LatLng
) {
    constructor(id: Int, image: Int, name: String, latLng: LatLng) : this(id, image, null, name, latLng)
    constructor(id: Int, imageName: String, name: String, latLng: LatLng) : this(id, 0, imageName, name, latLng)
}
