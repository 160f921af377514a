package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import java.util.Locale
import kotlin.math.abs

/** Formatting of coordinates and angles, and the small drawing helpers the views share. */
object CoordinateFormatter {
    private val typefaces = HashMap<String, Typeface>()

    /** A coordinate in degrees without its sign (the N/S/E/W label carries it), e.g. -33.9 -> "33.9000°". */
    @JvmStatic
    fun format(coordinate: Double): String = String.format(Locale.US, "%.4f°", abs(coordinate))

    /** An angle in the format of the string resource [formatRes]. */
    @JvmStatic
    fun format(context: Context, formatRes: Int, angle: Float): String =
        String.format(Locale.US, context.getString(formatRes), angle)

    @JvmStatic
    fun loadTypeface(assets: AssetManager, name: String): Typeface =
        typefaces.getOrPut(name) { Typeface.createFromAsset(assets, name) }

    @JvmStatic
    fun drawableToBitmap(context: Context?, drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) return drawable.bitmap
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /** Devices before Android 5 report no usable orientation sensor. */
    @JvmStatic
    fun isLegacyDevice(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
}
