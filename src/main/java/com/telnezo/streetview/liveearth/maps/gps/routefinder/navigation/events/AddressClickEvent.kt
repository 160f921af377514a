/*
 * Event object that carries a LocationAddress over EventBus when an address row is tapped or
 * deleted.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.events

import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.models.LocationAddress

data class AddressClickEvent(var locationAddress: LocationAddress)
