package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    /** e.g. "05 Mar 2021, 04:30 PM" in the default locale. */
    fun getFormatedDate(date: Date): String = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(date)
}
