/*
 * Draws a compass ring on an offscreen bitmap and paints that layer, then a centred dial, onto the
 * view. The ring is split at the point lying direction degrees counterclockwise from the top: red
 * covers the short way from the top to that point and grey covers the rest. The pointer's outline
 * is cut out of the ring and the pointer is drawn onto it. setTargetDirection is the only writer
 * of the heading; it normalises the value and invalidates, and onDraw reads it back each frame.
 * onMeasure gives a fixed square default unless the parent sets an exact size.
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

public class CompassViewx_New extends View
{
    /**
     * The radius is 95 dp truncated to whole pixels, so the 190 dp ring fits inside the 214.5 dp
     * default square.
     */
    private final float radius;
    /**
     * The default side is 214.5 dp, which is 429 pixels at density 2.0.
     */
    private final int measuredWidth;
    private final int measuredHeight;

    private float direction;

    private Drawable dial;
    private Paint northPaint;
    private Drawable pointer;
    private Canvas canvas;
    private Bitmap bitmap;
    private Paint maskPaint;
    private Drawable pointerMask;
    private Paint redPaint;

    public CompassViewx_New(Context context)
    {
        this(context, null);
    }

    public CompassViewx_New(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CompassViewx_New(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        float density=getContext().getResources().getDisplayMetrics().density;
        measuredWidth=(int)(214.5F*density);
        measuredHeight=this.measuredWidth;
        radius=(int)(density*95.0F);
        dial=getResources().getDrawable(R.drawable.compass_v);
        dial.setFilterBitmap(true);
        dial.setBounds(0, 0, dial.getIntrinsicWidth(), dial.getIntrinsicHeight());
        pointer=getResources().getDrawable(R.drawable.compass_pointer);
        pointer.setFilterBitmap(true);
        // The mask is its own drawable. Under maskPaint's DST_OUT mode only its alpha counts,
        // removing arc pixels wherever the mask is opaque.
        pointerMask=getResources().getDrawable(R.drawable.compass_pointer_mask);
        pointerMask.setFilterBitmap(true);
        northPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        northPaint.setFilterBitmap(true);
        northPaint.setColor(0xff8e8e8f);
        northPaint.setStrokeWidth(5);
        northPaint.setStyle(Paint.Style.STROKE);
        redPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setFilterBitmap(true);
        redPaint.setColor(0xffff2400);
        redPaint.setStrokeWidth(5);
        redPaint.setStyle(Paint.Style.STROKE);
        maskPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setFilterBitmap(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /**
     * EXACTLY (match_parent or a fixed dimension) returns the given size. AT_MOST and UNSPECIFIED
     * both return the default, so wrap_content can exceed the parent's bound.
     */
    private int measureSize(int measureSpec, int defaultSize)
    {
        int mode = View.MeasureSpec.getMode(measureSpec);
        // Only an EXACTLY spec takes the parent's size; otherwise the default is returned.
        if ((mode != View.MeasureSpec.AT_MOST) && (mode != View.MeasureSpec.UNSPECIFIED))
            defaultSize = View.MeasureSpec.getSize(measureSpec);
        return defaultSize;
    }

    /**
     * Returns the normalised heading, not the raw input: after setTargetDirection(-90) this gives
     * 270.
     */
    public float getCurrentDirection()
    {
        return direction;
    }

    @Override
    public void onDraw(Canvas viewCanvas)
    {
        int width=getWidth();
        int height=getHeight();
        if ((width > 0) && (height > 0))
        {
            // The layer is created at the first nonzero size and again when the size changes.
            // eraseColor(Color.TRANSPARENT) clears the last frame's arcs before redrawing.
            if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height)
            {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
            }
            bitmap.eraseColor(Color.TRANSPARENT);
            float centerX = width / 2.0F;
            float centerY = height / 2.0F;
            // The dial is centred at intrinsic size without scaling. A 400-pixel dial in a
            // 429-pixel view gets offset 14.5, which the casts in setBounds truncate to 14.
            float dialLeft = (width - dial.getIntrinsicWidth()) / 2.0F;
            float dialTop = (height - dial.getIntrinsicHeight()) / 2.0F;
            dial.setBounds((int)dialLeft, (int)dialTop, (int)(dialLeft + dial.getIntrinsicWidth()), (int)(dialTop + dial.getIntrinsicHeight()));
            // Two arcs from north that together split the ring at the current heading
            float greySweep = 0.5F;
            // Canvas angle -90 is the top, and positive sweeps run clockwise. With direction 45,
            // grey sweeps 314.5 and ends at canvas angle 224.5, half a degree short of the split
            // at 225.
            if (direction > 180.0F)
                greySweep = -direction + greySweep;
            else
                greySweep = 360.0F - direction - greySweep;
            canvas.drawArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius), -90F, greySweep, false, northPaint);
            float redSweep = 0.5F;
            // With direction 45, red sweeps -44.5 and ends at -134.5. The two arcs therefore leave
            // a 1-degree gap at the split and overlap at the top, where both start.
            if (direction > 180.0F)
                redSweep = 360.0F - direction - redSweep;
            else
                redSweep = -direction + redSweep;

            canvas.drawArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius), -90F, redSweep, false, redPaint);
            // Cut the pointer's shape out of the arc layer
            try{canvas.drawBitmap(CoordinateFormatter.drawableToBitmap(ApplicationClass_AppDelegatex.getContextInstance(),pointerMask), centerX - pointerMask.getIntrinsicWidth() / 2, 0.0F, maskPaint);}catch (Exception err){}
            // The pointer uses the same anchor as the mask (top edge, centred with integer
            // halving), so the two line up when their intrinsic sizes match.
            float pointerLeft = centerX - pointer.getIntrinsicWidth() / 2;
            pointer.setBounds((int)pointerLeft, 0, (int)(pointerLeft + pointer.getIntrinsicWidth()), pointer.getIntrinsicHeight());
            pointer.draw(canvas);
            // The dial is drawn after the layer, so its opaque areas hide any arc or pointer
            // pixels beneath.
            viewCanvas.save();
            viewCanvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
            dial.draw(viewCanvas);
            viewCanvas.restore();
        }
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureSize(widthMeasureSpec, this.measuredWidth), measureSize(heightMeasureSpec, this.measuredHeight));
    }

    /**
     * Whole-turn loops bring the value into [0, 360): 400 becomes 40 and -720 becomes 0.
     * invalidate() then schedules onDraw, which reads the new value.
     */
    public void setTargetDirection(float targetDirection)
    {
        while (targetDirection < 0.0F)
            targetDirection += 360.0F;
        while (targetDirection >= 360.0F)
            targetDirection -= 360.0F;
        this.direction = targetDirection;
        invalidate();
    }

}
