/*
 * Hosts a leveler screen inflated from a layout and passes sensor angles on to its child views.
 * onAngleChanged hands each AngleData to the construction level view. setGradienterDirection sends
 * pitch and roll to the attitude indicator and converts them into two axis tilts for the testing
 * view. The constructor inflates first and only then looks up and configures the children, so each
 * view field refers to a view in that inflated tree. The ids of the lying and portrait containers
 * are exposed through two overrides.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.LevelerView_LevelView_3;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.ViewTestingView;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.app.LevelerView_LyingPortrait;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.borrowed.AngleData;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.borrowed.LevelUpdateListener;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.borrowed.LevelerView_Practice_Construction;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.CoordinateFormatter;

public class GradienterScreenx_NewLevelerViewInterface extends LevelerView_LyingPortrait implements LevelUpdateListener
{
    private LevelerView_Practice_Construction constructionView;
    private FrameLayout portraitLayout;
    private GradienterViewx_New lyingGradienter;
    private ViewTestingView testingView;
    private final LevelerView_LevelView_3 attitudeIndicator;
    private FrameLayout lyingLayout;
    private GradienterViewx_New portraitGradienter;
    private LineLevelViewx_New portraitLineView;
    private TextView lyingAngleText;
    private TextView portraitAngleText;

    public GradienterScreenx_NewLevelerViewInterface(Context context)
    {
        this(context, null);
    }

    /**
     * The layout must hold every id looked up below with a view of the cast class, because each
     * result is used directly.
     */
    public GradienterScreenx_NewLevelerViewInterface(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // With attachToRoot true the inflated tree becomes this view's children, so the
        // findViewById calls below search it.
        LayoutInflater inflater = (LayoutInflater)getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gradienter_screen, this, true);

        constructionView = (LevelerView_Practice_Construction)findViewById(R.id.constructionLevelView);
        portraitLayout = (FrameLayout)findViewById(R.id.gradienter_layout_portrait);
        lyingGradienter = (GradienterViewx_New)findViewById(R.id.gradienter_view_lying);
        testingView = (ViewTestingView)findViewById(R.id.testingview);

        attitudeIndicator= (LevelerView_LevelView_3)findViewById(R.id.attitude_indicator);

        testingView.setIsPortrait(false);
        // This gradienter renders without hardware acceleration.
        lyingGradienter.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        lyingGradienter.setIsPortrait(false);

        lyingLayout = (FrameLayout)findViewById(R.id.gradienter_layout_lying);
        portraitGradienter = (GradienterViewx_New)findViewById(R.id.gradienter_view_portrait);
        portraitGradienter.setIsPortrait(true);
        portraitLineView = (LineLevelViewx_New)findViewById(R.id.gradienter_view_portrait1);
        portraitLineView.setIsPortrait(true);
        lyingAngleText = ((TextView)findViewById(R.id.layout_angle_lying));
        portraitAngleText = ((TextView)findViewById(R.id.layout_angle_portrait));
        // One typeface loaded from the assets is shared by both angle labels.
        Typeface typeface = CoordinateFormatter.loadTypeface(getContext().getAssets(),"fontnumber_light.ttf");
        this.lyingAngleText.setTypeface(typeface);
        this.portraitAngleText.setTypeface(typeface);
    }

    /**
     * Returns the lying-orientation gradienter, the one switched to software rendering in the
     * constructor.
     */
    public GradienterViewx_New getGradientObject(){
        return lyingGradienter;
    }

    @Override
    public int getLyingViewId()
    {
        return R.id.gradienter_layout_lying;
    }

    @Override
    public int getPortraitViewId()
    {
        return R.id.gradienter_layout_portrait;
    }

    /**
     * This is the vertical centre in the view's own pixels, for example 600 for a 1200-pixel-tall
     * view.
     */
    @Override
    public float getRotationCenterY()
    {
        return getHeight() / 2.0F;
    }

    /**
     * Forwards each update unchanged. The other child views receive values only through
     * setGradienterDirection.
     */
    @Override
    public void onAngleChanged(AngleData angleData)
    {
        constructionView.setSensorData(angleData);
    }

    public void setGradienterDirection(float pitchAngle,float rollAngle, AngleData angleData)
    {
        // Pitch and roll reach the attitude indicator and the bubble; angleData is not used.
        // The bubble takes the tilts from flat along the screen's x and y axes, worked out from the
        // pitch (90 when flat) and the roll in the screen's plane.
        attitudeIndicator.setAngles(pitchAngle,rollAngle,false);
        // Worked case: pitch 60 and roll 0 give flat 0.5 and up 0.866. The first tilt is then
        // atan2(0, 0.866) = 0 and the second is atan2(0.5, 0.866) = 30. With roll 90 the two swap
        // to 30 and 0, and at pitch 90 flat is 0, so both tilts are 0.
        double flat = Math.cos(Math.toRadians(pitchAngle)), up = Math.sin(Math.toRadians(pitchAngle));
        testingView.setDirection((float) Math.toDegrees(Math.atan2(flat * Math.sin(Math.toRadians(rollAngle)), up)),
                (float) Math.toDegrees(Math.atan2(flat * Math.cos(Math.toRadians(rollAngle)), up)));
    }
}
