/*
 * Draws a compass dial in a square view, about 325.7 dp a side unless the parent gives an exact
 * size. Each draw clears an offscreen buffer, then strokes a dashed outer arc and a solid pointer
 * arc that split the circle at the current direction. It composites the mask drawable beneath them
 * with DST_OVER and paints the background drawable on top. Finally it copies the buffer to the
 * screen and draws the centred dial drawable over it. setTargetDirection wraps the direction into
 * [0, 360) and requests that draw.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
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

public class CompassViewxNew3 extends CompassViewx_New {
    private Canvas bufferCanvas;
    private Drawable compassDrawable;
    private Drawable backgroundDrawable;
    private Drawable pointerMaskDrawable;
    private Paint outerArcPaint;
    private Paint pointerArcPaint;
    private Paint maskPaint;
    private Bitmap drawBuffer;
    private final int sizeHeight;
    private final int sizeWidth;
    /**
     * Last value passed to setTargetDirection, kept in [0, 360); onDraw splits the two arcs at
     * this angle.
     */
    private float currentDirection;
    /**
     * Truncated to whole pixels: at density 1.5, 86.5 dp gives 129.
     */
    private final float arcRadius;
    public CompassViewxNew3(Context context) {
        this(context, null);
    }

    /**
     * Only EXACTLY keeps the parent's size; UNSPECIFIED and AT_MOST both fall back to the default,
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
            // Created at the first non-zero size and again when the view is resized.
            if (drawBuffer == null || drawBuffer.getWidth() != width || drawBuffer.getHeight() != height) {
                drawBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bufferCanvas = new Canvas(drawBuffer);
            }
            drawBuffer.eraseColor(Color.TRANSPARENT);

            float halfSize = width / 2.0f;
            float halfSize2 = height / 2.0f;
            float rad = arcRadius;
            float left1 = (width - compassDrawable.getIntrinsicWidth()) / 2.0f;
            float top1 = (height - compassDrawable.getIntrinsicHeight()) / 2.0f;
            compassDrawable.setBounds((int) left1, (int) top1, (int) (left1 + ((float) compassDrawable.getIntrinsicWidth())), (int) (((float) compassDrawable.getIntrinsicHeight()) + top1));
            // rot is the outer arc's sweep from the top (-90°, clockwise from 3 o'clock). For d up
            // to 180 it is 360 - d - 0.5 clockwise; above 180 it is -d + 0.5 anticlockwise. Either
            // way it covers the longer side of the circle.
            float rot = currentDirection > 180.0f ? -currentDirection + 0.5f : 360.0f - currentDirection - 0.5f;
            float left2 = halfSize - rad;
            float top2 = halfSize2 - rad;
            float right = halfSize + rad;
            float bottom = halfSize2 + rad;
            bufferCanvas.drawArc(new RectF(left2, top2, right, bottom), -90.0f, rot, false, outerArcPaint);
            Paint paint2 = pointerArcPaint;
            // The pointer arc takes the other side from the same start: d = 90 gives -89.5 against
            // 269.5, and d = 270 gives 89.5 against -269.5. Their far ends meet d° anticlockwise
            // from the top with a 1° gap.
            if (currentDirection > 180.0f) {
                f = 360.0f - currentDirection - 0.5f;
            } else {
                f = -currentDirection + 0.5f;
            }
            bufferCanvas.drawArc(new RectF(left2, top2, right, bottom), -90.0f, f, false, paint2);
            try {
                // DST_OVER puts the mask under what the buffer already holds, so it shows only
                // where the buffer is still transparent and leaves the arcs intact. A failed
                // conversion is swallowed, and that frame is drawn without the mask.
                Bitmap popMask = CoordinateFormatter.drawableToBitmap(ApplicationClass_AppDelegatex.getContextInstance(), pointerMaskDrawable);
                bufferCanvas.drawBitmap(popMask, halfSize - ((float) (pointerMaskDrawable.getIntrinsicWidth() / 2)), 0, maskPaint);
            } catch (Exception e) {
            }
            // Drawn after the mask and over everything in the buffer, centred horizontally along
            // the top edge at its intrinsic size.
            float left = halfSize - ((float) (backgroundDrawable.getIntrinsicWidth() / 2));
            backgroundDrawable.setBounds((int) left, 0, (int) (((float) backgroundDrawable.getIntrinsicWidth()) + left), backgroundDrawable.getIntrinsicHeight());
            backgroundDrawable.draw(bufferCanvas);

            canvas.save();
            canvas.drawBitmap(drawBuffer, 0, 0, null);

            // The dial drawable goes on the screen canvas above the buffer, centred at its
            // intrinsic size whatever the view size.
            compassDrawable.draw(canvas);
            canvas.restore();
        }
    }
    /**
     * At density 2, an unconstrained or AT_MOST spec gives (int)(325.7 × 2) = 651 px per side.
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

    public CompassViewxNew3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassViewxNew3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getContext().getResources().getDisplayMetrics().density ;
        // Width and radius come from the screen density, and height is set equal to width, so the
        // default view is square.
        sizeWidth = (int) (325.7f * density);
        sizeHeight = sizeWidth;
        arcRadius = (int) (86.5f*density);
        compassDrawable = getResources().getDrawable(R.drawable.compass_v3);
        compassDrawable.setFilterBitmap(true);
        compassDrawable.setBounds(0, 0, compassDrawable.getIntrinsicWidth(), compassDrawable.getIntrinsicHeight());
        backgroundDrawable = getResources().getDrawable(R.drawable.background_compass_transparent);
        backgroundDrawable.setFilterBitmap(true);

        pointerMaskDrawable = getResources().getDrawable(R.drawable.background_compass_transparent);
        pointerMaskDrawable.setFilterBitmap(true);
        outerArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerArcPaint.setFilterBitmap(true);
        outerArcPaint.setColor(-7434609);
        outerArcPaint.setStrokeWidth(3.0f);
        outerArcPaint.setStyle(Paint.Style.STROKE);
        // Dashes of 10 px with 20 px gaps, starting at the arc's start point at the top.
        outerArcPaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 20.0f}, 0.0f));
        pointerArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerArcPaint.setFilterBitmap(true);
        pointerArcPaint.setColor(-56320);
        pointerArcPaint.setStrokeWidth(3.0f);
        pointerArcPaint.setStyle(Paint.Style.STROKE);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setFilterBitmap(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
    }

}
