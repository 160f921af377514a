/*
 * Screen for the construction level that wires accelerometer readings to the leveler view.
 * onCreate inflates the layout, binds the view and creates the listener with this activity as the
 * callback target. Readings are started in onResume and stopped in onPause, so they run only while
 * the screen is in the foreground.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.borrowed;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R;

public class Activity_Borrowed_Accelerometer extends AppCompatActivity implements LevelUpdateListener{

    private LevelerView_Practice_Construction levelerView;
    private AccelerometerListener sensorListener;

    private void bindViews() {
        levelerView = findViewById(R.id.constructionLevel);
    }

    @Override
    public void onAngleChanged(AngleData sensorData) {
        // levelerView is bound in onCreate, which runs before onResume starts the readings that
        // call this.
        levelerView.setSensorData(sensorData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construction_level);
        bindViews();
        // This activity is passed in as the LevelUpdateListener, so readings reach onAngleChanged
        // and then the leveler view.
        sensorListener = new AccelerometerListener(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with start in onResume, so each resume and pause turns readings on and off once.
        sensorListener.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorListener.start();
    }
}
