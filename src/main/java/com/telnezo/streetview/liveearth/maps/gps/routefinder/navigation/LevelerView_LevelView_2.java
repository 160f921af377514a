/*
 * A bubble-level style view that draws pitch and roll angles. setAngles stores the angles and two
 * flags and then invalidates the view. onSizeChanged computes the scale, centre, corner points and
 * text sizes, and draw reads all of them. The horizon corner points stay null until a size has
 * been set. draw takes one of two paths. When the pitch is beyond 45 degrees either way, it draws
 * two circles that move apart by pitch, with a pitch readout. Otherwise it draws a filled horizon
 * region turned by roll and shifted by pitch, with tick marks and a roll readout, and fills green
 * when the view is marked as level.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

    public class LevelerView_LevelView_2 extends View {
        private enum Orientation {
            VERTICAL, HORIZONTAL, DYNAMIC
        }

        private enum LevelState {
            DEFAULT, LEVELED, TO_DEFAULT, TO_LEVELED
        }

        /**
         * Corners of the horizon polygon, set in onSizeChanged. The two centre points sit at
         * mid-height on the left and right edges. The bottom points sit at 1.45 times the height,
         * below the view, so the region still reaches the bottom after it is shifted and rotated.
         */
        private Point leftCenter;
        private Point rightCenter;
        private Point bottomRight;
        private Point bottomLeft;

        private float centerX;
        private float centerY;

        private int width;
        private int height;
        private boolean isLeveled = false;

        private final Paint bgPaint;
        private final Paint circlePaint;
        private final Paint textPaint;
        private final Paint strokePaint;
        private final Matrix matrix;
        /**
         * One reused x/y pair that Matrix.mapPoints transforms in place, one corner at a time, so
         * draw allocates no arrays.
         */
        private final float[] pointBuffer;
        private final Path levelPath;

        private final Path ballPath;
        private final Path ballOutlinePath;

        private float pitch;
        private float roll;
        /**
         * The shorter side divided by 1100. Stroke width, tick length, text offset and text sizes
         * all multiply by it; a 1080x1920 view gives about 0.98.
         */
        private float scale;
        private float largeTextSize;
        private float smallTextSize;
        private boolean useDecimals;

        private final DecimalFormat decimalFormat;

        public LevelerView_LevelView_2(final Context context) {
            this(context, null);
        }

        public LevelerView_LevelView_2(final Context context, final AttributeSet attrs) {
            super(context, attrs);

            this.pitch = 0;
            this.roll = 0;

            this.bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.bgPaint.setColor(-15000021);
            this.circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
            this.textPaint.setDither(true);
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.strokePaint.setStyle(Paint.Style.STROKE);

            this.matrix = new Matrix();
            this.pointBuffer = new float[2];
            this.levelPath = new Path();
            this.ballPath = new Path();
            this.ballOutlinePath = new Path();
            this.decimalFormat = new DecimalFormat("0.0");
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void draw(final Canvas canvas) {
            super.draw(canvas);

            final float absPitch = Math.abs(this.pitch);


            // Decimal readouts use largeTextSize (230 × scale) and whole-degree readouts use
            // smallTextSize (250 × scale), so the longer decimal text is drawn slightly smaller.
            if (!this.useDecimals) {
                this.textPaint.setTextSize(this.smallTextSize);
            } else {
                this.textPaint.setTextSize(this.largeTextSize);
            }



            // Steep-pitch mode. isVertical holds only for pitch at -45 or below; pitch above 45
            // takes the other colour scheme and draws no green ring fill.
            if (absPitch > 45) {
                final boolean isVertical = pitch <= -45;
                // height and 60 are both ints, so the division truncates before widening to float.
                // A height of 1000 gives 16 pixels per degree, not 16.67.
                final float pixelsPerDegree = this.height / 60;

                final float augmentation;
                int color;
                if (isVertical) {
                    augmentation = -this.pitch;
                    if (isLeveled) color=Color.GREEN;
                    else color=-15000021;
                    canvas.drawColor(color);
                } else {
                    augmentation = this.pitch;
                    canvas.drawColor(-1);
                }
                // This is zero when the pitch is exactly ±90. For pitch -80, augmentation is 80
                // and the pivot is -10, so with 32 px per degree the ball sits 320 px above centre
                // and the outline 320 px below. The two circles meet at 90.
                final float pitchPivot = augmentation - 90.0F;

                canvas.save();
                canvas.rotate(this.roll, this.centerX, this.centerY);

                this.ballPath.reset();
                // The radius height / 6.8f is a float division, while the outline radius height /
                // 7 truncates as an int, so the two radii differ slightly.
                this.ballPath.addCircle(this.centerX, this.centerY + (pitchPivot * pixelsPerDegree),
                        this.height / 6.8f, Path.Direction.CW);
                if(isVertical) {
                    if(isLeveled) this.circlePaint.setColor(Color.TRANSPARENT);
                    else this.circlePaint.setColor(-1);
                }
                else this.circlePaint.setColor(-15000021);
                canvas.drawPath(this.ballPath, this.circlePaint);

                this.ballOutlinePath.reset();
                this.ballOutlinePath.addCircle(this.centerX, this.centerY - (pitchPivot *
                        pixelsPerDegree), this.height / 7, Path.Direction.CW);
                if(isVertical) {
                    if(isLeveled) this.circlePaint.setColor(Color.TRANSPARENT);
                    else this.circlePaint.setColor(-15000021);
                }
                else this.circlePaint.setColor(-1);
                canvas.drawPath(this.ballOutlinePath, this.circlePaint);

                canvas.restore();

                final String pitchText;
                if (this.useDecimals) {

                    // The readout shows the distance from 90 degrees, with one decimal. For pitch
                    // -80.26, round(-802.6) is -803, and 900 - 803 = 97, giving "-9.7°". Beyond 89
                    // it shows 0.
                    pitchText = absPitch > 89 ? this.decimalFormat.format(0) + "\u00B0" :
                            (this.decimalFormat.format(-(900 - Math.abs(Math.round(this.pitch * 10)))
                                    / 10.0F) + "\u00B0");
                } else {
                    // Whole-degree form of the same readout: pitch 60.4 rounds to 60 and shows
                    // "-30°".
                    pitchText = absPitch > 89 ? "0\u00B0" : (-(90 - Math.abs(Math.round(this
                            .pitch))) + "\u00B0");
                }

                canvas.save();
                canvas.rotate(this.roll, this.centerX, this.centerY);
                // DIFFERENCE removes the ball from the clip, so this pass repaints the outline
                // circle only where it lies outside the ball.
                canvas.clipPath(this.ballPath, Region.Op.DIFFERENCE);
                if(isVertical) {
                    if(isLeveled) this.circlePaint.setColor(Color.TRANSPARENT);
                    else this.circlePaint.setColor(-1);
                }
                else this.circlePaint.setColor(-15000021);
                canvas.drawPath(this.ballOutlinePath, this.circlePaint);
                canvas.restore();

                canvas.save();
                canvas.rotate(this.roll, this.centerX, this.centerY);
                if(isVertical) this.textPaint.setColor(-15000021);
                else this.textPaint.setColor(-1);
                // The readout is drawn twice in opposite colours, both with XOR. This first pass
                // is unclipped. The second pass below is clipped to outside both circles, so the
                // text changes colour where it crosses them.
                this.textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                canvas.drawText(pitchText, this.centerX, this.centerY + (60F * this.scale), this
                        .textPaint);
                canvas.restore();

                canvas.save();
                canvas.rotate(this.roll, this.centerX, this.centerY);
                // clipOutPath exists from API 26 (O). Older versions fall back to XOR clip
                // operations on each path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    canvas.clipOutPath(this.ballPath);
                    canvas.clipOutPath(this.ballOutlinePath);
                } else {
                    canvas.clipPath(this.ballPath, Region.Op.XOR);
                    canvas.clipPath(this.ballOutlinePath, Region.Op.XOR);
                }
                if(isVertical) this.textPaint.setColor(-1);
                else this.textPaint.setColor(-15000021);
                if(isLeveled) {
                    this.circlePaint.setColor(Color.GREEN);
                    // A new Paint is made on each level frame. The ring is centred on the rotation
                    // pivot, so the roll rotation leaves it in place, and the current clip keeps
                    // only its parts outside both circles.
                    Paint ringPaint = new Paint();
                    ringPaint.setColor(-1);
                    ringPaint.setStyle(Paint.Style.STROKE);
                    ringPaint.setStrokeWidth(5);
                    canvas.drawCircle(getWidth()/2, getHeight()/2, this.height / 6.8f, ringPaint);
                }
                else this.circlePaint.setColor(-15000021);
                this.textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                canvas.drawText(pitchText, this.centerX, this.centerY + (60F * this.scale), this
                        .textPaint);
                canvas.restore();

            } else {
                canvas.drawColor(-1);
                // The upright mode leaves XOR on the text paint; the roll text here draws plainly.
                this.textPaint.setXfermode(null);

                // Transform the horizon polygon by the current pitch and roll; it is used as a clip below
                this.matrix.reset();
                // Translating first and rotating second matches the canvas rotate-then-translate
                // below, which applies the translation to points first. The clip polygon therefore
                // lines up with the filled rectangle. A pitch of 39 shifts it by half the height.
                this.matrix.postTranslate(0, this.pitch / 78.0F * getMeasuredHeight());
                this.matrix.postRotate(this.roll, this.centerX, this.centerY);

                this.levelPath.reset();
                this.pointBuffer[0] = this.leftCenter.x;
                this.pointBuffer[1] = this.leftCenter.y;
                this.matrix.mapPoints(this.pointBuffer);
                this.levelPath.moveTo(this.pointBuffer[0], this.pointBuffer[1]);
                this.pointBuffer[0] = this.rightCenter.x;
                this.pointBuffer[1] = this.rightCenter.y;
                this.matrix.mapPoints(this.pointBuffer);
                this.levelPath.lineTo(this.pointBuffer[0], this.pointBuffer[1]);
                this.pointBuffer[0] = this.bottomRight.x;
                this.pointBuffer[1] = this.bottomRight.y;
                this.matrix.mapPoints(this.pointBuffer);
                this.levelPath.lineTo(this.pointBuffer[0], this.pointBuffer[1]);
                this.pointBuffer[0] = this.bottomLeft.x;
                this.pointBuffer[1] = this.bottomLeft.y;
                this.matrix.mapPoints(this.pointBuffer);
                this.levelPath.lineTo(this.pointBuffer[0], this.pointBuffer[1]);
                this.levelPath.close();

                canvas.save();
                canvas.rotate(this.roll, this.centerX, this.centerY);
                canvas.translate(0, this.pitch / 78.0F * this.height);
                if(isLeveled) this.bgPaint.setColor(Color.GREEN);
                else this.bgPaint.setColor(-15000021);
                // The rectangle spans three widths and runs from mid-height down to three heights.
                // This keeps its edges off screen after rotation and shifting, so only its top
                // edge shows as the horizon.
                canvas.drawRect(-this.width, this.centerY, this.width * 2, this.height * 3, this
                        .bgPaint);
                canvas.restore();

                // 180 - |roll| maps roll 90 to 90, inside 45..135, which gives vertical ticks.
                // Roll 0 gives 180 and roll 170 gives 10, both of which give horizontal ticks.
                float absRoll = 180.0F - Math.abs(this.roll);

                this.strokePaint.setStrokeWidth(4.0F * this.scale);

                final float min = 45;
                final float max = 135;
                // Int division. In portrait 1080x1920 this is 420, so the vertical ticks start
                // where a centred square of the view's width would begin. In landscape the value
                // is negative.
                final float tickInset = (this.height - this.width) / 2;
                final float tickLength = 140.0F * this.scale;

                // Vertical ticks when the device is held upright, horizontal ticks otherwise
                final boolean drawedRollText = absRoll <= max && absRoll >= min;

                // Ticks and the roll text are drawn dark first without a clip, then white again
                // under the horizon clip. Where they overlap the filled region they appear white.
                // The ticks are drawn unrotated and only the text follows the roll.
                canvas.save();
                this.strokePaint.setColor(Color.BLACK);
                if (drawedRollText) {
                    canvas.drawLine(this.centerX, tickInset, this.centerX, tickInset + (tickLength),
                            this.strokePaint);
                    canvas.drawLine(this.centerX, this.height - tickInset, this.centerX, this
                                    .height - tickInset - (tickLength),
                            this.strokePaint);
                } else {
                    canvas.drawLine(0, this.centerY, tickLength, centerY,
                            this.strokePaint);
                    canvas.drawLine(this.width - tickLength, this.centerY, this.width,
                            centerY,
                            this.strokePaint);
                }

                canvas.rotate(this.roll, this.centerX, this.centerY);
                if (!this.useDecimals) {
                    final String text = Math.round(this.roll) + "\u00B0";
                    this.textPaint.setColor(-15000021);
                    canvas.drawText(text, this.centerX, this.centerY + (60F *
                            this.scale), this.textPaint);
                } else {
                    // Rounds to tenths before formatting: roll 12.345 gives round(123.45) = 123,
                    // which shows as "12.3°".
                    final String text = this.decimalFormat.format(Math.round(this.roll * 10.0F) / 10.0F) + "\u00B0";
                    this.textPaint.setColor(-15000021);
                    canvas.drawText(text, this.centerX, this.centerY + (60F *
                            this.scale), this.textPaint);
                }
                canvas.restore();

                // This clip is not wrapped in save/restore, so it stays in force for the rest of
                // this draw call, including the white ticks and text.
                canvas.clipPath(this.levelPath);

                this.strokePaint.setColor(Color.WHITE);

                if (drawedRollText) {
                    canvas.drawLine(this.centerX, tickInset, this.centerX, tickInset + tickLength,
                            this.strokePaint);
                    canvas.drawLine(this.centerX, this.height - tickInset, this.centerX, this
                                    .height - tickInset - tickLength,
                            this.strokePaint);
                } else {
                    canvas.drawLine(0, this.centerY, tickLength, centerY,
                            this.strokePaint);
                    canvas.drawLine(this.width - tickLength, this.centerY, this.width,
                            centerY,
                            this.strokePaint);
                }

                canvas.save();
                canvas.rotate(this.roll, this.centerX, this.centerY);
                if (!useDecimals) {
                    String text = Math.round(this.roll)  + "\u00B0";
                    this.textPaint.setColor(-1);
                    canvas.drawText(text, this.centerX, this.centerY + (60F *
                            this.scale), this.textPaint);
                } else {
                    String text = this.decimalFormat.format(Math.round(this.roll * 10.0F) / 10.0F)
                            + "\u00B0";
                    this.textPaint.setColor(-1);
                    canvas.drawText(text, this.centerX, this.centerY + (60F *
                            this.scale), this.textPaint);
                }
                canvas.restore();
            }


        }

        /**
         * Takes the angles to show in degrees, whether they count as level, and whether the texts
         * show one decimal.
         */
        public void setAngles(final float pitch, final float roll, final boolean isLeveled,
                              final boolean useDecimals) {
            // Values are used as given, with no range check. draw compares pitch against ±45 and
            // ±89, and compares 180 - |roll| against 45..135. invalidate() schedules the redraw
            // that reads these fields.
            this.pitch = pitch;
            this.roll = roll;
            this.isLeveled = isLeveled;
            this.useDecimals = useDecimals;
            invalidate();
        }

        @Override
        public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
            this.width = w;
            this.height = h;

            // The scale comes from the shorter side, so portrait and landscape views of the same
            // size share one scale.
            if (this.height > this.width) {
                final float normalActRatio = (this.width) / 1100.0F;
                if (this.scale != normalActRatio) this.scale = normalActRatio;
            } else {
                final float ratioActRatio = this.height / 1100.0F;
                if (this.scale != ratioActRatio) this.scale = ratioActRatio;
            }

            // width / 2 divides as ints before widening, so an odd width of 1081 gives a centre of
            // 540.
            this.centerX = this.width / 2;


            this.centerY = this.height / 2;


            this.leftCenter = new Point(0, (int) centerY);
            this.rightCenter = new Point(this.width, (int) centerY);
            // 1.45 × height is rounded to an int pixel row below the view's bottom edge.
            this.bottomRight = new Point(this.width, (int) Math.round(this.height * 1.45));
            this.bottomLeft = new Point(0, (int) Math.round(this.height * 1.45));

            this.largeTextSize = 230F * this.scale;

            this.smallTextSize = 250F * this.scale;


        }
 }
