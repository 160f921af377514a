/*
 * Displays a compass ring whose two arcs divide at the current heading, with a compass image
 * centred over them. setTargetDirection normalises an angle into [0, 360), saves it and
 * invalidates; onDraw then reads the saved heading, and getCurrentDirection returns the same
 * value. Drawing happens in two stages. First, a view-sized offscreen bitmap is cleared, the arcs
 * are stroked into it, a top-centred mask shape is erased with a DST_OUT paint, and the background
 * drawable is painted into that spot. Second, the bitmap is drawn to the view canvas and the
 * compass image is drawn on top.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.ApplicationClass_AppDelegatex;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.CoordinateFormatter;

public class CompassViewxNew6 extends CompassViewx_New {
    /**
     * Fallback measured size in pixels; at density 2.0 it is 651.
     */
    private final int baseWidth;
    private final int baseHeight;
    /**
     * Radius truncated to whole pixels by the int cast; at density 1.5, 84.5 * 1.5 = 126.75
     * becomes 126.
     */
    private final float arcRadius;
    /**
     * Drawn on the view canvas after the bitmap, so it covers the ring.
     */
    private Drawable compassDrawable;
    private Drawable backgroundDrawable;
    /**
     * Used only as the shape cleared out of the arc layer, converted to a bitmap on each draw.
     */
    private Drawable markerDrawable;
    private Paint northPaint;
    private Paint redPaint;
    /**
     * Its DST_OUT mode subtracts the source's alpha from the destination, so drawing with it
     * removes pixels rather than adding them.
     */
    private Paint clearPaint;

    /**
     * Stored heading, kept in [0, 360) by setTargetDirection.
     */
    private float currentDirection;

    /**
     * Offscreen arc layer, paired with bitmapCanvas and recreated together with it when the size
     * changes.
     */
    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    public CompassViewxNew6(Context context) {
        this(context, null);
    }

    public CompassViewxNew6(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassViewxNew6(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getContext().getResources().getDisplayMetrics().density;
        this.baseWidth = (int) (325.7f * density);
        this.baseHeight = (int) (325.7f * density);
        this.arcRadius = (int) (density * 84.5f);
        this.compassDrawable = getResources().getDrawable(R.drawable.compass_v6);
        this.compassDrawable.setFilterBitmap(true);
        // Temporary bounds; onDraw re-centres the image before each draw.
        this.compassDrawable.setBounds(0, 0,
                this.compassDrawable.getIntrinsicWidth(),
                this.compassDrawable.getIntrinsicHeight());
        this.backgroundDrawable = getResources().getDrawable(R.drawable.background_compass_transparent);
        this.backgroundDrawable.setFilterBitmap(true);
        this.markerDrawable = getResources().getDrawable(R.drawable.background_compass_transparent);
        this.markerDrawable.setFilterBitmap(true);
        northPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        northPaint.setFilterBitmap(true);
        northPaint.setColor(0xFF8E8E8F);
        // Stroke widths are in raw pixels, not density-scaled.
        northPaint.setStrokeWidth(3f);
        northPaint.setStyle(Paint.Style.STROKE);
        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setFilterBitmap(true);
        redPaint.setColor(0xFFFF2400);
        redPaint.setStrokeWidth(3f);
        redPaint.setStyle(Paint.Style.STROKE);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setFilterBitmap(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }


    /**
     * Only EXACTLY mode returns the spec size; AT_MOST and UNSPECIFIED return defaultSize.
     */
    private int measureSize(int measureSpec, int defaultSize) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        return (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) ? defaultSize : size;
    }


    @Override
    public float getCurrentDirection() {
        return this.currentDirection;
    }


    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        int wi = getWidth();
        int hi = getHeight();

        // Drawing is skipped until the view has a non-zero size, so no empty bitmap is requested.
        if (wi > 0 && hi > 0) {
            if (bitmap == null || bitmap.getWidth() != wi || bitmap.getHeight() != hi) {
                bitmap = Bitmap.createBitmap(wi, hi, Bitmap.Config.ARGB_8888);
                bitmapCanvas = new Canvas(bitmap);
            }
            // Clears the previous frame's arcs out of the reused buffer.
            bitmap.eraseColor(Color.TRANSPARENT);

            float cx = wi / 2f;
            float cy = hi / 2f;
            float radius = arcRadius;

            // Centres the image at its intrinsic size; with a 651 px view and a 651 px image both
            // offsets are 0.
            float offSetCompass = (wi - this.compassDrawable.getIntrinsicWidth()) / 2f;
            float offSetCompassTop = (hi - this.compassDrawable.getIntrinsicHeight()) / 2f;
            compassDrawable.setBounds((int) offSetCompass, (int) offSetCompassTop,
                    (int) (offSetCompass + this.compassDrawable.getIntrinsicWidth()),
                    (int) (offSetCompassTop + this.compassDrawable.getIntrinsicHeight()));

            // Both arcs start at -90 degrees, which is up, because Android measures from three
            // o'clock and sweeps clockwise when positive. Red covers the shorter way to the
            // heading: at 90, white sweeps 269.5 and red sweeps -89.5.
            float northSweep = this.currentDirection > 180.0f ? -this.currentDirection + 0.5f
                    : 360.0f - this.currentDirection - 0.5f;

            // Bounds of the arc circle: a square of side 2 * radius centred in the view.
            float left = cx - radius;
            float top = cy - radius;
            float right = cx + radius;
            float bottom = cy + radius;

            bitmapCanvas.drawArc(new RectF(left, top, right, bottom),
                    -90f, northSweep, false, northPaint);

            // At 270 the sweeps flip to red 89.5 and white -269.5; in both cases the 0.5 trims
            // leave a 1-degree gap where the arcs meet.
            float redSweep = this.currentDirection > 180.0f ? 360.0f - this.currentDirection - 0.5f
                    : -this.currentDirection + 0.5f;
            bitmapCanvas.drawArc(new RectF(left, top, right, bottom),
                    -90f, redSweep, false, redPaint);
            try {
                // The erase must come before the background draw, or it would remove the
                // background as well; failures are swallowed and leave the ring intact.
                bitmapCanvas.drawBitmap(CoordinateFormatter.drawableToBitmap(ApplicationClass_AppDelegatex.getContextInstance(), markerDrawable), cx - (markerDrawable.getIntrinsicWidth() / 2), 0, clearPaint);
            } catch (Exception e) {
            }
            // The background is placed where the cut was made, top-centred, at its intrinsic size.
            float backgroundLeft = cx - (backgroundDrawable.getIntrinsicWidth() / 2);
            backgroundDrawable.setBounds((int) backgroundLeft, 0, (int) (backgroundLeft + backgroundDrawable.getIntrinsicWidth()), backgroundDrawable.getIntrinsicHeight());
            backgroundDrawable.draw(bitmapCanvas);

            // The composed layer goes first and the compass image is painted over it.
            canvas.save();
            canvas.drawBitmap(bitmap, 0, 0, null);
            compassDrawable.draw(canvas);
            canvas.restore();
        }


    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure is called, but its dimensions are replaced on the next line.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureSize(widthMeasureSpec, this.baseWidth),
                measureSize(heightMeasureSpec, this.baseHeight));
    }


    @Override
    public void setTargetDirection(float f) {
        // Adds or subtracts whole turns: -30 becomes 330, 725 becomes 5 and 360 becomes 0; NaN
        // fails both tests and is kept.
        while (f < 0.0f) {
            f += 360.0f;
        }
        while (f >= 360.0f) {
            f -= 360.0f;
        }
        this.currentDirection = f;
        // Triggers onDraw so that the new heading is shown.
        invalidate();
    }
}
