package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

/**
 * Compass ring showing a grey and a red arc split at 360 minus the heading, a pointer fixed at top
 * center, and a dial drawn on top.
 */
public class CompassViewx_New extends View
{
    private final float radius;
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

    public CompassViewx_New(Context paramContext)
    {
        this(paramContext, null);
    }

    public CompassViewx_New(Context paramContext, AttributeSet paramAttributeSet)
    {
        this(paramContext, paramAttributeSet, 0);
    }

    public CompassViewx_New(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        float f=getContext().getResources().getDisplayMetrics().density;
        // Truncated to whole pixels. At density 2.0 the default is 429 px square and the radius is
        // 190 px.
        measuredWidth=(int)(214.5F*f);
        measuredHeight=this.measuredWidth;
        radius=(int)(f*95.0F);
        dial=getResources().getDrawable(R.drawable.compass_v);
        dial.setFilterBitmap(true);
        dial.setBounds(0, 0, dial.getIntrinsicWidth(), dial.getIntrinsicHeight());
        pointer=getResources().getDrawable(R.drawable.compass_pointer);
        pointer.setFilterBitmap(true);
        pointerMask=getResources().getDrawable(R.drawable.compass_pointer_mask);
        pointerMask.setFilterBitmap(true);
        northPaint=new Paint(1);
        northPaint.setFilterBitmap(true);
        northPaint.setColor(0xff8e8e8f);
        northPaint.setStrokeWidth(5);
        northPaint.setStyle(Paint.Style.STROKE);
        redPaint=new Paint(1);
        redPaint.setFilterBitmap(true);
        redPaint.setColor(0xffff2400);
        redPaint.setStrokeWidth(5);
        redPaint.setStyle(Paint.Style.STROKE);
        maskPaint=new Paint(1);
        maskPaint.setFilterBitmap(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    private int measureSize(int paramInt1, int paramInt2)
    {
        int i = View.MeasureSpec.getMode(paramInt1);
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST and 0 is UNSPECIFIED. Both fall back to the
        // default, so only EXACTLY uses the given size.
        if ((i != Integer.MIN_VALUE) && (i != 0))
            paramInt2 = View.MeasureSpec.getSize(paramInt1);
        return paramInt2;
    }

    public float getCurrentDirection()
    {
        return direction;
    }

    @Override
    public void onDraw(Canvas paramCanvas)
    {
        int widths=getWidth();
        int heights=getHeight();
        if ((widths > 0) && (heights > 0))
        {
            // The layer is created at the first nonzero size and again when the size changes.
            // eraseColor(0) clears the last frame's arcs before redrawing.
            if (bitmap == null || bitmap.getWidth() != widths || bitmap.getHeight() != heights)
            {
                bitmap = Bitmap.createBitmap(widths, heights, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
            }
            bitmap.eraseColor(0);
            float f2 = widths / 2.0F;
            float f3 = heights / 2.0F;
            float f4 = this.radius;
            float f5 = (widths - dial.getIntrinsicWidth()) / 2.0F;
            float f6 = (heights - dial.getIntrinsicHeight()) / 2.0F;
            dial.setBounds((int)f5, (int)f6, (int)(f5 + dial.getIntrinsicWidth()), (int)(f6 + dial.getIntrinsicHeight()));
            // Two arcs from north that together split the ring at the current heading
            float f = this.direction;
            float f8 = 0.5F;
            // With direction 270 the grey sweep is -269.5 and the red sweep is 89.5. They stop 1
            // degree apart at 90 degrees clockwise from the top (360 minus the heading), and red
            // stays the shorter side.
            if (f > 180.0F)
                f8 = -direction + f8;
            else
                f8 = 360.0F - direction - f8;
            canvas.drawArc(new RectF(f2 - f4, f3 - f4, f2 + f4, f3 + f4), -90F, f8, false, northPaint);
            float f10 = this.direction;
            float f11 = 0.5F;
            if (f10 > 180.0F)
                f11 = 360.0F - direction - f11;
            else
                f11 = -direction + f11;

            canvas.drawArc(new RectF(f2 - f4, f3 - f4, f2 + f4, f3 + f4), -90F, f11, false, redPaint);
            // Cut the pointer's shape out of the arc layer
            try{canvas.drawBitmap(CoordinateFormatter.drawableToBitmap(ApplicationClass_AppDelegatex.getContextInstance(),pointerMask), f2 - pointerMask.getIntrinsicWidth() / 2, 0.0F, maskPaint);}catch (Exception err){}
            float f12 = f2 - pointer.getIntrinsicWidth() / 2;
            pointer.setBounds((int)f12, 0, (int)(f12 + pointer.getIntrinsicWidth()), pointer.getIntrinsicHeight());
            // Drawn after the mask so the pointer is not cut away.
            pointer.draw(canvas);
            paramCanvas.save();
            paramCanvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
            // The dial is drawn over the composed layer, centered in the view.
            dial.draw(paramCanvas);
            paramCanvas.restore();
        }
    }
    
    @Override
    public void onMeasure(int paramInt1, int paramInt2)
    {
        super.onMeasure(paramInt1, paramInt2);
        setMeasuredDimension(measureSize(paramInt1, this.measuredWidth), measureSize(paramInt2, this.measuredHeight));
    }

    public void setTargetDirection(float paramFloat)
    {
        // Normalizes any finite angle into [0, 360), as the 180 test in onDraw expects. For
        // example, -30 becomes 330. NaN is stored unchanged.
        while (paramFloat < 0.0F)
            paramFloat += 360.0F;
        while (paramFloat >= 360.0F)
            paramFloat -= 360.0F;
        this.direction = paramFloat;
        invalidate();
    }

}
