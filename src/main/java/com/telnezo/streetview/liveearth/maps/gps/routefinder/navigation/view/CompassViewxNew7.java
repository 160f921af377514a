/*
 * Paints a heading indicator as two arcs on a ring, composed offscreen, with a compass image
 * centred on top. Callers set the heading through setTargetDirection, which wraps it into [0,
 * 360), stores it and invalidates; onDraw uses the stored value and getCurrentDirection reports
 * it. Each frame clears a view-sized bitmap and strokes both arcs into it. It then erases a
 * top-centred mask with a DST_OUT paint and fills that spot with the background drawable. Finally
 * it blits the bitmap to the view canvas and draws the compass image over it. onMeasure falls back
 * to a density-scaled size when the parent does not fix one.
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

public class CompassViewxNew7 extends CompassViewx_New {

    /**
     * Size used for AT_MOST and UNSPECIFIED specs; at density 2.0, 325.7 * 2 = 651.4 becomes 651.
     */
    private final int baseWidth;
    private final int baseHeight;
    /**
     * Truncated to whole pixels before storage; at density 2.75, 130 * 2.75 = 357.5 becomes 357.
     */
    private final float arcRadius;
    /**
     * Drawn after the arc layer, so it covers the ring.
     */
    private Drawable compassDrawable;
    private Drawable backgroundDrawable;
    /**
     * Serves only as the mask erased from the arc layer and is converted to a bitmap on every
     * frame.
     */
    private Drawable markerDrawable;
    /**
     * The north and red paints stroke with 3 px unscaled widths; the third uses DST_OUT, so it
     * removes pixels wherever its source has alpha.
     */
    private Paint northPaint, redPaint, clearPaint;

    /**
     * Heading in degrees, normalised to [0, 360) by setTargetDirection.
     */
    private float currentDirection;

    /**
     * Holds the arcs and the background between compositing steps; bitmapCanvas writes into it.
     */
    private Bitmap bitmap;
    private Canvas bitmapCanvas;



    public CompassViewxNew7(Context context) {
        this(context, null);
    }

    public CompassViewxNew7(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassViewxNew7(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getContext().getResources().getDisplayMetrics().density;
        this.baseWidth = (int) (325.7f * density);
        this.baseHeight = (int) (325.7f * density);
        this.arcRadius = (int) (density * 130f);
        this.compassDrawable = getResources().getDrawable(R.drawable.compass_v7);
        this.compassDrawable.setFilterBitmap(true);
        // Provisional bounds; onDraw re-centres the image each frame.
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
     * AT_MOST and UNSPECIFIED fall back to defaultSize; EXACTLY keeps the spec size.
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

        if (wi > 0 && hi > 0) {
            // The buffer follows the view's size, from the first non-empty draw on.
            if (bitmap == null || bitmap.getWidth() != wi || bitmap.getHeight() != hi) {
                bitmap = Bitmap.createBitmap(wi, hi, Bitmap.Config.ARGB_8888);
                bitmapCanvas = new Canvas(bitmap);
            }
            // Required because the reused buffer still holds the previous heading's arcs.
            bitmap.eraseColor(Color.TRANSPARENT);

            float cx = wi / 2f;
            float cy = hi / 2f;
            float radius = arcRadius;

            // The image stays at its intrinsic size and is centred; an image larger than the view
            // gives negative offsets.
            float offSetCompass = (wi - this.compassDrawable.getIntrinsicWidth()) / 2f;
            float offSetCompassTop = (hi - this.compassDrawable.getIntrinsicHeight()) / 2f;
            compassDrawable.setBounds((int) offSetCompass, (int) offSetCompassTop,
                    (int) (offSetCompass + this.compassDrawable.getIntrinsicWidth()),
                    (int) (offSetCompassTop + this.compassDrawable.getIntrinsicHeight()));

            // Both arcs start at -90 degrees (up), and positive sweeps run clockwise. The red arc
            // spans the shorter way to the heading: at 90, white sweeps 269.5 and red sweeps
            // -89.5, with a 1-degree gap where they meet.
            float northSweep = this.currentDirection > 180.0f ? -this.currentDirection + 0.5f
                    : 360.0f - this.currentDirection - 0.5f;

            // A square of side 2 * radius centred in the view, shared by both arcs.
            float left = cx - radius;
            float top = cy - radius;
            float right = cx + radius;
            float bottom = cy + radius;

            bitmapCanvas.drawArc(new RectF(left, top, right, bottom),
                    -90f, northSweep, false, northPaint);

            // Past 180 the directions reverse: at 270, red sweeps 89.5 clockwise and white sweeps
            // -269.5; at 0, red's 0.5 clockwise overlays the start of white.
            float redSweep = this.currentDirection > 180.0f ? 360.0f - this.currentDirection - 0.5f
                    : -this.currentDirection + 0.5f;
            bitmapCanvas.drawArc(new RectF(left, top, right, bottom),
                    -90f, redSweep, false, redPaint);

            try {
                // The cut is made before the background is drawn, so it cannot erase the
                // background; an exception is ignored and the ring stays uncut.
                bitmapCanvas.drawBitmap(CoordinateFormatter.drawableToBitmap(ApplicationClass_AppDelegatex.getContextInstance(), markerDrawable), cx - (markerDrawable.getIntrinsicWidth() / 2), 0, clearPaint);
            } catch (Exception e) {
            }
            // Placed exactly over the erased area at intrinsic size, so the background fills it.
            float backgroundLeft = cx - (backgroundDrawable.getIntrinsicWidth() / 2);
            backgroundDrawable.setBounds((int) backgroundLeft, 0, (int) (backgroundLeft + backgroundDrawable.getIntrinsicWidth()), backgroundDrawable.getIntrinsicHeight());
            backgroundDrawable.draw(bitmapCanvas);

            // Bitmap first, then the compass image over it, with save and restore around both.
            canvas.save();
            canvas.drawBitmap(bitmap, 0, 0, null);
            compassDrawable.draw(canvas);
            canvas.restore();
        }



    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The dimensions from super.onMeasure are immediately replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureSize(widthMeasureSpec, this.baseWidth),
                measureSize(heightMeasureSpec, this.baseHeight));
    }


    @Override
    public void setTargetDirection(float f) {
        // Full turns are removed: -30 becomes 330, 725 becomes 5 and 360 becomes 0; NaN is stored
        // as it is.
        while (f < 0.0f) {
            f += 360.0f;
        }
        while (f >= 360.0f) {
            f -= 360.0f;
        }
        this.currentDirection = f;
        // Schedules a redraw of the updated heading.
        invalidate();
    }
}
