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
 * Compass ring with the same arc, cutout and pointer drawing as CompassViewx_New, but with its own
 * drawables, default size, radius and 3 px strokes.
 */
public class CompassViewxNew8 extends CompassViewx_New
{
    private final float radius2;
    private final int measuredWidth2;
    private final int measuredHeight2;

    private float direction2;

    private Drawable dial2;
    private Paint maskPaint4;
    private Paint redPaint6;
    private Paint northPaint6;
    private Drawable pointer2;
    private Canvas canvas6;
    private Drawable pointerMask2;
    private Bitmap bitmap6;

    public CompassViewxNew8(Context paramContext)
    {
        this(paramContext, null);
    }

    public CompassViewxNew8(Context paramContext, AttributeSet paramAttributeSet)
    {
        this(paramContext, paramAttributeSet, 0);
    }

    public CompassViewxNew8(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        // The superclass constructor also loads its own dial, pointer and paints, but onDraw here
        // uses only this class's fields.
        super(paramContext, paramAttributeSet, paramInt);
        float f=getContext().getResources().getDisplayMetrics().density;
        // Default size in whole pixels after truncation. At density 2.0, 325.7 dp gives 651 px and
        // the radius gives 180 px.
        measuredWidth2=(int)(325.7F*f);
        measuredHeight2=this.measuredWidth2;
        radius2=(int)(f*90.0F);
        dial2=getResources().getDrawable(R.drawable.compass_v8);
        dial2.setFilterBitmap(true);
        dial2.setBounds(0, 0, dial2.getIntrinsicWidth(), dial2.getIntrinsicHeight());
        // The pointer and its mask come from the same drawable resource.
        pointer2=getResources().getDrawable(R.drawable.background_compass_transparent);
        pointer2.setFilterBitmap(true);
        pointerMask2=getResources().getDrawable(R.drawable.background_compass_transparent);
        pointerMask2.setFilterBitmap(true);

        northPaint6=new Paint(1);
        northPaint6.setFilterBitmap(true);
        northPaint6.setColor(0xff8e8e8f);
        northPaint6.setStrokeWidth(3);
        northPaint6.setStyle(Paint.Style.STROKE);
        redPaint6=new Paint(1);
        redPaint6.setFilterBitmap(true);
        redPaint6.setColor(0xffff2400);
        redPaint6.setStrokeWidth(3);
        redPaint6.setStyle(Paint.Style.STROKE);

        maskPaint4=new Paint(1);
        maskPaint4.setFilterBitmap(true);
        maskPaint4.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    private int measureSize(int paramInt1, int paramInt2)
    {
        int i=View.MeasureSpec.getMode(paramInt1);
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST and 0 is UNSPECIFIED. Only an EXACTLY spec
        // takes the parent's size; otherwise the default below is returned.
        if ((i != Integer.MIN_VALUE) && (i != 0))
            paramInt2=View.MeasureSpec.getSize(paramInt1);
        return paramInt2;
    }

    @Override
    public float getCurrentDirection()
    {
        return direction2;
    }

    @Override
    public void onDraw(Canvas paramCanvas)
    {
        int widths=getWidth();
        int heights=getHeight();
        if ((widths > 0) && (heights > 0))
        {
            // The offscreen layer is allocated on the first draw with a nonzero size and on a
            // resize, then reused and cleared to transparent each frame. Arcs and pointer are
            // composed there, apart from the dial.
            if (bitmap6 == null || bitmap6.getWidth() != widths || bitmap6.getHeight() != heights)
            {
                bitmap6 = Bitmap.createBitmap(widths, heights, Bitmap.Config.ARGB_8888);
                canvas6 = new Canvas(bitmap6);
            }
            bitmap6.eraseColor(0);
            float f2 = widths / 2.0F;
            float f3 = heights / 2.0F;
            float f4 = this.radius2;
            float f5 = (widths - dial2.getIntrinsicWidth()) / 2.0F;
            float f6 = (heights - dial2.getIntrinsicHeight()) / 2.0F;
            dial2.setBounds((int)f5, (int)f6, (int)(f5 + dial2.getIntrinsicWidth()), (int)(f6 + dial2.getIntrinsicHeight()));
            // Two arcs from north that together split the ring at the current heading
            float f7 = this.direction2;
            float f8 = 0.5F;
            // Here direction is in [0, 360). The grey arc runs one way from the top and the red
            // arc the other, so red always covers the shorter side. With direction 90 the grey
            // sweep is 269.5 and the red sweep is -89.5. They stop 1 degree apart, 270 degrees
            // clockwise from the top, which is 360 minus the heading.
            if (f7 > 180.0F)
                f8 = -direction2 + f8;
            else
                f8 = 360.0F - direction2 - f8;
            canvas6.drawArc(new RectF(f2 - f4, f3 - f4, f2 + f4, f3 + f4), -90F, f8, false, northPaint6);
            float f10 = this.direction2;
            float f11 = 0.5F;
            if (f10 > 180.0F)
                f11 = 360.0F - f10 - f11;
            else
                f11 = -direction2 + f11;
            canvas6.drawArc(new RectF(f2 - f4, f3 - f4, f2 + f4, f3 + f4), -90F, f11, false, redPaint6);
            // Cut the pointer's shape out of the arc layer
            try{canvas6.drawBitmap(CoordinateFormatter.drawableToBitmap(ApplicationClass_AppDelegatex.getContextInstance(),pointerMask2), f2 - pointerMask2.getIntrinsicWidth() / 2, 0.0F, maskPaint4);}catch (Exception err){}
            float f12 = f2 - pointer2.getIntrinsicWidth() / 2;
            pointer2.setBounds((int)f12, 0, (int)(f12 + pointer2.getIntrinsicWidth()), pointer2.getIntrinsicHeight());
            // Drawn after the cutout so the pointer itself is not erased.
            pointer2.draw(canvas6);
            paramCanvas.save();
            paramCanvas.drawBitmap(bitmap6, 0.0F, 0.0F, null);
            // The dial goes over the layer, centered by the bounds set above.
            dial2.draw(paramCanvas);
            paramCanvas.restore();
        }
    }
    
    @Override
    public void onMeasure(int paramInt1, int paramInt2)
    {
        super.onMeasure(paramInt1, paramInt2);
        setMeasuredDimension(measureSize(paramInt1, this.measuredWidth2), measureSize(paramInt2, this.measuredHeight2));
    }

    @Override
    public void setTargetDirection(float paramFloat)
    {
        // Brings any finite angle into [0, 360), which the 180 split in onDraw relies on. For
        // example, -30 becomes 330 and 725 becomes 5. NaN passes both loops unchanged.
        while (paramFloat < 0.0F)
            paramFloat += 360.0F;
        while (paramFloat >= 360.0F)
            paramFloat -= 360.0F;
        this.direction2 = paramFloat;
        invalidate();
    }

}
