/*
 * Paints a dark mask over the whole layout except a centred circle whose radius is 40% of the
 * shorter side.
 */
package com.welsavel.advancecompass.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.LinearLayout

/** Telescope mode's mask: darkens everything but a round window in the middle. */
class CircleOverlayView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xD0000000.toInt() }
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        path.reset()
        path.addCircle(width / 2f, height / 2f, minOf(width, height) * 0.4f, Path.Direction.CW)
        // Inverse winding paints outside the circle instead of inside it, which leaves the window
        // clear.
        path.fillType = Path.FillType.INVERSE_WINDING
        canvas.drawPath(path, paint)
    }
}
