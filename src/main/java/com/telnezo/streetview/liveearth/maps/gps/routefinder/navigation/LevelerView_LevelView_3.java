/*
 * Draws a bubble-level style display from pitch and roll angles passed to setAngles. setAngles
 * stores the raw values, derives displayPitch and displayRoll, keeps a 40-slot history that
 * decides the band color, starts color fades and snap animations, and then calls invalidate. draw
 * picks one of two layouts: two overlapping circles with the angle left to flat when
 * |displayPitch| exceeds 45 and lockedMode is off, otherwise a band turned by roll and shifted by
 * pitch, with the roll value as text. The animation callbacks share animationState, levelAnimating
 * and pitchRollAnimating with setAngles, and they cancel their animator when that state no longer
 * matches. onSizeChanged must run before the band layout is drawn, because it creates the corner
 * points and scale used there.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.VibrationHelper;

import java.text.DecimalFormat;

/*
 * 水平模式
 * **/

public class LevelerView_LevelView_3 extends View {

    /**
     * The constructor sets DYNAMIC. In that mode the primary color callbacks write the animated
     * color into fillPaint, and the secondary color fades are skipped or redirected.
     */
    public enum ColorMode { VERTICAL, HORIZONTAL, DYNAMIC }

    /**
     * TO_DEFAULT and TO_LEVELED mark a running color fade. The update callbacks move them to
     * DEFAULT or LEVELED when the animated color reaches its target, and cancel the fade if the
     * state has changed in the meantime.
     */
    public enum LevelState { DEFAULT, LEVELED, TO_DEFAULT, TO_LEVELED }
    // 定义一个 ColorMode 枚举类型，表示颜色变化的模式，可取值为 VERTICAL（垂直方向）、HORIZONTAL（水平方向）或 DYNAMIC（动态变化）。
    private ColorMode colorMode;
    // 定义一个 LevelState 枚举类型，表示当前水平的状态，可取值为 DEFAULT（默认）、LEVELED（已水平）、TO_DEFAULT（正在恢复默认）或 TO_LEVELED（正在变为水平）。
    private LevelState animationState;
    private int currentColor; // 定义一个整数类型的变量，用于表示当前的颜色。
    private int secondaryColor; // 定义一个整数类型的变量，用于表示一个次要的颜色。
    private float displayPitch = 0f; // 定义一个浮点类型的变量，用于表示显示的俯仰角度。
    private float displayRoll = 0f; // 定义一个浮点类型的变量，用于表示显示的翻转角度。
    private float previousRoll = 0; // 定义一个浮点类型的变量，用于表示上一个翻转角度。
    private boolean useDecimals; // 定义一个布尔类型的变量，用于表示是否使用小数点。
    private boolean useSecondaryColor; // 定义一个布尔类型的变量，用于表示是否使用次要颜色。
    private boolean lockedMode; // 定义一个布尔类型的变量，用于表示是否处于锁定模式。
    /**
     * setAngles writes indices 1 to 39 between evaluations and swaps in a fresh zeroed array after
     * each evaluation.
     */
    public float[] angleHistory; // 定义一个浮点类型的数组变量，用于表示角度历史记录。
    /**
     * Reaching 40 triggers the history check in setAngles and resets the index to 0.
     */
    private int sampleIndex = 0; // 定义一个整数类型的变量，用于表示样本索引。
    /**
     * Set by the history check in setAngles. When true, draw paints the band in leveledColor.
     */
    private boolean atDeathAngle = false; // 定义一个布尔类型的变量，用于表示是否处于死亡角度。

    /**
     * Taken from the app-wide context when the view is created, and handed to VibrationHelper when
     * a leveled fade reaches its color.
     */
    private final Vibrator vibrator = (Vibrator) ApplicationClass_AppDelegatex.getContextInstance().getSystemService(Context.VIBRATOR_SERVICE); // 获取系统振动器服务
    /**
     * Set by animateToLeveled and cleared by both end listeners, or by setAngles above +88 pitch.
     * While it is true, setAngles starts no further leveled fade.
     */
    private boolean levelAnimating = false; // 是否正在动画水平显示
    /**
     * True while a snap from animatePitchRoll should keep running. setAngles clears it when pitch
     * leaves the ±88 zone, and onPitchRollUpdate then cancels the animator on its next frame.
     */
    private boolean pitchRollAnimating = false; // 是否正在动画调整俯仰角和翻滚角

    private final boolean supportsClipOut; // 是否支持剪切路径的反转
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 填充的画笔
    private final int defaultColor; // 默认颜色
    private float centerX; // 水平显示中心点的X坐标
    private float centerY; // 水平显示中心点的Y坐标

    /**
     * Fill for the two circles in the flat layout; its color is set again before each drawPath.
     */
    private final Paint outerPaint;
    /**
     * Centered angle label for the flat layout; its size is chosen on each draw.
     */
    private final Paint textPaint;
    /**
     * Target of the secondary fade in animateToDefaultColors.
     */
    private final int defaultSecondaryColor;
    /**
     * Target of animateToLeveled, and the band color while atDeathAngle is set.
     */
    private final int leveledColor;
    /**
     * Both sizes come from scale in onSizeChanged: 240·scale is used when decimals are off,
     * 230·scale when they are on.
     */
    private float smallTextSize;
    private float largeTextSize;
    /**
     * Ceiling of the view's diagonal in pixels. The band's lower corners sit at twice this value,
     * so its polygon reaches far below the view.
     */
    private int diagonal;

    /**
     * Reused on each draw to map the band corners with the same translate-then-rotate that the
     * canvas applies.
     */
    private final Matrix matrix;
    /**
     * topPath and bottomPath are circles rebuilt on each flat-layout draw and also serve as clip
     * regions. A path used as a clip before its reset still holds the previous frame's circle.
     */
    private final Path topPath;
    private final Path bottomPath;
    /**
     * The 0.0 pattern gives exactly one decimal, so 2.7 becomes "2.7" and 0 becomes "0.0".
     */
    private final DecimalFormat decimalFormat;
    private int width;
    private int height;

    /**
     * Set in onSizeChanged: two points at the vertical center on the left and right edges, and two
     * at y = 2·diagonal. draw maps these four points into bubblePath.
     */
    private Point leftCenterPoint;
    private Point rightCenterPoint;
    private Point rightBottomPoint;
    private Point leftBottomPoint;
    /**
     * Raw angles from setAngles. The band layout uses these directly, while the flat layout uses
     * displayPitch and displayRoll.
     */
    private float pitch;
    private float roll;
    /**
     * onLeveledColorUpdate also reads this value to keep the leveled fade alive beyond ±88.
     */
    private float negatedPitch; // 俯仰角的负数

    private final float[] mappedPoints; // 存储重映射后的点的坐标
    private float scale; // 缩放比例
    private final Paint bandPaint; // 绘制水平带的画笔
    private Path bubblePath; // 水平泡泡的路径
    /**
     * Stroke for the four short reference lines in the band layout; draw sets its width to 4·scale
     * each time.
     */
    private final Paint linePaint;
    /**
     * Roll text in the band layout, drawn twice in opposite colors.
     */
    private final Paint labelPaint;


    // 带有两个参数的构造函数，用于初始化一些变量和Paint对象
    public LevelerView_LevelView_3(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 设置默认颜色和次级颜色
        colorMode = ColorMode.DYNAMIC; // 颜色模式为动态
        defaultSecondaryColor = -769226; // 默认的次级颜色为红色
        secondaryColor = defaultSecondaryColor; // 初始化次级颜色为默认的次级颜色
        defaultColor = getResources().getColor(R.color.colorPrimary_charcoal); // 默认颜色为主题色
        currentColor = defaultColor; // 初始化当前颜色为默认颜色
        leveledColor = getResources().getColor(R.color.activeColor); // 水平颜色为活动色
        animationState = LevelState.DEFAULT; // 动画状态为默认
        fillPaint.setColor(defaultColor); // 设置填充Paint对象的颜色为默认颜色

        // 根据Android版本判断是否支持剪切Out
        supportsClipOut = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O); // 判断是否支持剪切Out

        // 初始化路径填充Paint对象
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 创建抗锯齿的填充Paint对象

        // 初始化文本Paint对象
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG); // 创建抗锯齿和线性文本的文本Paint对象
        textPaint.setDither(true); // 使用抖动
        textPaint.setTextAlign(Paint.Align.CENTER); // 设置文本居中对齐

        // The length 40 matches the sampleIndex wrap and the count == 40 test in setAngles, so all
        // three must change together.
        angleHistory = new float[40]; // 创建一个长度为40的角度历史记录数组

        // 初始化绘图对象
        matrix = new Matrix(); // 创建矩阵对象
        topPath = new Path(); // 创建顶部路径对象
        bottomPath = new Path(); // 创建底部路径对象
        decimalFormat = new DecimalFormat("0.0"); // 创建十进制格式对象
        bubblePath = new Path(); // 创建气泡路径对象

        // 初始化点对象和Paint对象
        mappedPoints = new float[2]; // 创建映射点数组
        bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 创建抗锯齿的波段Paint对象
        // draw restores this same value whenever atDeathAngle is false and also uses it for the
        // roll label.
        bandPaint.setColor(-15000021); // 设置波段颜色

        // 初始化线条Paint对象
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 创建抗锯齿的线条Paint对象
        linePaint.setStyle(Paint.Style.STROKE); // 设置线条样式为描边

        // 初始化文本Paint对象
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG); // 创建抗锯齿和线性文本的文本Paint对象
        labelPaint.setDither(true); // 使用抖动
        labelPaint.setTextAlign(Paint.Align.CENTER); // 设置文本居中对齐
    }

    ///////////动画///////////
    // 设置俯仰角和横滚角的值，并执行动画
    private void animatePitchRoll(float pitchStart, float pitchEnd, float rollStart, float rollEnd) {
        // 将是否正在执行俯仰角和横滚角的值的动画设置为 true
        pitchRollAnimating = true;
        // 创建一个 ValueAnimator 对象，用于执行动画
        ValueAnimator pitchRollAnimator = ObjectAnimator.ofPropertyValuesHolder(
                // 设置开始和结束值，以及动画的属性
                PropertyValuesHolder.ofFloat("PITCH", pitchStart, pitchEnd),
                PropertyValuesHolder.ofFloat("ROLL", rollStart, rollEnd)
        );
        // 设置动画的持续时间为 500 毫秒
        pitchRollAnimator.setDuration(500);
        // 添加动画更新监听器，以便在动画更新时执行回调方法
        pitchRollAnimator.addUpdateListener(new PitchRollUpdateListener(this));
        // 设置动画不循环执行
        pitchRollAnimator.setRepeatCount(0);
        // 启动动画
        pitchRollAnimator.start();
    }

    // 动画更新监听器，用于更新俯仰角和横滚角的值，并在动画未执行时取消动画
    public void onPitchRollUpdate(ValueAnimator animation) {
        // 如果俯仰角和横滚角的值的动画未执行，则取消动画
        if (!pitchRollAnimating) {
            // Cancelling does not skip the rest: this frame's values are still applied below.
            animation.cancel();
        }
        // 获取新的俯仰角和横滚角的值
        displayPitch = (float) animation.getAnimatedValue("PITCH");
        // The keys PITCH and ROLL must match the PropertyValuesHolder names in animatePitchRoll,
        // which runs for 500 ms from the live angles to the snapped ones.
        displayRoll = (float) animation.getAnimatedValue("ROLL");
        // 重绘控件
        invalidate();
    }

    /**
     * Sets TO_LEVELED at once, even before the delay ends, so setAngles does not start the fade
     * again while it waits. setAngles passes a 500 ms delay and onSecondaryLeveledColorUpdate
     * passes 0. The fade lasts 200 ms, and the secondary fade runs beside it only outside DYNAMIC
     * mode.
     */
    private void animateToLeveled(int startDelay) {
        // 设置状态为动画中的到水平状态
        animationState = LevelState.TO_LEVELED;

        // 将水平动画状态设置为 true
        levelAnimating = true;

        // 如果颜色模式不是动态或当前颜色不等于水平状态下的颜色
        if (!(colorMode == ColorMode.DYNAMIC) || !(currentColor == leveledColor)) {
            // 初始化颜色动画
            ValueAnimator colorAnimation = ValueAnimator.ofArgb(currentColor, leveledColor);

            // 设置动画的时长
            colorAnimation.setDuration(200);

            // 添加更新监听器
            colorAnimation.addUpdateListener(new LeveledColorUpdateListener(this));

            // 添加动画结束监听器
            colorAnimation.addListener(new AnimationEndListener());

            // 设置不循环播放
            colorAnimation.setRepeatCount(0);

            // 设置动画开始延迟
            colorAnimation.setStartDelay(startDelay);

            // 开始动画
            colorAnimation.start();

            // 如果颜色模式不是动态且当前的次级颜色不等于水平状态下的颜色
            if (!(colorMode == ColorMode.DYNAMIC) && !(secondaryColor == leveledColor)) {
                // 初始化次级颜色动画
                ValueAnimator secondaryColorAnimation = ValueAnimator.ofArgb(secondaryColor, leveledColor);

                // 设置动画的时长
                secondaryColorAnimation.setDuration(200);

                // 添加更新监听器
                secondaryColorAnimation.addUpdateListener(new SecondaryLeveledColorUpdateListener(this));

                // 添加动画结束监听器
                secondaryColorAnimation.addListener(new  SecondaryAnimationEndListener());

                // 设置不循环播放
                secondaryColorAnimation.setRepeatCount(0);

                // 设置动画开始延迟
                secondaryColorAnimation.setStartDelay(startDelay);

                // 开始动画
                secondaryColorAnimation.start();
            }
        }
    }

    /**
     * Starts an undelayed 100 ms fade back to defaultColor under TO_DEFAULT. The state becomes
     * DEFAULT right away only when no primary fade is needed, or, outside DYNAMIC mode, when
     * secondaryColor already equals its default. Otherwise the update callbacks set DEFAULT when
     * they reach their target.
     */
    private void animateToDefaultColors() {
        // 设置当前动画状态为 TO_DEFAULT
        animationState = LevelState.TO_DEFAULT;

        // 如果当前模式不是 DYNAMIC 或者当前颜色不等于默认颜色
        if (!(colorMode == ColorMode.DYNAMIC) || !(currentColor == defaultColor)) {
            // 创建颜色动画
            ValueAnimator levelColorAnimation = ValueAnimator.ofArgb(currentColor, defaultColor);
            levelColorAnimation.setDuration(100);
            levelColorAnimation.addUpdateListener(new DefaultColorUpdateListener(this));
            levelColorAnimation.setRepeatCount(0);
            levelColorAnimation.start();

            // 动态模式下不处理次要颜色
            if (colorMode == ColorMode.DYNAMIC) {
                // The state stays TO_DEFAULT so that onDefaultColorUpdate keeps running the fade.
                return;
            }

            // 如果次要颜色不等于默认次要颜色
            if (!(secondaryColor == defaultSecondaryColor)) {
                // 创建次要颜色动画
                ValueAnimator secondaryColorAnimation = ValueAnimator.ofArgb(secondaryColor,defaultSecondaryColor);
                secondaryColorAnimation.setDuration(100);
                secondaryColorAnimation.addUpdateListener(new SecondaryDefaultColorUpdateListener(this));
                secondaryColorAnimation.setRepeatCount(0);
                secondaryColorAnimation.start();
                // Returning keeps TO_DEFAULT. Falling through would set DEFAULT, and both
                // callbacks would then cancel their fades on the next frame.
                return;
            }
        }
        // 否则将动画状态设置为默认状态
        animationState = LevelState.DEFAULT;
    }
    // 动画结束监听器，将水平动画状态设置为 false
    public class AnimationEndListener extends AnimatorListenerAdapter {
        /**
         * onAnimationEnd also runs after cancel(), so a fade stopped by a state change still
         * clears levelAnimating.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // 水平动画结束后将水平动画状态设置为 false
            levelAnimating = false;
        }
    }
    // 次级动画结束监听器，将水平动画状态设置为 false
    public class SecondaryAnimationEndListener extends AnimatorListenerAdapter {
        /**
         * Both end listeners clear the same flag, so the first fade to end or be cancelled clears
         * it.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // 次级动画结束后将水平动画状态设置为 false
            levelAnimating = false;
        }
    }
    // 默认状态下，更新颜色动画
    public void onDefaultColorUpdate(ValueAnimator animation) {
        // 如果不在默认状态下，则取消动画
        if (animationState != LevelState.TO_DEFAULT) {
            // Any state other than TO_DEFAULT means another transition took over. This fade stops
            // and leaves currentColor at its last value.
            animation.cancel();
            return;
        }

        // 获取最新的颜色值并更新当前颜色
        int color = (int) animation.getAnimatedValue();
        // currentColor is updated even outside DYNAMIC mode, so the next fade starts from wherever
        // this one stopped.
        currentColor = color;

        // 如果颜色已经达到默认颜色，则将动画状态设置为默认状态
        if (color == defaultColor) {
            animationState = LevelState.DEFAULT;
        }

        // 只有在动态模式下，才将当前颜色设置为填充颜色
        if (colorMode == ColorMode.DYNAMIC) {
            // Only in DYNAMIC mode does the primary fade repaint. Otherwise the secondary fade
            // drives fillPaint.
            fillPaint.setColor(color);
            invalidate();
        }
    }

    // 次级默认状态下，更新颜色动画
    public void onSecondaryDefaultColorUpdate(ValueAnimator animation) {
        // 如果不在默认状态下，则取消动画
        if (animationState != LevelState.TO_DEFAULT) {
            animation.cancel();
        } else {
            // 获取最新的颜色值并更新次级颜色
            int color = (int) animation.getAnimatedValue();
            if (colorMode == ColorMode.DYNAMIC) {
                // In DYNAMIC mode the animated value is ignored. animateToDefaultColors runs again
                // and restarts the primary fade from currentColor if that color still differs from
                // defaultColor.
                animateToDefaultColors();
            } else {
                secondaryColor = color;

                // 如果颜色已经达到默认次级颜色，则将动画状态设置为默认状态
                if (color == defaultSecondaryColor) {
                    animationState = LevelState.DEFAULT;
                }

                // Outside DYNAMIC mode, fillPaint follows the secondary color.
                fillPaint.setColor(color);
                invalidate();
            }
        }
    }

    // 更新水平状态动画
    public void onLeveledColorUpdate(ValueAnimator animation) {
        // 如果俯仰角小于 -88 或大于 88
        if (negatedPitch > 88 || negatedPitch < -88) {
            // Beyond ±88 the state is forced to TO_LEVELED, so this fade continues even if another
            // transition changed the state. Inside those limits, a changed state cancels it.
            animationState=LevelState.TO_LEVELED;
        } else {
            if (!(animationState == LevelState.TO_LEVELED)) {
                animation.cancel();
                return;
            }
        }
        // 获取动画值
        int newColor = (int) animation.getAnimatedValue();
        currentColor = newColor;

        // 如果当前动画值等于 leveledColor，则设置为已水平状态并震动一下
        if (newColor == leveledColor) {
            // Once LEVELED, setAngles will not restart the fade, so the vibrator is handed to
            // VibrationHelper only at the end of each fade.
            animationState = LevelState.LEVELED;
            VibrationHelper.getInstance().vibrate(vibrator, this);
        }

        // 如果处于动态模式，则将当前动画值设置为填充颜色，并刷新界面
        if (colorMode == ColorMode.DYNAMIC) {
            fillPaint.setColor(newColor);
            invalidate();
        }
    }

    /**
     * Secondary counterpart of onLeveledColorUpdate. It has no ±88 override, so any state other
     * than TO_LEVELED cancels it.
     */
    public void onSecondaryLeveledColorUpdate(ValueAnimator animation) {
        // 如果当前状态不是 TO_LEVELED，则停止动画
        if (!(animationState == LevelState.TO_LEVELED)) {
            animation.cancel();
        } else {
            // 获取动画值
            int newColor = (int) animation.getAnimatedValue();

            // 如果处于动态模式，则重新执行到水平颜色的动画，否则将当前动画值设置为次级颜色，并刷新界面
            if (colorMode == ColorMode.DYNAMIC) {
                // The value is ignored here. animateToLeveled(0) starts a fresh primary fade with
                // no delay, which in DYNAMIC mode happens only if currentColor still differs from
                // leveledColor.
                animateToLeveled(0);
            } else {
                secondaryColor = newColor;
                if (newColor == leveledColor) {
                    animationState = LevelState.LEVELED;
                }
                fillPaint.setColor(newColor);
                invalidate();
            }
        }
    }

    // 绘制水平仪界面
    @Override
    @TargetApi(26)
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // displayPitch is the negated sensor pitch from setAngles, or the snap animator's value
        // near ±90.
        float absolutePitch = Math.abs(displayPitch);
        // 根据是否显示小数选择文字大小
        float textSize;
        if (!useDecimals) {
            textSize = smallTextSize;
        } else {
            textSize = largeTextSize;
        }
        textPaint.setTextSize(textSize);
        int color;
        // The chosen color fills the background and label of the flat layout, but not the band
        // layout.
        if (useSecondaryColor) {
            color = secondaryColor;
        } else {
            color = currentColor;
        }
        // 俯仰角超过45度且未锁定时，绘制平放模式（两个圆形）
        if (!(absolutePitch <= 45f) && !lockedMode) {
            // facingUp is false only below -45, so the sign of displayPitch selects which of the
            // two color schemes is used.
            boolean facingUp = !(displayPitch < -45f);
            // Sixty degrees span the view's height; for example, a height of 1200 gives 20 px per
            // degree.
            float pixelsPerDegree = height / 60f;
            float pitchAngle;
            if (facingUp) {
                canvas.drawColor(color);
                pitchAngle = displayPitch;
            } else {
                canvas.drawColor(-1);
                pitchAngle = -displayPitch;
            }
            // pitchOffset is the tilt away from flat: 0 at 90 and -5 at 85. At 20 px per degree,
            // an offset of -5 moves the top circle's center 100 px up and the bottom one 100 px
            // down, so the circles are concentric only when the device is flat.
            float pitchOffset = pitchAngle - 90f;
            canvas.save();
            canvas.rotate(displayRoll, centerX, centerY);
            // bottomPath still holds the previous draw's circle here, since it is rebuilt below.
            // The top circle is drawn outside that area.
            if (supportsClipOut) {
                canvas.clipOutPath(bottomPath);
            } else {
                canvas.clipPath(bottomPath, Region.Op.DIFFERENCE);
            }
            topPath.reset();
            topPath.addCircle(centerX, pixelsPerDegree * pitchOffset + centerY, scale * 322f, Path.Direction.CW);
            outerPaint.setColor(facingUp ? -1 : color);
            canvas.drawPath(topPath, outerPaint);
            // The new bottom circle is then filled only inside the top circle.
            canvas.clipPath(topPath);
            bottomPath.reset();
            bottomPath.addCircle(centerX, pixelsPerDegree * -pitchOffset + centerY, scale * 332f, Path.Direction.CW);
            outerPaint.setColor(facingUp ? -1 : color);
            canvas.drawPath(bottomPath, outerPaint);
            canvas.restore();

            // 计算显示的角度文字
            String angleText;
            if (useDecimals) {
                // Tenths of a degree from flat: displayPitch 87.34 rounds to 873, which gives 27,
                // shown as -2.7 when facing up.
                float tenths = 900 - Math.abs(Math.round(displayPitch * 10f));
                // Above 89.9 the text is fixed at 0.0 on either side.
                angleText = absolutePitch > 89.9 ? decimalFormat.format(0L) : decimalFormat.format((facingUp ? -tenths : tenths) / 10f);
            } else if (absolutePitch > 89f) {
                angleText = "0";
            } else {
                // Whole degrees from flat: 87.6 rounds to 88, which gives 2, shown as -2 when
                // facing up.
                int degrees = 90 - Math.abs(Math.round(displayPitch));
                angleText = String.valueOf(facingUp ? -degrees : degrees);
            }
            // Minus signs become U+2212 and a degree sign is added, so -2.7 becomes −2.7°.
            String label = (angleText + "\u00b0").replace('-', '\u2212');

            // The second pass draws the rebuilt bottom circle outside the top circle, filling the
            // part the first pass left out.
            canvas.save();
            canvas.rotate(displayRoll, centerX, centerY);
            if (supportsClipOut) {
                canvas.clipOutPath(topPath);
            } else {
                canvas.clipPath(topPath, Region.Op.DIFFERENCE);
            }
            outerPaint.setColor(facingUp ? -1 : color);
            canvas.drawPath(bottomPath, outerPaint);
            canvas.restore();

            // 分区域绘制文字，使其在不同背景上颜色相反
            canvas.save();
            canvas.rotate(displayRoll, centerX, centerY);
            // The label is drawn three times at the same position. The first pass covers
            // everywhere in one color; the next two use the opposite color, once outside both
            // circles and once inside their overlap, so each part contrasts with what lies beneath
            // it.
            textPaint.setColor(facingUp ? color : -1);
            canvas.drawText(label, centerX, centerY + scale * 60f, textPaint);
            textPaint.setColor(facingUp ? -1 : color);
            if (supportsClipOut) {
                canvas.clipOutPath(topPath);
                canvas.clipOutPath(bottomPath);
            } else {
                canvas.clipPath(topPath, Region.Op.DIFFERENCE);
                canvas.clipPath(bottomPath, Region.Op.DIFFERENCE);
            }
            canvas.drawText(label, centerX, centerY + scale * 60f, textPaint);
            canvas.restore();

            canvas.save();
            canvas.rotate(displayRoll, centerX, centerY);
            // Clipping to both paths leaves only their intersection. textPaint keeps the color set
            // for the previous pass.
            canvas.clipPath(topPath);
            canvas.clipPath(bottomPath);
            canvas.drawText(label, centerX, centerY + scale * 60f, textPaint);
            canvas.restore();
            return;
        }

        // 竖直模式：绘制随翻滚角旋转的水平带
        canvas.drawColor(-1);
        // The matrix is reset on each frame because postTranslate and postRotate accumulate.
        matrix.reset();
        // The matrix mirrors the canvas transform below (translate by pitch, then rotate by
        // roll), so bubblePath covers the same area as the band. A pitch of 39 shifts it by half
        // the height.
        matrix.postTranslate(0f, pitch / 78f * getMeasuredHeight());
        matrix.postRotate(roll, centerX, centerY);
        bubblePath.reset();
        // The four mapped corners form bubblePath, the band's area on screen. It is later used as
        // a clip so the lines and text switch color inside the band.
        mappedPoints[0] = leftCenterPoint.x;
        mappedPoints[1] = leftCenterPoint.y;
        matrix.mapPoints(mappedPoints);
        bubblePath.moveTo(mappedPoints[0], mappedPoints[1]);
        mappedPoints[0] = rightCenterPoint.x;
        mappedPoints[1] = rightCenterPoint.y;
        matrix.mapPoints(mappedPoints);
        bubblePath.lineTo(mappedPoints[0], mappedPoints[1]);
        mappedPoints[0] = rightBottomPoint.x;
        mappedPoints[1] = rightBottomPoint.y;
        matrix.mapPoints(mappedPoints);
        bubblePath.lineTo(mappedPoints[0], mappedPoints[1]);
        mappedPoints[0] = leftBottomPoint.x;
        mappedPoints[1] = leftBottomPoint.y;
        matrix.mapPoints(mappedPoints);
        bubblePath.lineTo(mappedPoints[0], mappedPoints[1]);
        bubblePath.close();

        canvas.save();
        canvas.rotate(roll, centerX, centerY);
        canvas.translate(0f, pitch / 78f * height);
        // atDeathAngle comes from the 40-slot check in setAngles.
        if (atDeathAngle) {
            bandPaint.setColor(leveledColor);
        } else {
            bandPaint.setColor(-15000021);
        }
        // Only the top edge starts at centerY. The other sides reach past the view to leave room
        // for rotation.
        canvas.drawRect(-width, centerY, width * 2, height * 3, bandPaint);
        canvas.restore();

        // This lies between 45 and 135 exactly when |roll| does, and that range selects the
        // vertical pair of reference lines.
        float tiltFromVertical = 180f - Math.abs(roll);
        linePaint.setStrokeWidth(scale * 4f);
        // The halving uses integer division before conversion. For 1080x1920, (1920 - 1080) / 2 =
        // 420, so the vertical lines start 420 px from the top and bottom.
        float lineMargin = (height - width) / 2;
        float lineLength = scale * 140f;
        boolean vertical = tiltFromVertical <= 135f && tiltFromVertical >= 45f;

        StringBuilder builder;
        if (!useDecimals) {
            builder = new StringBuilder();
            builder.append(Math.round(roll));
        } else {
            builder = new StringBuilder();
            // Rounded to tenths first, so roll 12.34 becomes 123, then 12.3, shown as 12.3°.
            builder.append(decimalFormat.format(Math.round(roll * 10f) / 10f));
        }
        String rollText = builder.append("\u00b0").toString();

        // 绘制黑色的参考线和文字
        canvas.save();
        // The first pass draws lines and text everywhere in the -16777216 color. The pass below
        // redraws them in -1, clipped to bubblePath.
        linePaint.setColor(-16777216);
        if (vertical) {
            canvas.drawLine(centerX, lineMargin, centerX, lineMargin + lineLength, linePaint);
            canvas.drawLine(centerX, height - lineMargin, centerX, height - lineMargin - lineLength, linePaint);
        } else {
            canvas.drawLine(0f, centerY, lineLength, centerY, linePaint);
            canvas.drawLine(width - lineLength, centerY, width, centerY, linePaint);
        }
        // Only the text turns with roll; the lines stay fixed to the view.
        canvas.rotate(roll, centerX, centerY);
        labelPaint.setColor(-15000021);
        labelPaint.setTextSize(textSize);
        canvas.drawText(rollText, centerX, centerY + scale * 60f, labelPaint);
        canvas.restore();

        // 在水平带内绘制白色的参考线和文字
        canvas.clipPath(bubblePath);
        // The clip set just above is not inside save/restore, so it limits everything drawn for
        // the rest of this method.
        linePaint.setColor(-1);
        if (vertical) {
            canvas.drawLine(centerX, lineMargin, centerX, lineMargin + lineLength, linePaint);
            canvas.drawLine(centerX, height - lineMargin, centerX, height - lineMargin - lineLength, linePaint);
        } else {
            canvas.drawLine(0f, centerY, lineLength, centerY, linePaint);
            canvas.drawLine(width - lineLength, centerY, width, centerY, linePaint);
        }
        canvas.save();
        canvas.rotate(roll, centerX, centerY);
        labelPaint.setColor(-1);
        canvas.drawText(rollText, centerX, centerY + scale * 60f, labelPaint);
        canvas.restore();
    }

    // setAngles 方法用于接收传感器获取到的角度值并更新界面
    public void setAngles(float pitchValue, float rollValue, boolean useDecimals) {
        // The band layout reads these raw values directly. The flat layout reads displayPitch and
        // displayRoll, derived below.
        pitch = pitchValue; // 将传入的俯仰角值赋值给 pitch 变量
        roll = rollValue; // 将传入的翻转角值赋值给 roll 变量
        this.useDecimals = useDecimals; // 将传入的值赋值给 useDecimals 变量

        negatedPitch = -pitchValue; // 将俯仰角取负值后赋值给 negatedPitch 变量
        float absolutePitch = Math.abs(negatedPitch); // 计算 negatedPitch 的绝对值

        // The index is incremented before writing, so after each reset slots 1 to 39 receive
        // samples. Slot 0 keeps the initial 0, which lies inside the ±0.5 range.
        sampleIndex++; // 将 sampleIndex 加 1
        if (sampleIndex >= 40) { // 如果 sampleIndex 大于等于 40
            sampleIndex = 0; // 将 sampleIndex 赋值为 0
            int count = 0; // 定义计数器
            // Each slot adds 1 when inside a range and subtracts 1 when outside. count therefore
            // reaches 40 only when every slot is within 0.5 of 0, ±90 or ±180, and a single slot
            // outside gives 38.
            for (int i = 0; i < angleHistory.length; i++) { // 遍历角度历史记录数组
                // 判断当前角度值是否接近 0°、±90° 或 ±180°
                if ((angleHistory[i] > -0.5 && angleHistory[i] < 0.5) ||
                        (angleHistory[i] > 89.5 && angleHistory[i] < 90.5) ||
                        (angleHistory[i] < -89.5 && angleHistory[i] > -90.5) ||
                        (angleHistory[i] < -179.5 && angleHistory[i] > -180.5) ||
                        (angleHistory[i] > 179.5 && angleHistory[i] < 180.5)
                ) {
                    // 如果在区间内，则计数器加 1
                    count++;
                } else {
                    // 如果不在区间内，则计数器减 1
                    count--;
                }
            }
            if (count == 40) { // 如果计数器等于 40，说明所有角度值都在指定区域内
                Log.d("angleofDeath", "true" + count); // 输出日志
                atDeathAngle = true; // 将 atDeathAngle 赋值为 true
            } else { // 否则，说明有一些角度值不在指定区域内
                Log.d("angleofDeath", "false" + count); // 输出日志
                // 判断是否处于特殊情况，如果是，则重新设置 atDeathAngle 为 true
                if (atDeathAngle == true && roll == 0) {
                    atDeathAngle = true;
                } else if (atDeathAngle==true && pitch ==-90) {
                    atDeathAngle = true;
                } else {
                    atDeathAngle = false;
                }
            }
            // A fresh zeroed array starts the next window, and this call's sample is not stored.
            angleHistory = new float[40]; // 重新创建角度历史记录数组
        } else {
            // Below -45 the pitch is recorded; otherwise the roll is recorded.
            if (pitch<-45){
                angleHistory[sampleIndex]=pitch;
            }else {
                angleHistory[sampleIndex]=roll;
            }
        }

        // 如果当前角度值小于87度
        if (absolutePitch < 87) {
            // A gap over 180 is folded using Java's sign-keeping %. displayRoll -170 and
            // previousRoll 20 give -190 % 180 + 180 = 170; displayRoll 170 and previousRoll -20
            // give 10 - 180 = -170.
            float rollDifference;  // 定义一个变量 rollDifference 表示翻滚角的差值
            // 如果当前的翻滚角与上一次的翻滚角的差值超过了180度
            if (Math.abs(displayRoll - previousRoll) > 180) {
                // 如果上一次的翻滚角大于0，则将 rollDifference 设置为当前的翻滚角与上一次的翻滚角的差值加上180度
                if (previousRoll > 0) {
                    rollDifference = ((displayRoll - previousRoll) % 180) + 180;
                } else {
                    // 如果上一次的翻滚角小于等于0，则将 rollDifference 设置为当前的翻滚角与上一次的翻滚角的差值减去180度
                    rollDifference = (displayRoll - previousRoll) % 180 - 180;
                }
            } else {
                // 否则将 rollDifference 设置为当前的翻滚角与上一次的翻滚角的差值
                rollDifference = displayRoll - previousRoll;
            }
            // 如果翻滚角的差值小于0.5度或者在89.5~90.5度范围内或者在179.5度以上，且俯仰角不超过45度或处于锁定模式，则认为当前已水平
            if (((Math.abs(rollDifference) < 0.5f) || (Math.abs(rollDifference) > 89.5f && Math.abs(rollDifference) < 90.5f) || (Math.abs(rollDifference) > 179.5f)) && (absolutePitch <= 45 || lockedMode)) {
                // 如果当前的动画状态不是 LEVELED 或者 TO_LEVELED，并且当前没有进行水平调整，则判断需要将距离动画调整到水平位置
                if (!(animationState == LevelState.LEVELED) && !(animationState == LevelState.TO_LEVELED) && !levelAnimating) {
                    // A difference below 0.5 (for example -0.3), near 90, or above 179.5, together
                    // with pitch within ±45 or lockedMode, starts a fade delayed by 500 ms unless
                    // one is already pending, running or done.
                    Log.d("levelViewLog", "n firstif");
                    // 将距离动画调整到水平位置
                    animateToLeveled(500);
                }
            } else if (!(animationState == LevelState.DEFAULT) && !(animationState == LevelState.TO_DEFAULT)) {
                // The fade back runs only when the state is neither DEFAULT nor already heading
                // there.
                Log.d("levelViewLog", "c p firstif");
                // 将距离动画调整到默认位置
                animateToDefaultColors();
            }

            // 将当前的俯仰角赋值给 displayPitch
            displayPitch = negatedPitch;
            // 将负的翻滚角赋值给 displayRoll
            displayRoll = -roll;
            // Out of the snap zone, as in the 87-88 band below: the next snap may run.
            pitchRollAnimating = false;
        } else if (!((negatedPitch < 88 && negatedPitch > -88))) {
            // In the |pitch| ≥ 88 zone, displayPitch and displayRoll are left to the snap
            // animator. It starts once and is not started again until pitch leaves the zone.
            if (!pitchRollAnimating) {
                float pitchTo = (negatedPitch >= 0) ? 90 : -90;
                // Nearest multiple of 90 via Math.round: 47 gives 90, -50 gives -90, and -45 gives
                // 0 because -0.5 rounds up.
                float rollTo = Math.round(displayRoll / 90) * 90;
                animatePitchRoll(negatedPitch, pitchTo, displayRoll, rollTo);
                Log.d("levelViewLog", "c p lastcheck outer" + negatedPitch + animationState + pitchRollAnimating + levelAnimating);
                // Above +88, levelAnimating is cleared so the fade below can start even while an
                // earlier one is still flagged. Below -88 the flag is kept.
                if (negatedPitch > 88) {
                    levelAnimating = false;
                }
                Log.d("levelViewLog", "c p lastcheck outer after" + negatedPitch + animationState + pitchRollAnimating + levelAnimating);
                if (!(animationState == LevelState.LEVELED) && !(animationState == LevelState.TO_LEVELED) && !levelAnimating) {
                    Log.d("levelViewLog", "c p lastcheck" + negatedPitch + animationState + pitchRollAnimating);
                    animateToLeveled(500);
                }
            }
        } else {
            // Clearing the flag in the 87 to 88 band makes onPitchRollUpdate cancel a running snap
            // on its next frame.
            pitchRollAnimating = false;
            Log.d("levelViewLog", "c p secondcheck outer" + animationState + "angle" + negatedPitch);
            if (!(animationState == LevelState.DEFAULT) && !(animationState == LevelState.TO_DEFAULT)) {
                Log.d("levelViewLog", "c p secondcheck");
                animateToDefaultColors();
            }
            // For 87 ≤ |pitch| < 88, pitch is shown directly while roll blends toward a multiple
            // of 90 with t = (|pitch| - 87) / 3.
            displayPitch = negatedPitch;
            // displayRoll计算
            float negRoll = -roll;
            if (-45 >= negRoll || negRoll >= 45) {
                float rollOffset, rollAdjust, rollMultiplier;
                if (45 < Math.abs(negRoll) && Math.abs(negRoll) < 135) {
                    // Blend factor t = (|pitch| - 87) / 3 is about 0 at 87 and 1/3 at 88. Example:
                    // negRoll 60 and |pitch| 87.6 give t = 0.2, so displayRoll = 60·0.8 + 90·0.2 =
                    // 66. Negative rolls blend toward -90 (and below -135 toward -180) alike.
                    rollMultiplier = 1 - (absolutePitch - 87) / 3;
                    rollOffset = negRoll * rollMultiplier;
                    rollAdjust = Math.signum(negRoll) * 90 * ((absolutePitch - 87) / 3);
                } else {
                    // At |negRoll| of exactly 45 or 135, or 180 and beyond, this test holds and
                    // displayRoll becomes 0. Between 135 and 180 it blends toward ±180; for
                    // example, negRoll 150 at |pitch| 87.6 gives 150·0.8 + 180·0.2 = 156.
                    if ((135 >= negRoll || negRoll >= 180) && (-180 >= negRoll || negRoll >= -135)) {
                        rollOffset = 0;
                        rollAdjust = 0;
                    } else {
                        rollMultiplier = 1 - (absolutePitch - 87) / 3;
                        rollOffset = negRoll * rollMultiplier;
                        rollAdjust = Math.signum(negRoll) * 180 * ((absolutePitch - 87) / 3);
                    }
                }
                displayRoll = rollOffset + rollAdjust;
            } else {
                // Within ±45 the roll only shrinks toward 0: negRoll 30 at |pitch| 87.6 gives
                // 30·0.8 = 24.
                float rollOffset = 1 - ((absolutePitch - 87) / 3);
                displayRoll = (rollOffset * negRoll);
            }
        }
        // Every branch ends in a redraw, including the snap zone, where the animator's updates
        // also redraw.
        invalidate();
    }

    // 在视图的大小改变时被调用的方法，用于计算和设置一些绘制相关的变量
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 保存当前视图的宽度和高度
        width = w;
        // scale treats 1100 px of the shorter side as 1, so 1080x1920 gives 1080/1100 ≈ 0.982.
        // Sizes, radii and offsets in draw are multiplied by it.
        height = h;
        // 根据当前视图的宽度和高度计算出缩放因子，确保视图可以适应设备屏幕并且不会被裁剪
        scale = (h > w ? w : h) / 1100f;
        // 计算视图的对角线长度
        diagonal = (int) Math.ceil(Math.sqrt(width * width + height * height));

        // 计算视图的中心点坐标
        centerX = w / 2f;
        centerY = h / 2f;

        // 初始化一些关键点的坐标
        leftCenterPoint = new Point(0, (int) centerY);
        // For 1080x1920 the diagonal is ceil(2202.9) = 2203, so the two lower points sit at y
        // 4406, far below the view.
        rightCenterPoint = new Point(width, (int) centerY);
        rightBottomPoint = new Point(width, Math.round(2f * diagonal));
        leftBottomPoint = new Point(0, Math.round(2f * diagonal));

        // 计算大文本和小文本的尺寸
        largeTextSize = 230f * scale;
        smallTextSize = 240f * scale;
        }
}
