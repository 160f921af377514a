/*
 * Scales a bitmap with filtering; zero or negative sizes become 1, which createScaledBitmap
 * requires.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util

import android.graphics.Bitmap

object Utils_BitmapsFactory {
    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap =
        Bitmap.createScaledBitmap(bitmap, width.coerceAtLeast(1), height.coerceAtLeast(1), true)
}
