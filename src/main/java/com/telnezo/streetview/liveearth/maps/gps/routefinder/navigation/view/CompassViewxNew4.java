/*
 * Draws a compass ring split into two arcs at the current heading, built in an offscreen bitmap
 * and then covered by a centred compass image. setTargetDirection wraps the heading into [0, 360),
 * stores it in currentDirection and invalidates the view, so the next onDraw reads the new value.
 * onDraw draws the arcs into the bitmap, erases a top-centred shape from them with a DST_OUT
 * paint, and draws the background drawable into that spot. It then copies the bitmap to the view
 * canvas and draws the compass image over it. onMeasure uses a fixed density-scaled size unless
 * the parent gives an exact one.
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

public class CompassViewxNew4 extends CompassViewx_New {
    /**
     * Default measured size in pixels, used unless the spec mode is EXACTLY; at density 2.0 it is
     * (int) 651.4 = 651.
     */
    private final int baseWidth;
    private final int baseHeight;
    /**
     * Arc radius in pixels, cut to a whole number by the int cast before it is stored as a float;
     * at density 1.5, 98.5 * 1.5 = 147.75 becomes 147.
     */
    private final float arcRadius;

    /**
     * Drawn last, straight onto the view canvas, so it covers the arcs and the background.
     */
    private Drawable compassDrawable;
    private Drawable backgroundDrawable;
    /**
     * Turned into a bitmap on every draw and used only as the shape erased from the arc layer.
     */
    private Drawable markerDrawable;


    private Paint northPaint;
    private Paint redPaint;
    /**
     * DST_OUT clears destination pixels wherever the source has alpha, which leaves transparent
     * holes in the arc layer.
     */
    private Paint clearPaint;

    private float currentDirection;


    /**
     * The offscreen layer that holds the arcs and the background; bitmapCanvas draws into it, and
     * both are replaced together when the view size changes.
     */
    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    public CompassViewxNew4(Context context) {
        this(context, null);
    }

    public CompassViewxNew4(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassViewxNew4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getContext().getResources().getDisplayMetrics().density;
        this.baseWidth = (int) (325.7f * density);
        this.baseHeight = (int) (325.7f * density);
        this.arcRadius = (int) (density * 98.5f);
        this.compassDrawable = getResources().getDrawable(R.drawable.compass_v4);
        this.compassDrawable.setFilterBitmap(true);
        // These bounds are only a starting value, because onDraw re-centres the image on every
        // frame.
        this.compassDrawable.setBounds(0, 0,
                this.compassDrawable.getIntrinsicWidth(),
                this.compassDrawable.getIntrinsicHeight());
        this.backgroundDrawable = getResources().getDrawable(R.drawable.background_compass_transparent);
        this.backgroundDrawable.setFilterBitmap(true);

        this.markerDrawable = getResources().getDrawable(R.drawable.background_compass_transparent);
        this.markerDrawable.setFilterBitmap(true);

        northPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        northPaint.setFilterBitmap(true);
        northPaint.setColor(context.getResources().getColor(R.color.white));
        // Stroke widths are raw pixels and are not scaled by density.
        northPaint.setStrokeWidth(5f);
        northPaint.setStyle(Paint.Style.STROKE);
        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setFilterBitmap(true);
        redPaint.setColor(0xFFFF2400);
        redPaint.setStrokeWidth(5f);
        redPaint.setStyle(Paint.Style.STROKE);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setFilterBitmap(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    private int measureSize(int measureSpec, int defaultSize) {
        int mode = MeasureSpec.getMode(measureSpec);

        int specSize = MeasureSpec.getSize(measureSpec);

        return (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) ? defaultSize : specSize;
    }

    @Override
    public float getCurrentDirection() {
        return this.currentDirection;
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        int wi = getWidth();
        int hi = getHeight();

        // A zero-sized view skips drawing entirely, which keeps Bitmap.createBitmap from being
        // called with a zero dimension.
        if(wi > 0 && hi > 0){
            if (bitmap == null || bitmap.getWidth() != wi || bitmap.getHeight() != hi) {
                bitmap = Bitmap.createBitmap(wi, hi, Bitmap.Config.ARGB_8888);
                bitmapCanvas = new Canvas(bitmap);
            }
            // The buffer is reused while the size holds, so the last heading's arcs must be cleared
            // first.
            bitmap.eraseColor(Color.TRANSPARENT);

            float cx = wi / 2f;
            float cy = hi / 2f;
            float radius = arcRadius;

            // The image is centred at its intrinsic size, not scaled to the view; with a 651 px
            // view and a 600 px image the offset is 25.5, truncated to 25.
            float offSetCompass = (wi - this.compassDrawable.getIntrinsicWidth()) / 2f;
            float offSetCompassTop = (hi - this.compassDrawable.getIntrinsicHeight()) / 2f;
            compassDrawable.setBounds((int) offSetCompass, (int) offSetCompassTop,
                    (int) (offSetCompass + this.compassDrawable.getIntrinsicWidth()),
                    (int) (offSetCompassTop + this.compassDrawable.getIntrinsicHeight()));



            // Both arcs start at -90 degrees (straight up, since 0 is three o'clock and positive
            // sweeps run clockwise). The red arc takes the shorter side of the heading: at 90 red
            // sweeps -89.5 and white sweeps 269.5, and the 0.5 trims leave a 1-degree gap where
            // they meet.
            float northSweep = this.currentDirection > 180.0f ? -this.currentDirection + 0.5f
                    : 360.0f - this.currentDirection - 0.5f;

            float left = cx - radius;
            float top = cy - radius;
            float right = cx + radius;
            float bottom = cy + radius;

            bitmapCanvas.drawArc(new RectF(left, top, right, bottom),
                    -90f, northSweep, false, northPaint);

            // Above 180 the directions swap: at 270 red sweeps 89.5 clockwise and white sweeps
            // -269.5; at 0 both run clockwise, and red's 0.5 overlays the start of white.
            float redSweep = this.currentDirection > 180.0f ? 360.0f - this.currentDirection - 0.5f
                    : -this.currentDirection + 0.5f;
            bitmapCanvas.drawArc(new RectF(left, top, right, bottom),
                    -90f, redSweep, false, redPaint);

            try {
                // This cut must come before the background draw, or it would erase the background
                // too; an exception is swallowed and leaves the arcs uncut.
                bitmapCanvas.drawBitmap(CoordinateFormatter.drawableToBitmap(ApplicationClass_AppDelegatex.getContextInstance(), markerDrawable), cx - (markerDrawable.getIntrinsicWidth() / 2), 0, clearPaint);
            } catch (Exception e) {
            }


            // The background goes at the same top-centred spot as the cut, at its intrinsic size,
            // so it fills the hole.
            float backgroundLeft = cx - (backgroundDrawable.getIntrinsicWidth() / 2);
            backgroundDrawable.setBounds((int) backgroundLeft, 0, (int) (backgroundLeft + backgroundDrawable.getIntrinsicWidth()), backgroundDrawable.getIntrinsicHeight());
            backgroundDrawable.draw(bitmapCanvas);

            canvas.save();
            canvas.drawBitmap(bitmap, 0, 0, null);
            compassDrawable.draw(canvas);
            canvas.restore();

        }

    }

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The result of super.onMeasure is replaced by the setMeasuredDimension call straight
        // after it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureSize(widthMeasureSpec, this.baseWidth),
                measureSize(heightMeasureSpec, this.baseHeight));
    }


    @Override
    public void setTargetDirection(float f) {
        // The loops wrap the angle: -30 becomes 330, 725 becomes 5 and 360 becomes 0; NaN fails
        // both tests and is stored as it is.
        while (f < 0.0f) {
            f += 360.0f;
        }
        while (f >= 360.0f) {
            f -= 360.0f;
        }
        this.currentDirection = f;
        // Requests a redraw, so onDraw renders the stored heading.
        invalidate();
    }
}
