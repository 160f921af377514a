/*
 * Formats coordinates as degrees, minutes and seconds, and converts pixels to dp.
 */
package com.welsavel.advancecompass.utils

import android.content.Context
import java.util.Locale
import kotlin.math.abs

object Utils {
    /** Degrees, minutes and seconds, e.g. 24.8607 -> 24°51'38.5" and -3.5 -> -3°30'0.0". */
    @JvmStatic
    fun formatDms(value: Double): String {
        // The sign is split off and put back in front, so -3.5 gives -3°30' rather than negative
        // minutes.
        val absolute = abs(value)
        // toInt truncates, so each unit keeps its whole part and passes the fraction on to the
        // next.
        val degrees = absolute.toInt()
        val minutesFull = (absolute - degrees) * 60
        val minutes = minutesFull.toInt()
        val seconds = (minutesFull - minutes) * 60
        return String.format(Locale.US, "%s%d°%d'%.1f\"", if (value < 0) "-" else "", degrees, minutes, seconds)
    }

    /** px divided by the screen's density factor (dpi / 160). */
    @JvmStatic
    fun convertPixelsToDp(px: Int, context: Context): Int =
        (px / (context.resources.displayMetrics.densityDpi / 160f)).toInt()
}
