/*
 * Makes grid positions 0 and 17 take two spans, and every other position one span.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activities

import androidx.recyclerview.widget.GridLayoutManager

class MainGridSpanSizeLookup internal constructor() : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return if (position == 0 || position == 17) 2 else 1
    }
}
