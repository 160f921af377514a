/*
 * Holds one drawer entry's integer id, integer drawable and title; data-class equality compares
 * all three.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.models

data class DrawerItemModel(
    var id: Int,
    var drawable: Int,
    var title: String
)
