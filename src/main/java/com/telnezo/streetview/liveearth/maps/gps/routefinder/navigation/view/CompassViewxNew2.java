/*
 * Draws a compass dial in a square view, about 300.7 dp a side unless the parent gives an exact
 * size. Each draw clears an offscreen buffer and strokes two arcs of one circle that split at the
 * current direction. It then cuts the pointer mask out of them with DST_OUT and paints the
 * background drawable on top. Finally it copies the buffer to the screen with the dial drawable
 * centred over it. setTargetDirection wraps the direction into [0, 360) and requests that draw.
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
import android.view.View;

import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.ApplicationClass_AppDelegatex;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.CoordinateFormatter;

public class CompassViewxNew2 extends CompassViewx_New {
    private Drawable compassDrawable;
    private Drawable backgroundDrawable;
    private Drawable pointerMaskDrawable;
    private Paint outerArcPaint;
    private Paint pointerArcPaint;
    private Paint maskPaint;
    private Bitmap drawBuffer;
    private Canvas bufferCanvas;
    private final int sizeHeight;
    private final int sizeWidth;
    /**
     * Last value passed to setTargetDirection, kept in [0, 360); onDraw splits the two arcs at
     * this angle.
     */
    private float currentDirection;
    /**
     * Radius in pixels, truncated to a whole number: at density 1.5, 71.5 dp gives 107.
     */
    private final float arcRadius;
    public CompassViewxNew2(Context context) {
        this(context, null);
    }

    /**
     * Uses the parent's size only in EXACTLY mode. UNSPECIFIED and AT_MOST both take the default,
     * even when an AT_MOST limit is smaller.
     */
    private int measureSize(int measureSpec, int defaultSize) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        if (mode == View.MeasureSpec.UNSPECIFIED || mode == View.MeasureSpec.AT_MOST) {
            return defaultSize;
        }
        return View.MeasureSpec.getSize(measureSpec);
    }

    @Override
    public float getCurrentDirection() {
        return currentDirection;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float f = 0.0f;
        int width = getWidth();
        int height = getHeight();
        if (width > 0 && height > 0) {
            // The buffer is created at the first drawn size and again when the view changes size.
            if (drawBuffer == null || drawBuffer.getWidth() != width || drawBuffer.getHeight() != height) {
                drawBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bufferCanvas = new Canvas(drawBuffer);
            }

            drawBuffer.eraseColor(Color.TRANSPARENT);

            // Center of the view
            float halfSize = width / 2.0f;
            float halfSize2 = height / 2.0f;

            // Defining arc for orientation
            float rad = arcRadius;

            // Set left and top of compass dial
            float left1 = (width - compassDrawable.getIntrinsicWidth()) / 2.0f;
            float top1 = (height - compassDrawable.getIntrinsicHeight()) / 2.0f;

            // Compass dial bounds
            compassDrawable.setBounds((int) left1, (int) top1, (int) (left1 + ((float) compassDrawable.getIntrinsicWidth())), (int) (((float) compassDrawable.getIntrinsicHeight()) + top1));

            // Sweep for the first arc
            float rot = currentDirection > 180.0f ? -currentDirection + 0.5f : 360.0f - currentDirection - 0.5f;

            // Bounds for arcs
            float left2 = halfSize - rad;
            float top2 = halfSize2 - rad;
            float right = halfSize + rad;
            float bottom = halfSize2 + rad;

            // First arc
            bufferCanvas.drawArc(new RectF(left2, top2, right, bottom), -90.0f, rot, false, outerArcPaint);
            Paint paint2 = pointerArcPaint; // These are 2 different paints that work over same region
            // Both arcs start at the top (-90°; Android angles run clockwise from 3 o'clock). For
            // d = 90 the outer arc sweeps 269.5 clockwise and the pointer arc -89.5, leaving a 1°
            // gap centred 90° anticlockwise from the top. Above 180 the directions swap: d = 270
            // gives -269.5 and 89.5. So the pointer arc always takes the shorter side.
            if (currentDirection > 180.0f) {
                f = 360.0f - currentDirection - 0.5f;
            } else {
                f = -currentDirection + 0.5f;
            }

            // Second arc over the same bounds with the complementary sweep
            bufferCanvas.drawArc(new RectF(left2, top2, right, bottom), -90.0f, f, false, paint2);

            try {
                // Converts the mask drawable to a bitmap on every draw and places it centred
                // horizontally on the top edge. Any exception is swallowed, and that frame is
                // drawn without the cut-out.
                Bitmap popMask = CoordinateFormatter.drawableToBitmap(ApplicationClass_AppDelegatex.getContextInstance(), pointerMaskDrawable);
                // Pointer mask bitmap
                bufferCanvas.drawBitmap(popMask, halfSize - ((float) (pointerMaskDrawable.getIntrinsicWidth() / 2)), 0, maskPaint);
            } catch (Exception e) {
            }

            // Drawn into the buffer after the mask, so the mask does not cut it; it is centred
            // horizontally along the top at its intrinsic size.
            float left = halfSize - ((float) (backgroundDrawable.getIntrinsicWidth() / 2));
            backgroundDrawable.setBounds((int) left, 0, (int) (((float) backgroundDrawable.getIntrinsicWidth()) + left), backgroundDrawable.getIntrinsicHeight());
            backgroundDrawable.draw(bufferCanvas);

            canvas.save();
            // The dial drawable goes straight onto the screen canvas after the buffer, so it sits
            // above the arcs and is never masked. It keeps its intrinsic size, centred, whatever
            // the view size.
            canvas.drawBitmap(drawBuffer, 0, 0, null);

            compassDrawable.draw(canvas);
            canvas.restore();
        }
    }
    /**
     * Replaces the size super measured: wrap_content (AT_MOST) at density 2 gives (int)(300.7 × 2)
     * = 601 px per side.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureSize(widthMeasureSpec, sizeWidth), measureSize(heightMeasureSpec, sizeHeight));
    }
    /**
     * Wraps by whole turns, e.g. -30 becomes 330 and 725 becomes 5, then requests a redraw.
     */
    @Override
    public void setTargetDirection(float direction) {
        while (direction < 0.0f) {
            direction += 360.0f;
        }
        while (direction >= 360.0f) {
            direction -= 360.0f;
        }
        this.currentDirection = direction;
        invalidate();
    }

    public CompassViewxNew2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Width and radius are fixed here from the screen density, and height is set equal to width,
     * so the default view is square.
     */
    public CompassViewxNew2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getContext().getResources().getDisplayMetrics().density ;
        sizeWidth = (int) (300.7f * density);
        sizeHeight = sizeWidth;
        arcRadius = (int) (71.5f*density);
        compassDrawable = getResources().getDrawable(R.drawable.compass_v2);
        compassDrawable.setFilterBitmap(true);
        compassDrawable.setBounds(0, 0, compassDrawable.getIntrinsicWidth(), compassDrawable.getIntrinsicHeight());

        backgroundDrawable = getResources().getDrawable(R.drawable.background_compass_transparent);
        backgroundDrawable.setFilterBitmap(true);

        pointerMaskDrawable = getResources().getDrawable(R.drawable.compass_pointer_mask);
        pointerMaskDrawable.setFilterBitmap(true);

        outerArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerArcPaint.setFilterBitmap(true);
        outerArcPaint.setColor(context.getResources().getColor(R.color.white));
        outerArcPaint.setStrokeWidth(3.0f);
        outerArcPaint.setStyle(Paint.Style.STROKE);

        pointerArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerArcPaint.setFilterBitmap(true);
        pointerArcPaint.setColor(-56320);
        pointerArcPaint.setStrokeWidth(3.0f);
        pointerArcPaint.setStyle(Paint.Style.STROKE);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setFilterBitmap(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));// clears the buffer where the mask is opaque
    }
}
