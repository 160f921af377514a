/*
 * Hosts the level screen: onCreate keeps the display awake, checks for a usable sensor, and places
 * a LevelFragment into containerFragment only if one exists. When none of the three checked
 * sensors is present, a dialog appears whose OK button closes the activity, and the container
 * stays empty. onDestroy clears the keep-screen-on flag set in onCreate.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.app.ActivityBase;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.fragment.LevelFragment;

public class ActivityLeveler extends ActivityBase {

    public FrameLayout containerFragment;
    private SensorManager sensorManager;
    /**
     * Result of checkSensors in onCreate; it decides whether the fragment is added.
     */
    private boolean hasSensors;

    /**
     * Dismisses the dialog, then finishes, so the user leaves a screen that has no sensor to read.
     */
    private void finishOnOk(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        finish();
    }

    /**
     * Checks the orientation, rotation vector and magnetic field sensors. Returns false only
     * when all three are absent. The dialog's OK button finishes the activity.
     */
    public boolean checkSensors(Context context, boolean showDialog) {
        Resources resources = context.getResources();
        // A new dialog is built on every call; only its OK button finishes the activity, so
        // closing it any other way leaves the empty screen open.
        AlertDialog noSensorDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogTheme)).setTitle(resources.getString(R.string.no_sensor)).setMessage(resources.getString(R.string.no_sensor_explain)).setOnDismissListener(DialogInterface::dismiss).setPositiveButton(resources.getString(R.string.okay), (dialog, which) -> finishOnOk(dialog, which)).create();

        if( this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) == null &&
                this.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) == null &&
                this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null)
        {
            if (noSensorDialog.isShowing()) { } else if (showDialog){
                noSensorDialog.show();
            }

                return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_level);

        // Must be assigned before checkSensors, which reads it.
        this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        this.hasSensors =  checkSensors(this, true);

        this.containerFragment = findViewById(R.id.containerFragment);
        if( this.hasSensors) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace puts the fragment into the container, taking the place of any fragment
            // already there.
            transaction.replace(R.id.containerFragment, new LevelFragment());
            transaction.commit();

        }

    }


    protected void onDestroy() {
        super.onDestroy();
        // Undoes the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }


}
