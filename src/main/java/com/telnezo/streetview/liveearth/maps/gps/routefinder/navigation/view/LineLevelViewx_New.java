/*
 * Draws a spirit-level display: marks at the middle of each edge, a line through the centre
 * rotated by the tilt angle with the area on one side of it filled, and the angle as centred text.
 * onSizeChanged must run updateCenter before drawing, since every drawing step uses the stored
 * centre, size and radius. onDraw draws the edge marks, then the tilt indicator, then snaps angle
 * to 0 or 90 near level and formats it as text. Line and fill turn green near level, and the
 * static vibrated flag makes the device vibrate once each time it enters that zone.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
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

public class LineLevelViewx_New extends View {
    // Dimensions and center of drawing canvas
    private int width, height, centerX, centerY;

    /**
     * radius so that the horizontal line always covers the visible screen also in
     * free aspect ratios
     */
    private int radius;
    private final Paint strokePaint = new Paint();

    // Paint objects
    private final Paint edgePaint = new Paint();
    private final Paint linePaint = new Paint();
    public TextPaint textPaint;

    // the current angle of the horizontal line
    private float angle, pitch;

    private String angleText = "";
    /**
     * Field initialisers run before the constructor body, so the typeface is loaded before
     * initPaints hands it to textPaint.
     */
    Typeface numberTypeface = CoordinateFormatter.loadTypeface(getContext().getAssets(), "fontnumber_light.ttf");

    // vibrator for haptic feedback
    private Vibrator vibrator;
    // whether or not the horizontal orientation has already been vibrated
    private static boolean vibrated = false;
    // paint for the tilt path the horizontal line moves on
    private Paint pathPaint = new Paint();

    /**
     * Draws a line in the middle of the canvas to indicate whether or not the
     * device is tilted.
     *
     * @param canvas
     *            Canvas
     */
    private void drawTiltIndicator(Canvas canvas) {
        canvas.save();

        // The rotation sign depends on pitch: for angle 30 and pitch -5 the canvas turns by -60
        // degrees; for angle 30 and pitch 5 it turns by +60.
        if (this.angle < 89f && this.pitch < 0) {
            canvas.rotate(this.angle - 90, this.centerX, this.centerY);
        } else {
            canvas.rotate(-this.angle + 90, this.centerX, this.centerY);
            // Requests another frame each time this branch is drawn.
            this.invalidate();
        }

        // Covers -1 <= angle < 1 and the two bands near ±90. For example, 0.5 and 89.5 count as
        // level, while 1.0 and 88.9 do not.
        if (this.angle < 1F && this.angle >= 0F || this.angle >= -1F && this.angle <= 0F || this.angle <= 90f && this.angle > 89f || this.angle < -89f && this.angle >= -90F) {
            linePaint.setColor(Color.GREEN);
            pathPaint.setColor(Color.GREEN);

            // Vibrates only on the first level frame; later level frames leave the flag set and
            // stay silent.
            if (!vibrated) {
                VibrationHelper.getInstance().vibrate(this.vibrator, this);
                vibrated = true;
            }
        } else {
            linePaint.setColor(Color.BLACK);
            pathPaint.setColor(Color.BLACK);

            // Clearing the flag lets the next entry into the level zone vibrate again.
            vibrated = false;
        }

        // Closed shape from the origin, along the extended centre line and back up above the top
        // edge; filled, it shades the whole side above the line after rotation.
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(-this.radius, this.centerY);
        path.lineTo(this.width + this.radius, this.centerY);
        path.lineTo(this.width + this.radius, 0);
        path.lineTo(0, -200);
        canvas.drawPath(path, pathPaint);

        // Extending the line by radius past both edges keeps it across the whole view at any
        // rotation.
        canvas.drawLine(-this.radius, this.centerY, this.width + this.radius, this.centerY, linePaint);
        canvas.restore();
    }

    /**
     * Draws short marks at the middle of each edge of the canvas
     *
     * @param canvas
     *            Canvas
     */
    private void drawEdgeMarks(Canvas canvas) {
        // left
        canvas.drawRoundRect(new RectF(0, this.centerY - 2, 50, this.centerY + 2), 12, 12, edgePaint);
        // right
        canvas.drawRoundRect(new RectF(this.width - 50, this.centerY - 2, this.width, this.centerY + 2), 12, 12, edgePaint);
        // top
        canvas.drawRoundRect(new RectF(this.centerX - 2, 0, this.centerX + 2, 50), 12, 12, edgePaint);
        // bottom
        canvas.drawRoundRect(new RectF(this.centerX - 2, this.height - 50, this.centerX + 2, this.height), 12, 12, edgePaint);
        // Set after this frame's marks are drawn, so it applies from the marks of the next frame.
        edgePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
    }

    /**
     * initialise necessary objects
     */
    private void initPaints() {
        int color_background = ContextCompat.getColor(getContext(), R.color.black);
        int color_edge = ContextCompat.getColor(getContext(), R.color.black);
        int color_line = ContextCompat.getColor(getContext(), R.color.black);
        int color_path = ContextCompat.getColor(getContext(), R.color.black);

        // Renders this view in a software layer, where the XOR transfer modes set on edgePaint and
        // textPaint are applied.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        this.strokePaint.setStrokeWidth(14);
        this.strokePaint.setColor(color_background);
        this.edgePaint.setStrokeWidth(500);
        this.edgePaint.setColor(color_edge);
        this.linePaint.setStrokeWidth(10);
        this.linePaint.setColor(color_line);
        this.linePaint.setStyle(Paint.Style.FILL);
        this.pathPaint.setColor(color_path);
        this.pathPaint.setStyle(Paint.Style.FILL);
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        textPaint.setTypeface(numberTypeface);
        // Scales the text with screen density; at density 3 the size is 171 px.
        textPaint.setTextSize(getResources().getDisplayMetrics().density * 57);
        textPaint.setColor(Color.BLACK);
        textPaint.setStrokeWidth(1);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Updates the center according to the view dimensions
     */
    private void updateCenter() {
        this.centerX = this.getWidth() / 2;
        this.centerY = this.getHeight() / 2;
        this.width = getWidth();
        this.height = getHeight();
        // Distance from the centre to a corner: for 1080x1920, sqrt(540² + 960²) ≈ 1101.45, stored
        // as 1101.
        this.radius = (int) Math.sqrt(Math.pow(this.centerX, 2) + Math.pow(this.centerY, 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawEdgeMarks(canvas);
        drawTiltIndicator(canvas);

        // Runs after the indicator is drawn and overwrites the field: 0.4 becomes 0, and -89.5
        // becomes positive 90, so the text and the next frame use the snapped value.
        if (this.angle < 1F && this.angle >= 0F || this.angle >= -1F && this.angle <= 0F) {
            this.angle = 0F;
        } else if (this.angle <= 90f && this.angle > 89f || this.angle < -89f && this.angle >= -90F) {
            this.angle = 90f;
        }

        angleText = CoordinateFormatter.format(getContext(), R.string.angleClass, this.angle);
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        final int xPos = (canvas.getWidth() / 2);
        // ascent is negative, so subtracting half of (descent + ascent) moves the baseline down;
        // with ascent -50 and descent 12 the baseline sits 19 px below centre, centring the
        // glyphs.
        final int yPos = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));
        canvas.drawText(angleText + "\u00B0", xPos, yPos, textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes centre, size and radius whenever the view is resized, before the next draw
        // uses them.
        updateCenter();
    }

    public void setIsPortrait(boolean inPortrait) {
    }


    public LineLevelViewx_New(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        // Gets the vibrator from the application-wide context rather than the context passed in.
        this.vibrator = (Vibrator) ApplicationClass_AppDelegatex.getContextInstance().getSystemService(Context.VIBRATOR_SERVICE);
    }


    public LineLevelViewx_New(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
        this.vibrator = (Vibrator) ApplicationClass_AppDelegatex.getContextInstance().getSystemService(Context.VIBRATOR_SERVICE);
    }
}
