package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.adapter

import android.content.Context
import android.widget.ArrayAdapter
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.models.StdCode

/** Suggests the city names of the chosen country whose start matches the typed text. */
class AutoCompleteStdAdapter(context: Context, codes: List<StdCode>) :
    ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, codes.map { it.cityName })
