/*
 * Holds one main screen item's id, title and icon; positional construction order puts title before
 * icon.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.models

data class MainScreenItemModel(
    var id: Int,
    var title: String,
    var icon: Int
)
