/*
 * Draws a spirit level's white frame: a centred circle when lying flat, or a rounded bar across
 * the width in portrait. setIsPortrait switches the shape and redraws.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The round (lying) or bar-shaped (portrait) frame of a spirit level. */
class GradienterViewx_New(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var isPortrait = false
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.WHITE
    }

    fun setIsPortrait(portrait: Boolean) {
        isPortrait = portrait
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        if (isPortrait) {
            // The bar is 80 px tall and inset 8 px from each side; a 40 px corner radius makes its
            // ends fully round.
            canvas.drawRoundRect(8f, cy - 40f, width - 8f, cy + 40f, 40f, 40f, framePaint)
        } else {
            canvas.drawCircle(cx, cy, minOf(cx, cy) - 8f, framePaint)
        }
    }
}
