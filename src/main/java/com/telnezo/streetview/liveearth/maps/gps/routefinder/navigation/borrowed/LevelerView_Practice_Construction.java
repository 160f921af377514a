/*
 * Draws a level whose line rotates with the device's X angle and shows that angle as large centred
 * text. setSensorData stores the angle and invalidates the view. onDraw then rotates the canvas
 * about the centre, fills a shape above the line, draws the line, and writes the angle with an XOR
 * transfer mode. onSizeChanged caches the centre, width and half-diagonal that the drawing needs.
 * A static flag shared by every instance makes the view vibrate once per entry into a right angle.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.borrowed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.ApplicationClass_AppDelegatex;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.CoordinateFormatter;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.VibrationHelper;

public class LevelerView_Practice_Construction extends View {

    public TextPaint textPaint;
    /**
     * Static, so shared by every instance: set when a right angle is reached and cleared when the
     * angle leaves it.
     */
    private static boolean hasVibrated;
    private final Paint centeredLinePaint = new Paint();
    private int centerX;
    private int centerY;
    private AngleData angleSource;
    private int xAngle;
    private final Paint sideLinePaint = new Paint();
    private final Paint levelLinePaint = new Paint();
    private final Paint labelPaint = new Paint();
    private int viewWidth;
    private final Vibrator vibrator;
    /**
     * Distance from the centre to a corner, e.g. a 300x400 view gives centre (150, 200) and
     * diagonal 250. Extending the line that far past each edge lets it span the view at any
     * rotation.
     */
    private int diagonal;
    Typeface typeface = CoordinateFormatter.loadTypeface(getContext().getAssets(),"fontnumber_light.ttf");
    private String angleText = "";

    public LevelerView_Practice_Construction(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints();
        vibrator = (Vibrator) ApplicationClass_AppDelegatex.getContextInstance().getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void drawLevel(Canvas canvas) {
        canvas.save();
        // save and restore keep the rotation from affecting the angle text drawn later in onDraw.
        canvas.rotate((float) xAngle, (float) centerX, (float) centerY);
        // On a right angle the line turns green and vibrates once until the angle leaves it
        if (xAngle == 0 || xAngle == 90 || xAngle == 180 || xAngle == -180 || xAngle == -90) {
            // Angles are ints and must match exactly, so 89 stays black.
            levelLinePaint.setColor(Color.GREEN);
            if (!hasVibrated) {
                VibrationHelper.getInstance().vibrate(vibrator, this);
                hasVibrated = true;
            }
        } else {
            levelLinePaint.setColor(Color.BLACK);
            hasVibrated = false;
        }
        // The path runs from the top-left corner to both extended ends of the centre line, then
        // back up above the top edge, so labelPaint fills the region over the level line and it
        // rotates with it.
        Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        path.lineTo((float) (-diagonal), (float) centerY);
        path.lineTo((float) (viewWidth + diagonal), (float) centerY);
        path.lineTo((float) (viewWidth + diagonal), 0.0f);
        path.lineTo(0.0f, -200.0f);
        canvas.drawPath(path, labelPaint);
        canvas.drawLine((float) (-diagonal), (float) centerY, (float) (viewWidth + diagonal), (float) centerY, levelLinePaint);
        canvas.restore();

    }

    private void initPaints() {
        int colorCentredLines = ContextCompat.getColor(getContext(), R.color.centered_lines_color);
        int colorSideLines = ContextCompat.getColor(getContext(), R.color.side_lines_color);
        int colorLevelLine = ContextCompat.getColor(getContext(), R.color.level_line_color);
        int colorTextMain = ContextCompat.getColor(getContext(), R.color.text_color);
        centeredLinePaint.setStrokeWidth(14.0f);
        centeredLinePaint.setColor(colorCentredLines);
        sideLinePaint.setStrokeWidth(500.0f);
        sideLinePaint.setColor(colorSideLines);
        levelLinePaint.setStrokeWidth(1.0f);
        levelLinePaint.setColor(colorLevelLine);
        levelLinePaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(colorTextMain);
        labelPaint.setTextSize(35.0f);
        labelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint = new TextPaint( Paint.ANTI_ALIAS_FLAG|Paint.LINEAR_TEXT_FLAG);
        textPaint.setTypeface(typeface);
        // 57 multiplied by the display density gives 57dp in pixels, e.g. 171 px at density 3.
        textPaint.setTextSize(57 * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(1);
        textPaint.setTextAlign(Paint.Align.CENTER);
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private void updateDimensions() {
        // Runs only from onSizeChanged, so these fields stay 0 until the view is first laid out.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        viewWidth = getWidth();
        diagonal = (int) Math.sqrt(Math.pow((double) centerX, 2.0d) + Math.pow((double) centerY, 2.0d));
    }

    public void setSensorData(AngleData sensorData) {
        angleSource = sensorData;
        // Only the X angle is used; invalidate schedules onDraw to redraw with it.
        xAngle = sensorData.getXAngle();
        invalidate();
    }

    public int getXAngle() {
        return xAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLevel(canvas);
        // 180 and -180 are the same orientation, and both are shown as 180; getXAngle then also
        // returns 180.
        if (xAngle == 180 || xAngle == -180) {
            xAngle = 180;
        }

        angleText = CoordinateFormatter.format(this.getContext(), R.string.angleClass, xAngle);
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        int xPos = (canvas.getWidth() / 2);
        // Subtracting half of descent plus ascent (ascent is negative) centres the glyphs on the
        // midline, e.g. ascent -50 and descent 14 put the baseline 18 px below centre.
        int yPos = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));
        canvas.drawText(angleText + "°", xPos, yPos, textPaint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        updateDimensions();
    }

    public LevelerView_Practice_Construction(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaints();
        vibrator = (Vibrator) ApplicationClass_AppDelegatex.getContextInstance().getSystemService(Context.VIBRATOR_SERVICE);
    }
}
