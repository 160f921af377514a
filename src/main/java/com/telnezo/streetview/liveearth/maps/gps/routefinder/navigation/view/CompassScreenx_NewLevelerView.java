/*
 * Shows a compass screen whose dial layout is one of eight view stubs, picked by the int
 * preference "show_compass" and swapped live when that preference changes. The constructor
 * inflates the base screen, reserves a null slot per stub, inflates and binds the chosen layout,
 * registers the preference listener and starts a Choreographer frame chain. Callers feed
 * setCompassDirection, setPressure and setAltitude. setCompassDirection refreshes the direction
 * labels, arrows and vibration at once and stores the target, while animateCompass, run each
 * frame, eases the bound dial toward it. The shared view fields are repointed by bindCompassViews
 * on every layout switch, so the setters reach the layout bound last.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.ApplicationClass_AppDelegatex;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.app.LevelerView_LyingPortrait;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.listener.CompassListener;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.Utils_BitmapsFactory;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.PreferenceHelper;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.CoordinateFormatter;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.VibrationHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetTextI18n")
public class CompassScreenx_NewLevelerView extends LevelerView_LyingPortrait {
    /**
     * Heading the dial currently shows; animateCompass moves it a step toward previousDirection
     * each frame and wraps it back into [0, 360).
     */
    private float currentDirection;
    private CompassListener compassListener;
    private TextView lyingDirectionText;
    private TextView lyingDirectionLabel;
    private ViewStub stubCompass, stubCompass2, stubCompass3, stubCompass4, stubCompass5, stubCompass6, stubCompass7,
            stubCompass8;
    private Vibrator vibrator;
    /**
     * One slot per compass choice, indexed by the "show_compass" value; a slot stays null until
     * its stub is inflated, and showOnlyStub skips null slots.
     */
    List<ViewStub> compassStubs = new ArrayList<>();
    /**
     * Latch that lets updateDirection vibrate once per 30° mark: set after a vibration, cleared as
     * soon as the rounded angle is no longer a multiple of 30.
     */
    public boolean hasReachedNorthTick = false;
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    private SharedPreferences preferences;
    private ImageView directionLeft;
    private ImageView directionRight;
    private TextView angleText;
    private Typeface typeface;
    private TextView portraitDirectionText;
    private TextView portraitDirectionLabel;
    /**
     * Holds the latest heading from setCompassDirection, in [0, 360) as currentDirection is;
     * animateCompass eases currentDirection toward it.
     */
    private float previousDirection;
    /**
     * Dial, pressure and altitude views of the active layout; bindCompassViews replaces all three
     * on each layout switch.
     */
    private PressureAltitudex_New altitudeView;
    private PressureAltitudex_New pressureView;
    private CompassViewx_New compassView;
    /**
     * Reposts itself from doFrame, so once posted it runs animateCompass every frame until removed
     * in onDetachedFromWindow or onAttachedToWindow.
     */
    Choreographer.FrameCallback frameCallback;
    public CompassScreenx_NewLevelerView(Context context) {
        this(context, null);
    }
    /**
     * Makes the stub at stubIndex visible and every other inflated stub GONE. On an inflated
     * ViewStub, setVisibility acts on the view that replaced it, so this switches whole compass
     * layouts without inflating again.
     */
    private void showOnlyStub(int stubIndex) {

        for(int i=0;i<compassStubs.size();i++) {
            ViewStub stub = null;
            try {
                stub = compassStubs.get(i);
            } catch (IndexOutOfBoundsException e) {
            }
            if(i==stubIndex && stub!=null) {
                stub.setVisibility(View.VISIBLE);
            } else if(stub!=null) {
                stub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the stub for stubIndex on first use only, then rebinds the views and shows it. Slot
     * 0 uses the stub and ids with suffix 6, slot 1 the unsuffixed ones, slots 2 to 5 their own
     * number, and slots 6 and 7 those with suffix 7 and 8. The null check on each field matters
     * because an inflated stub has left its parent, and calling inflate on it again would throw.
     */
    private void inflateCompassLayout(int layoutId,int stubIndex) {
        switch (stubIndex) {
            case 0:
                if(stubCompass6 ==null) {
                    stubCompass6 = findViewById(R.id.view_stub_compass6);
                    stubCompass6.setLayoutResource(layoutId);
                    stubCompass6.inflate();
                    // Fills the slot reserved in the constructor; set rather than add keeps the
                    // list index equal to stubIndex.
                    compassStubs.set(stubIndex,stubCompass6);
                }
                bindCompassViews(R.id.compass_view_6, R.id.pressure_show_6, R.id.altitude_show_6, R.id.txt_direction_lying_6, R.id.layout_direction_lying_6);
                showOnlyStub(stubIndex);
                break;
            case 1:
                if(stubCompass ==null) {
                    stubCompass = findViewById(R.id.view_stub_compass);
                    stubCompass.setLayoutResource(layoutId);
                    stubCompass.inflate();
                    compassStubs.set(stubIndex,stubCompass);
                }
                bindCompassViews(R.id.compass_view, R.id.pressure_show, R.id.altitude_show, R.id.txt_direction_lying, R.id.layout_direction_lying);
                // Only layouts 1 to 3 give their lying direction text the number typeface; the
                // others keep the font their layout sets.
                lyingDirectionText.setTypeface(typeface);
                showOnlyStub(stubIndex);
                break;
            case 2:
                if(stubCompass2 ==null) {
                    stubCompass2 = findViewById(R.id.view_stub_compass2);
                    stubCompass2.setLayoutResource(layoutId); // layout with compass view 2
                    stubCompass2.inflate();
                    compassStubs.set(stubIndex,stubCompass2);
                }
                bindCompassViews(R.id.compass_view_2, R.id.pressure_show_2, R.id.altitude_show_2, R.id.txt_direction_lying_2, R.id.layout_direction_lying_2);
                lyingDirectionText.setTypeface(typeface);
                showOnlyStub(stubIndex);
                break;
            case 3:
                if(stubCompass3 ==null) {
                    stubCompass3 = findViewById(R.id.view_stub_compass3);
                    stubCompass3.setLayoutResource(layoutId);
                    stubCompass3.inflate();
                    compassStubs.set(stubIndex,stubCompass3);
                }
                bindCompassViews(R.id.compass_view_3, R.id.pressure_show_3, R.id.altitude_show_3, R.id.txt_direction_lying_3, R.id.layout_direction_lying_3);
                lyingDirectionText.setTypeface(typeface);
                showOnlyStub(stubIndex);
                break;
            case 4:
                if(stubCompass4 ==null) {
                    stubCompass4 = findViewById(R.id.view_stub_compass4);
                    stubCompass4.setLayoutResource(layoutId);
                    stubCompass4.inflate();
                    compassStubs.set(stubIndex,stubCompass4);
                }
                bindCompassViews(R.id.compass_view_4, R.id.pressure_show_4, R.id.altitude_show_4, R.id.txt_direction_lying_4, R.id.layout_direction_lying_4);
                showOnlyStub(stubIndex);
                break;
            case 5:
                if(stubCompass5 ==null) {
                    stubCompass5 = findViewById(R.id.view_stub_compass5);
                    stubCompass5.setLayoutResource(layoutId);
                    stubCompass5.inflate();
                    compassStubs.set(stubIndex,stubCompass5);
                }
                bindCompassViews(R.id.compass_view_5, R.id.pressure_show_5, R.id.altitude_show_5, R.id.txt_direction_lying_5, R.id.layout_direction_lying_5);
                showOnlyStub(stubIndex);
                break;
            case 6:
                if(stubCompass7 ==null) {
                    stubCompass7 = findViewById(R.id.view_stub_compass7);
                    stubCompass7.setLayoutResource(layoutId);
                    stubCompass7.inflate();
                    compassStubs.set(stubIndex,stubCompass7);
                }
                bindCompassViews(R.id.compass_view_7, R.id.pressure_show_7, R.id.altitude_show_7, R.id.txt_direction_lying_7, R.id.layout_direction_lying_7);
                showOnlyStub(stubIndex);
                break;
            case 7:
                if(stubCompass8 ==null) {
                    stubCompass8 = findViewById(R.id.view_stub_compass8);
                    stubCompass8.setLayoutResource(layoutId);
                    stubCompass8.inflate();
                    compassStubs.set(stubIndex,stubCompass8);
                }
                bindCompassViews(R.id.compass_view_8, R.id.pressure_show_8, R.id.altitude_show_8, R.id.txt_direction_lying_8, R.id.layout_direction_lying_8);
                showOnlyStub(stubIndex);
                break;
            default:
                break;
        }
    }

    /**
     * Points the shared view fields at the views inside the layout just shown and marks one
     * PressureAltitudex_New as pressure and the other as altitude. Each id must exist in that
     * layout, since every result is used without a null check.
     */
    private void bindCompassViews(int compassViewId,int pressureShowId, int altitudeShowId,
                                  int directionTextId, int directionLabelId) {
        compassView = (CompassViewx_New) findViewById(compassViewId);
        pressureView = (PressureAltitudex_New) findViewById(pressureShowId);
        pressureView.setIsPressure(true);
        altitudeView = (PressureAltitudex_New) findViewById(altitudeShowId);
        altitudeView.setIsPressure(false);
        lyingDirectionText = (TextView) findViewById(directionTextId);
        lyingDirectionLabel = (TextView) findViewById(directionLabelId);
        lyingDirectionLabel.setSelected(true);
    }
    /**
     * Reacts only to the "show_compass" key. It rereads the value, default 0, through
     * PreferenceHelper instead of from prefs, then switches layout.
     */
    private void onPreferenceChanged(Context context,SharedPreferences prefs,String key) {
        if(key.equals("show_compass")) {
            int compassIndex = PreferenceHelper.instance.getPreferences(context).getInt("show_compass",0);
            applyCompassLayout(compassIndex);
        }
    }

    /**
     * Skips setText when the shown text already matches, so repeated heading updates with the same
     * value cost no text change; a null newText is never compared and is always set.
     */
    private void setTextIfChanged(TextView view, String newText) {
        if (newText != null && newText.equals(view.getText().toString())) return;
        view.setText(newText);
    }

    /**
     * Same skip rule as setTextIfChanged; on a change it also sets the spoken description, e.g.
     * label "NE" and text "45" give "NE 45°".
     */
    private void setTextWithDescription(TextView view, String newText, String contentDesc) {
        if (newText != null && newText.equals(view.getText().toString())) return;
        view.setText(newText);
        view.setContentDescription(contentDesc + " " + newText + "°");
    }

    /**
     * Shows the angle with a degree sign and the suffix, e.g. "45" with "NE" gives "45° NE".
     */
    private void setTextWithDegree(TextView view, String newText, String suffix) {
        if (newText != null && newText.equals(view.getText().toString())) return;
        view.setText(newText + "° " + suffix);
    }


    /**
     * Maps the preference value to a layout resource. As with the stubs, 0 selects layout 6, and 6
     * and 7 select layouts 7 and 8. Values outside 0 to 7 change nothing.
     */
    private void applyCompassLayout(int compassIndex) {
        switch (compassIndex) {
            case 0:
                inflateCompassLayout(R.layout.compass_layout_6,compassIndex);
                break;
            case 1:
                inflateCompassLayout(R.layout.compass_layout_1,compassIndex);
                break;
            case 2:
                inflateCompassLayout(R.layout.compass_layout_2,compassIndex);
                break;
            case 3:
                inflateCompassLayout(R.layout.compass_layout_3,compassIndex);
                break;
            case 4:
                inflateCompassLayout(R.layout.compass_layout_4,compassIndex);
                break;
            case 5:
                inflateCompassLayout(R.layout.compass_layout_5,compassIndex);
                break;
            case 6:
                inflateCompassLayout(R.layout.compass_layout_7,compassIndex);
                break;
            case 7:
                inflateCompassLayout(R.layout.compass_layout_8,compassIndex);
                break;
        }
    }
    /**
     * Negates the given value and normalizes it to get the angle shown in text, e.g. 90 gives (-90
     * + 720) % 360 = 270, which falls in the west sector. Sectors are 45° wide and centred on the
     * eight compass points. Every test is strict, so a value exactly on a boundary such as 67.5
     * fails all of them and reads as north.
     */
    private void updateDirection(float new_direction) {
        Context context = getContext();
        float inverse_direction = new_direction * -1;
        float rotation = normalizeAngle(inverse_direction);
        String directionString;
        if (rotation > 22.5 && rotation < 67.5)
            directionString = context.getString(R.string.direction_north_east);
        else if (rotation > 67.5 && rotation < 112.5)
            directionString = context.getString(R.string.direction_east);
        else if (rotation > 112.5 && rotation < 157.5)
            directionString = context.getString(R.string.direction_south_east);
        else if (rotation > 157.5 && rotation < 202.5)
            directionString = context.getString(R.string.direction_south);
        else if (rotation > 202.5 && rotation < 247.5)
            directionString = context.getString(R.string.direction_south_west);
        else if (rotation > 247.5 && rotation < 292.5)
            directionString = context.getString(R.string.direction_west);
        else if (!(rotation <= 292.5) && !(rotation >= 337.5))
            directionString = context.getString(R.string.direction_north_west);
        else directionString = context.getString(R.string.direction_north);

        // The arrows hide within 22.5° of north, the left arrow shows below 180 and the right one
        // above. Exactly 180 matches no branch and leaves both as they were.
        if(rotation<22.5 || rotation > 337.5) {
            directionLeft.setVisibility(View.INVISIBLE);
            directionRight.setVisibility(View.INVISIBLE);
        } else if(rotation<180) {
            directionLeft.setVisibility(View.VISIBLE);
            directionRight.setVisibility(View.INVISIBLE);
        } else if(rotation>180) {
            directionLeft.setVisibility(View.INVISIBLE);
            directionRight.setVisibility(View.VISIBLE);
        }

        String crs;
        crs = CoordinateFormatter.format(getContext(), R.string.angleClass, rotation);
        // Math.round gives the nearest whole degree, so 29.6 counts as the 30 mark. 359.6 rounds
        // to 360, which is a multiple of 30 but not 0, so it triggers the step vibration rather
        // than the north one. After one vibration the latch blocks repeats until the angle leaves
        // the mark: 29.6 then 30.4 vibrate once.
        if(Math.round(rotation)%30==0){
            if(Math.round(rotation)==0&&!hasReachedNorthTick){
                // reached north
                VibrationHelper.getInstance().vibrateNorth(vibrator,this);
                hasReachedNorthTick = true;
            }
            else if(Math.round(rotation) % 30 == 0 &&!hasReachedNorthTick)
            {
                // Each 30 degree Vibration
                VibrationHelper.getInstance().vibrateStep(vibrator,this);
                hasReachedNorthTick = true;

            }
        }
        else hasReachedNorthTick = false;

        // Both labels get the sector name. The three numeric views get the formatted angle: two of
        // them with a spoken description, and angleText with the sector name appended.
        setTextIfChanged(lyingDirectionLabel,directionString);
        setTextIfChanged(portraitDirectionLabel,directionString);
        setTextWithDescription(lyingDirectionText, crs, directionString);
        setTextWithDegree(angleText, crs, directionString);
        setTextWithDescription(portraitDirectionText, crs, directionString);
    }


    public void attachLayout(RelativeLayout layout_compassMap) {
    }

    @Override
    public float getRotationCenterY() {
        return getHeight() / 2.0f;
    }

    /**
     * Renders the lying-screen container into a bitmap of this view's size and returns it at half
     * width and height, e.g. 1080×1920 becomes 540×960. Returns null before layout, while either
     * size is 0. The full-size bitmap is recycled only when scaleBitmap returned a different one,
     * so the bitmap handed back is never recycled here.
     */
    public Bitmap getViewShot() {
        if (getWidth() != 0 && getHeight() != 0) {
            ViewGroup mCompassScreenLying = (ViewGroup) findViewById(R.id.compass_screen_lying);
            Bitmap large_one = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas_lrg = new Canvas(large_one);
            mCompassScreenLying.draw(canvas_lrg);
            Bitmap returned = Utils_BitmapsFactory.scaleBitmap(large_one, large_one.getWidth() / 2, large_one.getHeight() / 2);
            if (returned != large_one) {
                large_one.recycle();
            }
            return returned;
        }
        return null;
    }

    /**
     * A view taken off the screen stops its frame chain and preference listener; put back on, it
     * runs both again, one chain at a time.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        // The constructor has already posted a callback that reposts itself. Removing it first
        // keeps a single chain; two chains would call animateCompass twice per frame and double
        // the easing speed.
        Choreographer.getInstance().removeFrameCallback(frameCallback);
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        Choreographer.getInstance().removeFrameCallback(frameCallback);
    }

    @Override
    public int getLyingViewId() {
        return R.id.compass_screen_lying;
    }

    @Override
    public int getPortraitViewId() {
        return R.id.compass_screen_portrait;
    }




    /**
     * Moves currentDirection 5% of the remaining gap toward previousDirection per frame. When the
     * gap is over 300°, the target is shifted by 360° so the dial crosses 0/360 the short way.
     * Example: current 350 and target 10 give diff 340, so the target becomes 370, diff becomes
     * -20 and current becomes 351. The shifted target stays until the next setCompassDirection, or
     * until current wraps past 360 and the same check shifts it back.
     */
    public void animateCompass() {
        float diff = this.currentDirection - this.previousDirection;
        if (Math.abs(diff) > 300.0f) {
            if (diff < 0.0f) {
                this.previousDirection -= 360.0f;
                diff = this.currentDirection - this.previousDirection;
            } else {
                this.previousDirection += 360.0f;
                diff = this.currentDirection - this.previousDirection;
            }
        }
        this.currentDirection -= diff * 0.05f;
        if (this.currentDirection < 0.0f)
            this.currentDirection += 360.0f;
        else if (this.currentDirection >= 360.0f)
            this.currentDirection -= 360.0f;
        // Pushes the eased value to the bound dial both as its drawn direction and as the view's
        // rotation.
        if (Math.abs(compassView.getRotation() + this.currentDirection ) >= 0.1f) {
            compassView.setTargetDirection(this.currentDirection);
            compassView.setRotation(this.currentDirection);
            compassView.invalidate();
        }
    }
    public void setCompassListener(CompassListener compassListener) {
        this.compassListener = compassListener;
    }



    /**
     * Posts the frame callback once. doFrame reposts itself, so each extra call adds another chain
     * unless the pending one was removed first, as onAttachedToWindow does.
     */
    public void startAnimation() {
        if (frameCallback != null) {
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    /**
     * Forwards to the altitude view of the layout bound last; setPressure does the same for the
     * pressure view.
     */
    public void setAltitude(float alt){
        altitudeView.setValue(alt);
    }
    /**
     * Does nothing until a layout has bound compassView. The text shows the negated value, while
     * the dial eases toward the value as given, normalized. An input of -90 reads 90 (east) in the
     * text and sets the target to 270.
     */
    public void setCompassDirection(float direction){
        if(compassView!=null){
            updateDirection(direction);
            previousDirection = normalizeAngle(direction);
        }

    }
    public void setPressure(float pressure){
        pressureView.setValue(pressure);
    }

    /**
     * Adding 720 keeps the dividend positive for inputs of -720 and up, which puts the result in
     * [0, 360), e.g. -90 gives 270 and 405 gives 45.
     */
    private float normalizeAngle(float angle) {
        return (angle + 720f) % 360f;
    }

    /**
     * The base layout is inflated before any lookup, and the eight null slots are added before
     * applyCompassLayout calls set on them. After that the listener is registered and the frame
     * chain is started.
     */
    public CompassScreenx_NewLevelerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        vibrator = (Vibrator) ApplicationClass_AppDelegatex.getContextInstance().getSystemService(Context.VIBRATOR_SERVICE);
        ((LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.compass_screen, this, true);
        typeface = CoordinateFormatter.loadTypeface(getContext().getAssets(), "fontnumber_light.ttf");
        portraitDirectionText = (TextView) findViewById(R.id.txt_direction_portrait);
        portraitDirectionLabel = (TextView) findViewById(R.id.layout_direction_portrait);
        portraitDirectionText.setTypeface(typeface);
        directionLeft = findViewById(R.id.direction_left);
        directionRight = findViewById(R.id.direction_right);
        angleText = findViewById(R.id.angleText);

        // All eight stub fields are still null here. The adds only reserve one slot per index, so
        // that inflateCompassLayout can fill them with set.
        compassStubs.add(stubCompass);
        compassStubs.add(stubCompass2);
        compassStubs.add(stubCompass3);
        compassStubs.add(stubCompass4);
        compassStubs.add(stubCompass5);
        compassStubs.add(stubCompass6);
        compassStubs.add(stubCompass7);
        compassStubs.add(stubCompass8);

        PreferenceHelper c = PreferenceHelper.instance;
        // Applies the stored choice, default 0, right away; the listener handles only later
        // changes.
        applyCompassLayout(c.getPreferences(context).getInt("show_compass",0));
        preferences = c.getPreferences(context);
        preferenceListener = (prefs, key) -> {
            onPreferenceChanged(context,prefs,key);
        };
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);

        frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                animateCompass();
                // Schedule the next frame
                Choreographer.getInstance().postFrameCallback(this);
            }
        };
        startAnimation();

    }
}
