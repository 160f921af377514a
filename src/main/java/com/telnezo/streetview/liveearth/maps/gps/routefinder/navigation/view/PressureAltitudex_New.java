/*
 * An ImageView gauge that shows a value as an arc of up to 150 degrees, with a scale arc filling
 * the rest. Pressure mode uses a 300 to 1100 range and is drawn mirrored; the other mode uses -500
 * to 5000. setValue stores a target and restarts animationRunnable, which every 50 ms moves
 * currentValue a fifteenth of the way toward the target until it is close enough to snap. onDraw
 * converts currentValue to a sweep angle on each frame.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PressureAltitudex_New extends ImageView {
    private final int defaultWidth;
    private final int defaultHeight;

    public float currentValue;
    public float targetValue;

    public boolean isPressure;

    /**
     * Full gauge span in degrees, from 68 down to -82.
     */
    private static final int maxSweep = 150;
    private Paint arcPaint;
    private Paint scalePaint;

    public PressureAltitudex_New(Context context) {
        this(context, null);
    }

    public PressureAltitudex_New(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressureAltitudex_New(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 145.7 dp by 291.4 dp; at density 2 that is 291 by 582 px.
        this.defaultWidth = (int) (145.7f * getContext().getResources().getDisplayMetrics().density);
        this.defaultHeight = (int) (291.4f * getContext().getResources().getDisplayMetrics().density);
        this.targetValue = 0;
        this.isPressure = false;

        this.arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // isPressure was just set false, so this always picks the non-pressure colour;
        // setIsPressure recolours later.
        this.arcPaint.setColor(this.isPressure ? 0xff8b1f02 : 0xff828282);
        this.arcPaint.setStrokeWidth(5f);
        this.arcPaint.setStyle(Paint.Style.STROKE);

        this.scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.scalePaint.setColor(0xff434344);
        this.scalePaint.setStrokeWidth(3f);
        this.scalePaint.setStyle(Paint.Style.STROKE);
    }

    private int measureDimension(int measureSpec, int defaultSize) {
        int result;
        // Exact or unrecognised modes use the given size; AT_MOST and UNSPECIFIED use the default.
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
            default:
                result = MeasureSpec.getSize(measureSpec);
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
        }
        return result;
    }

    /**
     * Posts to the looper of the thread that constructs the view.
     */
    public Handler handler = new Handler();
    public Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            // Snap threshold is a thousandth of the range: 0.8 for pressure, 5.5 otherwise.
            if (Math.abs(targetValue - currentValue) <= ((isPressure ? 1100 : 5000) - (isPressure ? 300 : -500)) / 1000f)
                currentValue = targetValue;
            else {
                // Eases toward the target: from 900 toward 1000, one step moves to about 906.67,
                // then reschedules.
                currentValue += (targetValue - currentValue) / 15f;
                handler.postDelayed(animationRunnable, 50);
            }

            invalidate();
        }
    };

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int h = getHeight();
        final int w = getWidth();

        final float graphicalCenterOffsetY = h / 2f;

        float addOffsetX = 0f;

        // With the default sizes, h/2 equals w, so in right-to-left layouts the circle centre
        // moves from the left edge to the right edge.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL)
            addOffsetX = graphicalCenterOffsetY;

        final float maxRadius = w - 2 - 1;

        final float minValue = isPressure ? 300f : -500f;
        final float maxValue = isPressure ? 1100f : 5000f;

        canvas.save();

        // Pressure mode mirrors everything horizontally about the view's middle.
        if (isPressure)
            canvas.scale(-1f, 1f, w / 2 + 1, h / 2);

        // Maps the value onto 0..150 degrees: pressure 700 gives (400 × 150) / 800 = 75.
        float sweep = ((currentValue - minValue) * maxSweep) / (maxValue - minValue);
        if (sweep > maxSweep) sweep = maxSweep;
        if (sweep < 0) sweep = 0;

        // Right to left, the value arc is mirrored like the scale arc below.
        final boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        if (sweep > 0.0000001)
            canvas.drawArc(new RectF(addOffsetX - maxRadius, graphicalCenterOffsetY - maxRadius, addOffsetX + maxRadius, graphicalCenterOffsetY + maxRadius), rtl ? 112f : 68f, rtl ? sweep : -sweep, false, arcPaint);
        else
            canvas.drawArc(new RectF(addOffsetX - maxRadius, graphicalCenterOffsetY - maxRadius, addOffsetX + maxRadius, graphicalCenterOffsetY + maxRadius), 112f, -sweep, false, arcPaint);

        // The scale arc starts 0.5 degrees past the value arc's end and runs to -82. With sweep
        // 75, offset is -7.5 and width is -74.5.
        float offset = 68 - sweep - 0.5f;
        float width = -82 - offset;

        if (this.getLayoutDirection() == LAYOUT_DIRECTION_RTL)
            canvas.drawArc(new RectF(addOffsetX - maxRadius, graphicalCenterOffsetY - maxRadius, addOffsetX + maxRadius, graphicalCenterOffsetY + maxRadius), 180 - offset, -width, false, scalePaint);
        else
            canvas.drawArc(new RectF(addOffsetX - maxRadius, graphicalCenterOffsetY - maxRadius, addOffsetX + maxRadius, graphicalCenterOffsetY + maxRadius), offset, width, false, scalePaint);

        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureDimension(widthMeasureSpec, this.defaultWidth);
        int height = measureDimension(heightMeasureSpec, this.defaultHeight);
        // Replaces whatever size super.onMeasure set with the computed dimensions.
        setMeasuredDimension(width, height);
    }

    public void setIsPressure(boolean isPressure) {
        this.isPressure = isPressure;

        // Starts the arc empty at the range minimum; no animation is posted until setValue is
        // called.
        if (isPressure)
            currentValue = 300;
        else
            currentValue = -500;

        arcPaint.setColor(isPressure ? 0xff8b1f02 : 0xff828282);
    }

    public void setValue(float val) {
        targetValue = val;
        // One animation chain at a time: a pending step is replaced, not doubled.
        handler.removeCallbacks(animationRunnable);
        // The first step runs on the handler's next loop pass, not inline.
        handler.post(animationRunnable);
    }
}
