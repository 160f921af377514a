/*
 * Adds a FabSpeedDial listener that shows a short Toast with the tapped menu item's id; it adds a
 * new listener on every call.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activities

import android.app.Activity
import android.widget.Toast
import io.github.kobakei.materialfabspeeddial.FabSpeedDial

class MenusItem {
    companion object {
        fun menuItemClick(fabSpeedDial: FabSpeedDial, activity: Activity) {
            fabSpeedDial.addOnMenuItemClickListener { _, _, itemId ->
                Toast.makeText(activity, "Click: $itemId", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
