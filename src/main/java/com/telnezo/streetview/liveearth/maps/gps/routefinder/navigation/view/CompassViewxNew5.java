/*
 * Renders a compass ring as two stroked arcs that meet at the current heading, overlaid by a
 * centred compass image. A heading passed to setTargetDirection is wrapped into [0, 360) and
 * stored, and invalidate makes onDraw repaint from it; getCurrentDirection reads back the same
 * field. On each draw a view-sized bitmap is cleared and receives the arcs. A top-centred shape is
 * then erased from them with a DST_OUT paint and the background drawable is drawn into that spot.
 * The bitmap is copied to the screen and the compass image is drawn last. Measurement uses a
 * density-scaled default size for AT_MOST and UNSPECIFIED specs.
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

public class CompassViewxNew5 extends CompassViewx_New {
    /**
     * Default size in pixels for non-EXACTLY specs; at density 3.0, 325.7 * 3 = 977.1 becomes 977.
     */
    private final int baseWidth;
    private final int baseHeight;
    /**
     * Whole-pixel radius, since the int cast truncates it; at density 1.5, 76.7 * 1.5 = 115.05
     * becomes 115.
     */
    private final float arcRadius;

    /**
     * Painted after the offscreen bitmap, so it covers the arcs.
     */
    private Drawable compassDrawable;
    private Drawable backgroundDrawable;
    /**
     * Used only as the erase mask; it is converted to a bitmap on every draw.
     */
    private Drawable markerDrawable;
    private Paint northPaint;
    private Paint redPaint;
    /**
     * DST_OUT removes destination pixels under the source's alpha, punching holes into what is
     * already drawn.
     */
    private Paint clearPaint;

    /**
     * Heading in degrees, always in [0, 360) once setTargetDirection has run.
     */
    private float currentDirection;

    /**
     * Arc layer; replaced together with bitmapCanvas whenever the view's width or height changes.
     */
    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    public CompassViewxNew5(Context context) {
        this(context, null);
    }

    public CompassViewxNew5(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassViewxNew5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getContext().getResources().getDisplayMetrics().density;
        this.baseWidth = (int) (325.7f * density);
        this.baseHeight = (int) (325.7f * density);
        this.arcRadius = (int) (density * 76.7f);
        this.compassDrawable = getResources().getDrawable(R.drawable.compass_v5);
        this.compassDrawable.setFilterBitmap(true);
        // Starting bounds only; onDraw re-centres the image on every frame.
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

    private int measureSize(int measureSpec, int defaultSize) {
        int mode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Only EXACTLY keeps the spec size; under AT_MOST the default is returned without
        // comparing it to the bound.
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

        // With no size yet, nothing is drawn and no bitmap is allocated.
        if (wi > 0 && hi > 0) {
            if (bitmap == null || bitmap.getWidth() != wi || bitmap.getHeight() != hi) {
                bitmap = Bitmap.createBitmap(wi, hi, Bitmap.Config.ARGB_8888);
                bitmapCanvas = new Canvas(bitmap);
            }
            // Reusing the bitmap means the previous frame's arcs remain until it is erased here.
            bitmap.eraseColor(Color.TRANSPARENT);

            float cx = wi / 2f;
            float cy = hi / 2f;
            float radius = arcRadius;

            // The image keeps its intrinsic size and is centred; the offsets go negative when the
            // image is larger than the view.
            float offSetCompass = (wi - this.compassDrawable.getIntrinsicWidth()) / 2f;
            float offSetCompassTop = (hi - this.compassDrawable.getIntrinsicHeight()) / 2f;
            compassDrawable.setBounds((int) offSetCompass, (int) offSetCompassTop,
                    (int) (offSetCompass + this.compassDrawable.getIntrinsicWidth()),
                    (int) (offSetCompassTop + this.compassDrawable.getIntrinsicHeight()));

            // Both arcs start straight up at -90 degrees, and positive sweeps run clockwise. Red
            // gets the shorter side: at heading 90, white sweeps 269.5 and red sweeps -89.5,
            // leaving a 1-degree gap where they meet.
            float northSweep = this.currentDirection > 180.0f ? -this.currentDirection + 0.5f
                    : 360.0f - this.currentDirection - 0.5f;

            float left = cx - radius;
            float top = cy - radius;
            float right = cx + radius;
            float bottom = cy + radius;

            bitmapCanvas.drawArc(new RectF(left, top, right, bottom),
                    -90f, northSweep, false, northPaint);

            // Above 180 the signs swap: at 270, red sweeps 89.5 clockwise and white sweeps -269.5;
            // at 0, red's 0.5 clockwise overlays the start of white.
            float redSweep = this.currentDirection > 180.0f ? 360.0f - this.currentDirection - 0.5f
                    : -this.currentDirection + 0.5f;
            bitmapCanvas.drawArc(new RectF(left, top, right, bottom),
                    -90f, redSweep, false, redPaint);

            try {
                // The erase runs before the background is drawn so that it cannot remove the
                // background; any exception is ignored and the arcs stay uncut.
                bitmapCanvas.drawBitmap(CoordinateFormatter.drawableToBitmap(ApplicationClass_AppDelegatex.getContextInstance(), markerDrawable), cx - (markerDrawable.getIntrinsicWidth() / 2), 0, clearPaint);
            } catch (Exception e) {
            }
            // Same top-centred position as the cut and same intrinsic size, so the background
            // fills the erased area.
            float backgroundLeft = cx - (backgroundDrawable.getIntrinsicWidth() / 2);
            backgroundDrawable.setBounds((int) backgroundLeft, 0, (int) (backgroundLeft + backgroundDrawable.getIntrinsicWidth()), backgroundDrawable.getIntrinsicHeight());
            backgroundDrawable.draw(bitmapCanvas);

            // The bitmap goes down first and the compass image over it; save and restore bracket
            // these two draws.
            canvas.save();
            canvas.drawBitmap(bitmap, 0, 0, null);
            compassDrawable.draw(canvas);
            canvas.restore();
        }

    }

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The dimensions set by super.onMeasure are overwritten at once.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureSize(widthMeasureSpec, this.baseWidth),
                measureSize(heightMeasureSpec, this.baseHeight));
    }


    @Override
    public void setTargetDirection(float f) {
        // Wraps by whole turns: -30 gives 330, 725 gives 5 and 360 gives 0; NaN passes through
        // unchanged.
        while (f < 0.0f) {
            f += 360.0f;
        }
        while (f >= 360.0f) {
            f -= 360.0f;
        }
        this.currentDirection = f;
        // Requests a redraw so that the new heading appears.
        invalidate();
    }
}
