/*
 * Draws a compass face in two layers. An offscreen bitmap holds a grey and red ring with the
 * pointer's outline cut out and the pointer drawn over it, and the dial is then painted on top
 * directly on the view's canvas. setTargetDirection wraps the heading into 0 to 360 and requests a
 * redraw, and onDraw turns the stored heading into the two arc sweeps. This class overrides every
 * parent method that reads or writes the heading, so what it draws always comes from its own
 * field.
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

public class CompassViewxNew8 extends CompassViewx_New
{
    /**
     * The ring radius is 90 dp truncated to whole pixels: at density 2.75, 247.5 becomes 247.
     */
    private final float radius;
    /**
     * This is the default square side used unless a spec is EXACTLY: 325.7 dp, which is 651 pixels
     * at density 2.0.
     */
    private final int measuredWidth;
    private final int measuredHeight;

    private float direction;

    private Drawable dial;
    private Paint maskPaint;
    private Paint redPaint;
    private Paint northPaint;
    private Drawable pointer;
    private Canvas canvas;
    private Drawable pointerMask;
    private Bitmap bitmap;

    public CompassViewxNew8(Context context)
    {
        this(context, null);
    }

    public CompassViewxNew8(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * The parent constructor runs first and fills its own private drawables and paints. Everything
     * this view draws comes from the fields set here. The same drawable resource is loaded for
     * both the pointer and its mask.
     */
    public CompassViewxNew8(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        float density=getContext().getResources().getDisplayMetrics().density;
        measuredWidth=(int)(325.7F*density);
        measuredHeight=this.measuredWidth;
        radius=(int)(density*90.0F);
        dial=getResources().getDrawable(R.drawable.compass_v8);
        dial.setFilterBitmap(true);
        dial.setBounds(0, 0, dial.getIntrinsicWidth(), dial.getIntrinsicHeight());
        pointer=getResources().getDrawable(R.drawable.background_compass_transparent);
        pointer.setFilterBitmap(true);
        pointerMask=getResources().getDrawable(R.drawable.background_compass_transparent);
        pointerMask.setFilterBitmap(true);

        northPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        northPaint.setFilterBitmap(true);
        northPaint.setColor(0xff8e8e8f);
        northPaint.setStrokeWidth(3);
        northPaint.setStyle(Paint.Style.STROKE);
        redPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setFilterBitmap(true);
        redPaint.setColor(0xffff2400);
        redPaint.setStrokeWidth(3);
        redPaint.setStyle(Paint.Style.STROKE);

        maskPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setFilterBitmap(true);
        // DST_OUT keeps the destination only where the source is transparent, so drawing the mask
        // with this paint erases arc pixels under the mask's opaque areas.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /**
     * AT_MOST is treated like UNSPECIFIED, so with wrap_content the default is returned even if it
     * exceeds the parent's bound.
     */
    private int measureSize(int measureSpec, int defaultSize)
    {
        int mode=View.MeasureSpec.getMode(measureSpec);
        // Only an EXACTLY spec takes the parent's size; otherwise the default is returned.
        if ((mode != View.MeasureSpec.AT_MOST) && (mode != View.MeasureSpec.UNSPECIFIED))
            defaultSize=View.MeasureSpec.getSize(measureSpec);
        return defaultSize;
    }

    @Override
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
            // The offscreen layer is allocated on the first draw with a nonzero size and on a
            // resize, then reused and cleared to transparent each frame. Arcs and pointer are
            // composed there, apart from the dial.
            if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height)
            {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
            }
            bitmap.eraseColor(Color.TRANSPARENT);
            float centerX = width / 2.0F;
            float centerY = height / 2.0F;
            // The dial keeps its intrinsic size and is centred, not scaled. In a view smaller than
            // the dial these offsets go negative and its edges fall outside the view.
            float dialLeft = (width - dial.getIntrinsicWidth()) / 2.0F;
            float dialTop = (height - dial.getIntrinsicHeight()) / 2.0F;
            dial.setBounds((int)dialLeft, (int)dialTop, (int)(dialLeft + dial.getIntrinsicWidth()), (int)(dialTop + dial.getIntrinsicHeight()));
            // Two arcs from north that together split the ring at the current heading
            float greySweep = 0.5F;
            // Canvas angle -90 is the top, and positive sweeps run clockwise. For direction 270,
            // grey gets -269.5 (counterclockwise) and red below gets 89.5. Both arcs end half a
            // degree either side of the point 90 degrees clockwise from the top, leaving a
            // 1-degree gap there.
            if (direction > 180.0F)
                greySweep = -direction + greySweep;
            else
                greySweep = 360.0F - direction - greySweep;
            canvas.drawArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius), -90F, greySweep, false, northPaint);
            float redSweep = 0.5F;
            // Red always takes the shorter way round. For direction 90 it sweeps -89.5 while grey
            // sweeps 269.5, and at exactly 180 both are 179.5 long.
            if (direction > 180.0F)
                redSweep = 360.0F - direction - redSweep;
            else
                redSweep = -direction + redSweep;
            canvas.drawArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius), -90F, redSweep, false, redPaint);
            // Cut the pointer's shape out of the arc layer
            try{canvas.drawBitmap(CoordinateFormatter.drawableToBitmap(ApplicationClass_AppDelegatex.getContextInstance(),pointerMask), centerX - pointerMask.getIntrinsicWidth() / 2, 0.0F, maskPaint);}catch (Exception err){}
            // Integer halving of an odd width such as 41 gives 20, matching the mask's offset so
            // the pointer sits exactly over its cut-out.
            float pointerLeft = centerX - pointer.getIntrinsicWidth() / 2;
            pointer.setBounds((int)pointerLeft, 0, (int)(pointerLeft + pointer.getIntrinsicWidth()), pointer.getIntrinsicHeight());
            pointer.draw(canvas);
            // The layer is composited first and the dial over it, so the mask's cut never removes
            // dial pixels.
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
     * Whole-turn loops bring the value into [0, 360): -30 becomes 330, 725 becomes 5 and 360
     * becomes 0.
     */
    @Override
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
