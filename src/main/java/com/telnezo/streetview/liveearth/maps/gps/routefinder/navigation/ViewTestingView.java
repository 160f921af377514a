/*
 * Draws a level indicator with two modes chosen by setIsPortrait. In landscape, setDirection maps
 * two tilt angles onto a disk and places two white circles mirrored through the view centre; they
 * are XOR-blended, so their overlap and the angle text cut through one another. In portrait, it
 * cross-fades indicator icons and rotates ring drawables by the roll angle. setDirection stores
 * the geometry, calls updateAnimation to start a progress animator toward 0 or 1 when the level
 * state changes, then invalidates, and LevelAnimatorListener feeds progress back into drawing.
 * onDraw invalidates itself every frame, and VibrationHelper fires on entering the level zone.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.CoordinateFormatter;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.VibrationHelper;

public class ViewTestingView extends View {

    /**
     * Static, so the once-per-level vibration latch in drawIcons is shared by every instance of
     * this view.
     */
    public static boolean hasVibrated;
    Typeface typeface = CoordinateFormatter.loadTypeface(getContext().getAssets(), "fontnumber_light.ttf");
    Vibrator vibrator;
    private int dot1X;
    private int dot1Y;
    private int dot2X;
    private int dot2Y;
    private String angleText = "";
    private Paint outerPaint;
    private Paint innerPaint;
    private boolean isPortrait;
    private Paint strokePaint;
    private float normalizedX;
    private float normalizedY;
    private float secondX;
    private float secondY;
    private float rollAngle;
    private float directionLying;
    /**
     * Latch for the landscape vibration: set when the tilt first drops below 2 degrees and cleared
     * once it rises again, so VibrationHelper fires once per entry rather than on every frame.
     */
    private boolean vibrating = false;
    /**
     * Pixel distance that one unit of normalized tilt moves a circle's centre away from the view
     * centre; read from a dimension resource in the two-argument constructor.
     */
    private float lyingRadius;
    /**
     * True while the reading counts as level; updateAnimation compares it with the current reading
     * and starts an animator only when the two disagree.
     */
    private boolean isLevelled;
    /**
     * Cross-fade position from 0 to 1, written by LevelAnimatorListener; portrait drawing turns it
     * into alpha for the outer and inner drawables.
     */
    private Float progress;
    /**
     * Kept so a new transition can stop the running one before starting.
     */
    private ValueAnimator animator;
    private Drawable iconOuter;
    private Drawable iconInner;
    private Drawable ringOuter;
    private Drawable ringInner;
    private int drawableWidth;
    public TextPaint textPaint;

    public ViewTestingView(Context context) {
        super(context);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public ViewTestingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        lyingRadius = getResources().getDimension(R.dimen.circle_lying_radius);
        isLevelled = false;
        progress = 0F;
        hasVibrated = false;
        vibrator = (Vibrator) ApplicationClass_AppDelegatex.getContextInstance().getSystemService(Context.VIBRATOR_SERVICE);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth with the indicator image's pixel width without
        // allocating a bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.compass_icon_stroke_indicator, options);
        drawableWidth = options.outWidth;

        this.outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.outerPaint.setStyle(Paint.Style.FILL);
        this.outerPaint.setColor(-1);


        this.innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint = new Paint();

        this.innerPaint.setColor(-1);

        this.innerPaint.setStyle(Paint.Style.FILL);

        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(-1);
        this.strokePaint.setStrokeWidth(5F);

        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        this.textPaint.setTypeface(typeface);
        this.textPaint.setAntiAlias(true);
        // Text size scales with screen density: at density 2.75 it is 156.75 px.
        this.textPaint.setTextSize(getResources().getDisplayMetrics().density * 57);
        this.textPaint.setColor(-1);
        this.textPaint.setStrokeWidth(1F);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        // The view draws into its own offscreen layer, so the XOR modes
        // below combine only with what this view drew.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public ViewTestingView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

    }

    private void drawOuterCircle(Canvas canvas) {
        // The centre is the view centre offset by normalized tilt times lyingRadius; x takes the
        // negated secondX and y takes normalizedX, so the two tilt axes are swapped on screen.
        dot1X = (int) (((getWidth() / 2.0F) + (-this.secondX * lyingRadius)));
        dot1Y = (int) (((getHeight() / 2.0F) + (this.normalizedX * lyingRadius)));
        canvas.drawCircle(dot1X, dot1Y, 150f, outerPaint);
        // Below 2 degrees of total tilt the view vibrates once, then holds the latch until the
        // tilt rises again.
        if (getDirectionLying() < 2f) {
            if (!vibrating) {
                VibrationHelper.getInstance().vibrate(vibrator, this);
                vibrating = true;
            }
        }
        else
            vibrating = false;
        // With XOR, the inner circle erases the pixels where it overlaps the outer circle, leaving
        // only the non-overlapping crescents.
        innerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        drawInnerCircle(canvas);
    }

    private void drawInnerCircle(Canvas canvas) {

        // secondY and normalizedY are the negations of secondX and normalizedX, so this circle
        // sits at the mirror image of the outer one through the view centre.
        dot2X =  (int) (((getWidth() / 2.0F) + (-this.secondY * lyingRadius)));
        dot2Y = (int) (((getHeight() / 2.0F) + (this.normalizedY * lyingRadius))) ;
        canvas.drawCircle(dot2X, dot2Y, 145f, innerPaint);

        // In the same frame drawOuterCircle has already set vibrating, so this check cannot
        // vibrate a second time; it applies the same 2-degree threshold to the shared latch.
        if( getDirectionLying() < 2f){
            if( !vibrating ){
                VibrationHelper.getInstance().vibrate(vibrator, this);
                vibrating = true;
            }
        }
        else
            vibrating = false;
    }

    private void drawIcons(Canvas canvas) {
        // Drawables load on the first portrait frame and are centred using the view size at that
        // moment; a later size change does not move them.
        if (iconOuter == null) {
            iconOuter = getResources().getDrawable(R.drawable.compass_icon_stroke_indicator);
            iconOuter.setBounds(createBounds(iconOuter.getIntrinsicWidth(), iconOuter.getIntrinsicHeight()));
        }
        if (iconInner == null) {
            iconInner = getResources().getDrawable(R.drawable.compass_icon_indicator);
            iconInner.setBounds(createBounds(iconInner.getIntrinsicWidth(), iconInner.getIntrinsicHeight()));
        }
        if (ringOuter == null) {
            ringOuter = getResources().getDrawable(R.drawable.compass_circle_stroke);
            ringOuter.setBounds(createBounds(ringOuter.getIntrinsicWidth(), ringOuter.getIntrinsicHeight()));
        }
        if (ringInner == null) {
            ringInner = getResources().getDrawable(R.drawable.compass_circle);
            ringInner.setBounds(createBounds(ringInner.getIntrinsicWidth(), ringInner.getIntrinsicHeight()));
        }
        // The outer and inner images cross-fade on progress: at 0.4 the outer alpha is 153 and the
        // inner alpha is 102.
        iconOuter.setAlpha((int) ((1.0F - progress) * 255.0F));
        iconOuter.draw(canvas);
        iconInner.setAlpha((int) (progress * 255.0F));
        iconInner.draw(canvas);
        canvas.save();
        // Only the rings rotate, opposite to rollAngle and around the view centre; save and
        // restore keep the icons drawn above unrotated.
        canvas.rotate(-rollAngle, getWidth() / 2.0F, getHeight() / 2.0F);
        ringOuter.setAlpha((int) ((1.0F - progress) * 255.0F));
        ringOuter.draw(canvas);
        ringInner.setAlpha((int) (progress * 255.0F));
        ringInner.draw(canvas);
        // Vibrates once when the fade reaches exactly 1, and re-arms as soon as progress moves off
        // 1.
        if (progress != 1.0F) {
            hasVibrated = false;
        } else if (!hasVibrated) {
            hasVibrated = true;
            VibrationHelper.getInstance().vibrate(vibrator, this);
        }
        canvas.restore();
    }

    /**
     * Returns a width by height rect centred in the view. With view width 1080 and width 200, it spans 440 to 640.
     */
    private Rect createBounds(int width, int height) {
        int left = (getWidth() / 2) - (width / 2);
        int top = (getHeight() / 2) - (height / 2);
        return new Rect(left, top, width + left, height + top);
    }

    private void updateAnimation() {
        // Level means the rounded reading is 0: in landscape, directionLying below 0.5; in
        // portrait, rollAngle from -0.5 up to but not including 0.5, since Math.round rounds
        // halves up.
        if (isLevelled) {
            // && binds tighter than ||, so this is one test per orientation joined by "or".
            if (!isPortrait && Math.round(directionLying) != 0 || isPortrait && Math.round(rollAngle) != 0) {
                isLevelled = false;
                if (progress != 0.0F) {
                    if (animator != null) {
                        // Removing listeners before cancelling stops the old animator's end
                        // callback from writing isLevelled after the state has flipped.
                        animator.removeAllListeners();
                        animator.cancel();
                    }
                    // Starts from the current progress, so a fade interrupted halfway reverses
                    // from where it stands instead of jumping.
                    animator = ValueAnimator.ofFloat(progress, 0.0F);
                    animator.addUpdateListener(new LevelAnimatorListener());
                    animator.addListener(new Animator.AnimatorListener() {
                        public void onAnimationCancel(Animator animator) {
                        }

                        public void onAnimationEnd(Animator animator) {
                            isLevelled = false;
                        }

                        public void onAnimationRepeat(Animator animator) {
                        }

                        public void onAnimationStart(Animator animator) {
                        }
                    });
                    animator.start();
                }
            }
        } else if ((!isPortrait && Math.round(directionLying) == 0) || (isPortrait && Math.round(rollAngle) == 0)) {
            isLevelled = true;
            // If progress is already 1, nothing starts; otherwise it fades up to 1.
            if (progress != 1.0F) {
                if (animator != null) {
                    animator.removeAllListeners();
                    animator.cancel();
                }
                animator = ValueAnimator.ofFloat(progress, 1.0F);
                animator.addUpdateListener(new LevelAnimatorListener());
                animator.addListener(new Animator.AnimatorListener() {
                    public void onAnimationCancel(Animator animator) {
                    }

                    public void onAnimationEnd(Animator animator) {
                        isLevelled = true;
                    }

                    public void onAnimationRepeat(Animator animator) {
                    }

                    public void onAnimationStart(Animator animator) {
                    }
                });
                animator.start();
            }
        }
    }

    public float getDirectionLying() {
        return directionLying;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isPortrait) {
            drawOuterCircle(canvas);

            if (getDirectionLying() < 2f) {
                // Below 2 degrees the text reads as zero, matching the threshold that triggers
                // vibration and the ring.
                this.angleText = CoordinateFormatter.format(getContext(), R.string.angleClass, 0.0f);
            } else {
                this.angleText = CoordinateFormatter.format(getContext(), R.string.angleClass, getDirectionLying());
            }
            textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            int xPos = (canvas.getWidth() / 2);
            // ascent is negative, so subtracting half of descent plus ascent lowers the baseline
            // to centre the glyphs: with ascent -50 and descent 12, the baseline sits 19 px below
            // the centre.
            int yPos = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2)) ;
            canvas.drawText(this.angleText + "\u00B0", (float) xPos, (float) yPos, textPaint);


            if( getDirectionLying() < 2f){
                // level reached: show the ring and hide the bubbles
                canvas.drawCircle( (float) xPos, getHeight()/2, 150f, strokePaint);
                // These colours affect the circles on the next frame, because this frame's circles
                // are already on the canvas.
                innerPaint.setColor(0x00000000);
                outerPaint.setColor(0x00000000);
            } else {
                innerPaint.setColor(-1);
                outerPaint.setColor(-1);
            }
        } else {
            drawIcons(canvas);
        }
        // Requesting another draw from inside onDraw keeps the view redrawing continuously, even
        // without new setDirection calls.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    private class LevelAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        private LevelAnimatorListener() {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Each animation frame copies the animated value into progress and redraws, which is
            // how the portrait cross-fade advances.
            progress = (Float) valueAnimator.getAnimatedValue();
            invalidate();
        }
    }

    public void setDirection(float directionX, float directionY) {
        if (!isPortrait) {

            float maxTilt = 90f;
            // Both angles are clamped to -90..90 degrees; the mirrored values are exact negations
            // because the bounds are symmetric.
            float clampedX = Math.min(Math.max(directionX, -maxTilt), maxTilt);
            float mirroredX = Math.min(Math.max(-directionX, -maxTilt), maxTilt);
            directionY = Math.min(Math.max(directionY, -maxTilt), maxTilt);
            float mirroredY = Math.min(Math.max(-directionY, -maxTilt), maxTilt);

            double unitX = clampedX / maxTilt;
            double unitY = directionY / maxTilt;
            double mirrorUnitX = mirroredX / maxTilt;
            double mirrorUnitY = mirroredY / maxTilt;
            double scale;
            // scale is the vector length divided by its larger component, which maps the square of
            // unit inputs onto the unit disk. At (45, 45) the units are 0.5 and 0.5, the tie takes
            // the else branch, scale is 0.7071 / 0.5 = 1.4142, and each output is 0.3536.
            double sumOfSquares = (unitX * unitX) + (unitY * unitY);
            if (Math.abs(unitX) > Math.abs(unitY)) {
                scale = Math.abs(Math.sqrt(sumOfSquares) / unitX);
            } else {
                // When both components are zero, scale is 0 and the outputs become 0 instead of
                // dividing by zero.
                scale = unitY == 0.0d ? 0.0d : Math.abs(Math.sqrt(sumOfSquares) / unitY);
            }
            double mirrorScale;
            sumOfSquares = (mirrorUnitX * mirrorUnitX) + (mirrorUnitY * mirrorUnitY);
            if (Math.abs(mirrorUnitX) > Math.abs(mirrorUnitY)) {
                mirrorScale = Math.abs(Math.sqrt(sumOfSquares) / mirrorUnitX);
            } else {
                mirrorScale = mirrorUnitY == 0.0d ? 0.0d : Math.abs(Math.sqrt(sumOfSquares) / mirrorUnitY);
            }
            normalizedX = (float) (scale == 0.0d ? 0 : (unitX / scale));

            normalizedY = (float) (mirrorScale == 0.0d ? 0 : (mirrorUnitX / mirrorScale));
            // mirrorScale is zero exactly when scale is, since the mirrored inputs are negations,
            // so this one check guards both divisions.
            if (scale != 0.0d) {
                secondX = (float) (unitY / scale);
                secondY = (float) (mirrorUnitY / mirrorScale);
            } else {
                secondX = 0.0f;
                secondY = 0.0f;
            }
            // Total tilt in degrees is the point's radius on the disk times 90; at (45, 45) it is
            // 0.5 × 90 = 45.
            directionLying = (float) (Math.sqrt((normalizedX * normalizedX) + (secondX * secondX)) * 90.0d);
        }
        // In portrait the disk math is skipped and rollAngle takes directionY unclamped; in
        // landscape it takes the clamped value.
        rollAngle = directionY;
        updateAnimation();
        invalidate();
    }

    public void setIsPortrait(boolean isPortrait) {
        // Takes effect on the next setDirection call and the next draw.
        this.isPortrait = isPortrait;
    }

}
