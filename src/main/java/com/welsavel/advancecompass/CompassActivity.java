/*
 * Drives a compass screen that turns a dial and a second arrow from azimuths delivered by a
 * Compass listener, shows a tilt value from the rotation-vector sensor, and shows position,
 * altitude, street address and magnetic field strength. A mode dialog switches among six layouts
 * by toggling view visibility and recording clickType; the two map layouts load a
 * SupportMapFragment, and gotLocation moves its camera once onMapReady has stored the map. When
 * location permission is granted through setupCompass's request, fetch_GPS computes a great-circle
 * bearing from the current fix to a fixed point and stores it in prefs; later openings read it
 * back through GetFloat to show and rotate the second arrow. Sensor listening and the compass
 * start and stop with the activity lifecycle, and closing an interstitial ad from either ad helper
 * finishes the activity.
 */
package com.welsavel.advancecompass;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welsavel.adsmanager.AdmobUtils;
import com.welsavel.adsmanager.FacebookAdsUtils;
import com.welsavel.adsmanager.MopubUtils;
import com.welsavel.advancecompass.utils.CircleOverlayView;
import com.welsavel.advancecompass.utils.Compass;
import com.welsavel.advancecompass.utils.GPSTracker;
import com.welsavel.advancecompass.utils.Utils;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.utils.CurrentLocation;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.view.CapturePreviewx_New;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.mopub.mobileads.MoPubView;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import github.nisrulz.screenshott.ScreenShott;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

/**
 * One instance receives location, map-ready, sensor and interstitial callbacks, so the fields
 * below are shared state that all of those callbacks read and write.
 */
@SuppressWarnings("ALL")
public class CompassActivity extends AppCompatActivity implements CurrentLocation.LocationResult, OnMapReadyCallback,
        SensorEventListener, AdmobUtils.AdmobInterstitialListener, FacebookAdsUtils.FacebookInterstitialListner {

    public MenuItem item;
    boolean isSatelite = false;
    /**
     * Set to 1 through 6 by the six mode entries in onCreate; onMapReady only checks it for 6,
     * which selects the satellite map.
     */
    int clickType;
    /**
     * dialog asks the user to calibrate, dialog_popup is the mode menu, and dialogcalb is the
     * calibration help opened from iv_show_tutorial.
     */
    Dialog dialog, dialog_popup, dialogcalb;
    private static final String TAG = "CompassActivity";
    TextView tv_magnetic_field, tv_angle;
    RelativeLayout rl_main_compass;
    ImageView imageDial;
    ImageView iv_compas_cam_dim;
    CapturePreviewx_New capturePreview;
    private ImageView iv_show_tutorial;
    private ImageView iv_compas_cam;
    private Sensor rotationVectorSensor;
    RelativeLayout rl_magnetic_val;
    RelativeLayout rl_compas;
    private SensorManager sensorManager;
    private Compass compass;
    /**
     * Last azimuth the dial was animated to; the next RotateAnimation starts from its negative so
     * consecutive rotations join without a jump.
     */
    private float currentAzimuth;
    ImageView arrowViewQiblat;
    public LocationManager locationManager;
    /**
     * Multiplier from radians to degrees used by update; its negative sign is cancelled there by
     * the extra -1 factor.
     */
    private static final int FROM_RADS_TO_DEGS = -57;
    /**
     * Activity-private preferences from getPreferences, holding only the "isCalibrate" flag; prefs
     * below is a separate store.
     */
    SharedPreferences sharedPref;
    public Menu menu_2;
    ConstraintLayout rl_latlng;
    private TextView tv_latitude, tv_longitude, tv_altitude;
    private TextView mLocationTxt;
    /**
     * Null until onMapReady runs, so gotLocation moves the camera only after a map mode has loaded
     * the fragment.
     */
    private GoogleMap mMap;
    private LatLng tiltLatLog;
    private boolean digitalcompas = false;
    GPSTracker gps;
    private ImageView iv_map_compas_digital;
    /**
     * Store used by SaveBoolean, GetBoolean, SaveFloat and GetFloat for "permission_granted" and
     * "kiblat_derajat".
     */
    SharedPreferences prefs;
    private File file;
    private ScreenShot screenShot;
    private ImageView iv_map_compas_telescope;

    CircleOverlayView circleOverlayView;
    CurrentLocation currentLocation;
    MoPubView mBannerAdView;
    RelativeLayout mTopBgLayout;
    RelativeLayout mBottomBgLayout;

    /**
     * Root view of the map fragment, captured before getMapAsync; onMapReady searches it to
     * reposition the my-location button.
     */
    View mapView;

    private ImageView mBackImg;
    private RelativeLayout mRlTypesBtn;
    RelativeLayout rl_map_fragment;
    private MopubUtils mopubUtils;

    private boolean isInterLoaded = false;
    /**
     * Result of currentLocation.getLocation from the startup permission grant; decides whether the
     * calibration prompt may appear at the end of onCreate.
     */
    boolean isGpsCheck = false;

    /**
     * Window brightness as it was at creation; every mode except night passes it back to dimLight.
     */
    float defaultBrightness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // onSensorChanged receives its readings once onResume registers the listener.
            rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }

        mTopBgLayout = findViewById(R.id.top_bg_layout);
        mBottomBgLayout = findViewById(R.id.bottom_bg_layout);

        mBannerAdView = findViewById(R.id.banner_ad_view);
        mopubUtils = new MopubUtils(this);
        // The banner is loaded once here; the two map modes hide it and the other modes make it
        // visible again.
        mopubUtils.loadBannerAd(mBannerAdView);

        sharedPref = this.getPreferences(Context.MODE_PRIVATE);

        arrowViewQiblat = findViewById(R.id.main_image_qiblat);

        tv_altitude = findViewById(R.id.tv_altitude);
        rl_magnetic_val = findViewById(R.id.rl_magnetic_val);
        iv_show_tutorial = findViewById(R.id.iv_show_tutorial);
        rl_compas = findViewById(R.id.rl_compas);
        tv_longitude = findViewById(R.id.tv_longitude);
        tv_latitude = findViewById(R.id.tv_latitude);

        rl_latlng = findViewById(R.id.rl_latlng);

        iv_compas_cam_dim = findViewById(R.id.iv_compas_cam_dim);

        capturePreview = findViewById(R.id.cameraPreview);

        circleOverlayView = findViewById(R.id.telescope_view);
        // Without this the overlay view would skip its own drawing pass, so the telescope circle
        // would never be painted.
        circleOverlayView.setWillNotDraw(false);

        rl_map_fragment = findViewById(R.id.rl_map_fragment);

        tv_magnetic_field = findViewById(R.id.tv_magnetic_field);

        rl_main_compass = findViewById(R.id.rl_main_compass);
        tv_angle = findViewById(R.id.tv_angle);

        prefs = getSharedPreferences("", MODE_PRIVATE);
        mLocationTxt = findViewById(R.id.location_txt);

        mRlTypesBtn = findViewById(R.id.rl_types_btn);

        mBackImg = findViewById(R.id.back_img);

        currentLocation = new CurrentLocation(this);

        // Read before any mode change, so it reflects the window's brightness before night mode
        // ever dims it.
        defaultBrightness = getWindow().getAttributes().screenBrightness;

        // Camera and both location permissions are requested together at startup; only on grant is
        // a location fix requested and the camera preview shown.
        Permissions.check(this /*context*/, new String[]{Manifest.permission.CAMERA
                , Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, null /*rationale*/, null /*options*/,
                new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // The boolean from getLocation is kept so the check near the end of
                        // onCreate can decide whether to show the calibration prompt.
                        isGpsCheck = currentLocation.getLocation(CompassActivity.this);
                        capturePreview.setVisibility(View.VISIBLE);

                    }
                });

        // Keeps the display on for as long as this window is shown, so the compass stays readable
        // without touching the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dialog = new Dialog(this, R.style.CustomDialog);
        dialog_popup = new Dialog(this, R.style.CustomDialog);
        dialogcalb = new Dialog(this, R.style.CustomDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogcalb.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);
        dialogcalb.setCancelable(true);
        dialog_popup.setCancelable(true);

        // Each dialog gets its layout here, before the findViewById calls below look up its
        // buttons.
        dialog.setContentView(R.layout.calibrate_layout);
        dialog_popup.setContentView(R.layout.compas_popup_menu_dialog);
        dialogcalb.setContentView(R.layout.calibration_button_layout);

        TextView tvStandardMode = dialog_popup.findViewById(R.id.tv_standard_mode);
        TextView tvTelescope = dialog_popup.findViewById(R.id.tv_telescope);
        TextView tvNightMode = dialog_popup.findViewById(R.id.tv_night_mode);
        TextView tvDigital = dialog_popup.findViewById(R.id.tv_digital);
        TextView tvGoogleMaps = dialog_popup.findViewById(R.id.tv_google_maps);
        TextView tvGoogleMapsSatelite = dialog_popup.findViewById(R.id.tv_google_maps_satelite);

        // Opens the mode menu; each of its six entries re-checks a permission before switching the
        // layout.
        mRlTypesBtn.setOnClickListener(view -> {
            if (dialog_popup != null) {
                dialog_popup.show();
            }
        });

        mBackImg.setOnClickListener(view -> finish());

        // Standard mode: camera preview with the standard dial, coordinates and field strength,
        // with the telescope overlay, its bars and the map hidden.
        tvStandardMode.setOnClickListener(view -> {
            Permissions.check(this/*context*/, Manifest.permission.CAMERA, null, new PermissionHandler() {
                @Override
                public void onGranted() {
                    // A negative brightness stays negative after dimLight divides it by 255, and
                    // any negative window brightness means the system setting applies.
                    dimLight(defaultBrightness);
                    imageDial.setImageDrawable(getResources().getDrawable(R.drawable.standardmodecompas));
                    tv_angle.setTextColor(getResources().getColor(R.color.white));
                    dialog_popup.dismiss();
                    rl_latlng.setVisibility(View.VISIBLE);
                    rl_magnetic_val.setVisibility(View.VISIBLE);
                    clickType = 1;
                    rl_compas.setVisibility(View.VISIBLE);
                    circleOverlayView.setVisibility(View.GONE);
                    mTopBgLayout.setVisibility(View.GONE);
                    mBottomBgLayout.setVisibility(View.GONE);
                    mBannerAdView.setVisibility(View.VISIBLE);
                    capturePreview.setVisibility(View.VISIBLE);
                    rl_map_fragment.setVisibility(View.GONE);
                }
            });
        });

        // Telescope mode: like standard but with its own dial drawable, plus the circle overlay
        // and the top and bottom bars shown.
        tvTelescope.setOnClickListener(view -> {
            Permissions.check(this/*context*/, Manifest.permission.CAMERA, null, new PermissionHandler() {
                @Override
                public void onGranted() {
                    dimLight(defaultBrightness);
                    tv_angle.setTextColor(getResources().getColor(R.color.white));
                    clickType = 2;
                    imageDial.setImageDrawable(getResources().getDrawable(R.drawable.telescopemodecompas));
                    rl_magnetic_val.setVisibility(View.VISIBLE);
                    dialog_popup.dismiss();
                    rl_compas.setVisibility(View.VISIBLE);
                    rl_latlng.setVisibility(View.VISIBLE);
                    capturePreview.setVisibility(View.VISIBLE);
                    circleOverlayView.setVisibility(View.VISIBLE);
                    mTopBgLayout.setVisibility(View.VISIBLE);
                    mBannerAdView.setVisibility(View.VISIBLE);
                    mBottomBgLayout.setVisibility(View.VISIBLE);
                    rl_map_fragment.setVisibility(View.GONE);
                }
            });
        });

        // Night mode keeps the standard layout with the night dial and then dims the window.
        tvNightMode.setOnClickListener(view -> {
            Permissions.check(this/*context*/, Manifest.permission.CAMERA, null, new PermissionHandler() {
                @Override
                public void onGranted() {
                    dialog_popup.dismiss();
                    clickType = 3;
                    tv_angle.setTextColor(getResources().getColor(R.color.white));
                    rl_magnetic_val.setVisibility(View.VISIBLE);
                    imageDial.setImageDrawable(getResources().getDrawable(R.drawable.nightmodecompas));
                    rl_latlng.setVisibility(View.VISIBLE);
                    rl_compas.setVisibility(View.VISIBLE);
                    circleOverlayView.setVisibility(View.GONE);
                    mTopBgLayout.setVisibility(View.GONE);
                    mBottomBgLayout.setVisibility(View.GONE);
                    mBannerAdView.setVisibility(View.VISIBLE);
                    capturePreview.setVisibility(View.VISIBLE);
                    rl_map_fragment.setVisibility(View.GONE);
                    // dimLight divides by 255, so 30 gives a window brightness of about 0.12 on
                    // the 0 to 1 scale.
                    dimLight(30);
                }
            });
        });

        // Digital mode removes the dial image, swaps the arrow's drawable and hides the coordinate
        // panel.
        tvDigital.setOnClickListener(view -> {
            Permissions.check(this/*context*/, Manifest.permission.CAMERA, null, new PermissionHandler() {
                @Override
                public void onGranted() {
                    dimLight(defaultBrightness);
                    dialog_popup.dismiss();
                    clickType = 4;
                    // Resource id 0 clears the drawable; adjustGambarDial keeps animating the
                    // now-empty view.
                    imageDial.setImageResource(0);
                    arrowViewQiblat.setImageDrawable(getResources().getDrawable(R.drawable.newcompaspin));
                    tv_angle.setTextColor(getResources().getColor(R.color.white));
                    rl_latlng.setVisibility(View.GONE);
                    rl_magnetic_val.setVisibility(View.VISIBLE);
                    circleOverlayView.setVisibility(View.GONE);
                    mTopBgLayout.setVisibility(View.GONE);
                    mBottomBgLayout.setVisibility(View.GONE);
                    mBannerAdView.setVisibility(View.VISIBLE);
                    capturePreview.setVisibility(View.VISIBLE);
                    rl_map_fragment.setVisibility(View.GONE);
                }
            });

        });
        // Map mode hides the camera preview and banner, shows the map container and requests a
        // fresh fix so gotLocation can center the map.
        tvGoogleMaps.setOnClickListener(view -> {
            Permissions.check(this/*context*/, Manifest.permission.ACCESS_FINE_LOCATION, null, new PermissionHandler() {
                @Override
                public void onGranted() {
                    capturePreview.setVisibility(View.GONE);
                    dimLight(defaultBrightness);
                    dialog_popup.dismiss();
                    imageDial.setImageDrawable(getResources().getDrawable(R.drawable.googlemapscompas));
                    rl_compas.setVisibility(View.VISIBLE);
                    clickType = 5;
                    rl_latlng.setVisibility(View.GONE);
                    circleOverlayView.setVisibility(View.GONE);
                    mTopBgLayout.setVisibility(View.GONE);
                    mBottomBgLayout.setVisibility(View.GONE);
                    mBannerAdView.setVisibility(View.GONE);
                    currentLocation.getLocation(CompassActivity.this);
                    rl_map_fragment.setVisibility(View.VISIBLE);
                    SupportMapFragment mapFrag = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
                    if (mapFrag != null) {
                        mapView = mapFrag.getView();
                        // onMapReady runs asynchronously after this; mapView is set first because
                        // onMapReady reads it.
                        mapFrag.getMapAsync(CompassActivity.this);
                    }
                }
            });
        });

        // Satellite mode repeats the map mode setup but records clickType 6, which onMapReady
        // turns into a satellite map type.
        tvGoogleMapsSatelite.setOnClickListener(view -> {
            Permissions.check(this/*context*/, Manifest.permission.ACCESS_FINE_LOCATION, null, new PermissionHandler() {
                @Override
                public void onGranted() {
                    dimLight(defaultBrightness);
                    clickType = 6;
                    dialog_popup.dismiss();
                    rl_compas.setVisibility(View.VISIBLE);
                    imageDial.setImageDrawable(getResources().getDrawable(R.drawable.googlemapsatellites));
                    rl_latlng.setVisibility(View.GONE);
                    capturePreview.setVisibility(View.GONE);
                    circleOverlayView.setVisibility(View.GONE);
                    mTopBgLayout.setVisibility(View.GONE);
                    mBottomBgLayout.setVisibility(View.GONE);
                    currentLocation.getLocation(CompassActivity.this);
                    rl_map_fragment.setVisibility(View.VISIBLE);
                    mBannerAdView.setVisibility(View.GONE);
                    SupportMapFragment mapFrag = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
                    if (mapFrag != null) {
                        mapView = mapFrag.getView();
                        mapFrag.getMapAsync(CompassActivity.this);
                    }
                }
            });
        });

        // Opens the calibration help dialog, whose two buttons only dismiss it.
        iv_show_tutorial.setOnClickListener(view -> {
            if (dialogcalb != null) {
                dialogcalb.show();
            }
        });

        TextView tvDontShowAgain = dialog.findViewById(R.id.dont_show_again);
        TextView tvCloseTxt = dialog.findViewById(R.id.close_txt);

        TextView tvYoutube = dialogcalb.findViewById(R.id.youtube);
        TextView tvCloseTxtCalb = dialogcalb.findViewById(R.id.close_txt);

        tvCloseTxt.setOnClickListener(view -> dialog.dismiss());

        // Saves "isCalibrate" so the startup check below never shows the calibration prompt again.
        tvDontShowAgain.setOnClickListener(view -> {
            SharedPreferences.Editor edit = sharedPref.edit();
            edit.putBoolean("isCalibrate", true);
            edit.apply();
            dialog.dismiss();
        });

        tvCloseTxtCalb.setOnClickListener(view -> dialogcalb.dismiss());

        tvYoutube.setOnClickListener(view -> {
            dialogcalb.dismiss();
        });

        // The prompt shows only when isGpsCheck is already true at this point and the user has not
        // chosen "don't show again".
        if (isGpsCheck) {
            if (!sharedPref.getBoolean("isCalibrate", false)) {
                dialog.show();
            }
        }


        // imageDial must be assigned before setupCompass creates the compass, because each azimuth
        // update animates it.
        imageDial = findViewById(R.id.main_image_dial);
        setupCompass();
    }

    /**
     * Closing an interstitial ends the screen; the failed and loaded callbacks do nothing.
     */
    @Override
    public void onInterstitialAdClose() {
        finish();
    }

    @Override
    public void onInterstitialAdFailed() {

    }

    @Override
    public void onInterstitialAdLoaded() {

    }

    /**
     * Captures rl_main_compass as a bitmap, saves it to the pictures folder and toasts the saved
     * file's path.
     */
    class ScreenShot extends AsyncTask<Void, Void, Void> {
        Context context;

        ScreenShot(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The capture is posted to the UI thread because drawing a view into a bitmap touches
            // the view hierarchy; doInBackground itself returns at once.
            runOnUiThread(() -> {
                Bitmap bitmap = ScreenShott.getInstance().takeScreenShotOfView(rl_main_compass);
                try {
                    file = ScreenShott.getInstance().saveScreenshotToPicturesFolder(context, bitmap, "my_screenshot_filename");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Toast.makeText(context, file.toString(), Toast.LENGTH_SHORT).show();
            if (screenShot != null) {
                screenShot.cancel(true);
            }
        }
    }

    /**
     * Same as the other ad helper: closing the interstitial finishes the activity and the
     * remaining callbacks do nothing.
     */
    @Override
    public void onFbInterstitialAdClose() {
        finish();
    }

    @Override
    public void onFbInterstitialAdLoaded() {

    }

    @Override
    public void onFbInterstitialAdFailed() {

    }

    @Override
    public void onFbInterstitialAdClick() {

    }

    @Override
    public void onFbInterstitialAdImpression() {

    }

    /**
     * Takes a value on a 0 to 255 scale and stores it divided by 255 as the window's brightness.
     */
    public void dimLight(float percent) {
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        layout.screenBrightness = percent / 255;
        getWindow().setAttributes(layout);
    }

    /**
     * Starts the compass when the activity becomes visible; onResume starts it as well, and
     * onPause and onStop both stop it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "start compass");
        if (compass != null) {
            compass.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The rotation-vector listener is removed here and added again in onResume, so readings stop
        // while the activity is paused.
        sensorManager.unregisterListener(this);
        if (compass != null) {
            compass.stop();
        }
    }

    /**
     * Re-registers the rotation-vector listener removed in onPause, at the normal delay rate,
     * which is enough for the tilt text.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, rotationVectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
        if (compass != null) {
            compass.start();
        }

    }

    /**
     * Stops the compass when the activity is no longer visible, matching the start in onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "stop compass");
        if (compass != null) {
            compass.stop();
        }
    }

    /**
     * If a previous grant was saved, shows the stored bearing; otherwise on API 23 and up asks for
     * location with request code 1, handled in onRequestPermissionsResult. In both cases it then
     * builds the compass and attaches the listener, which starts delivering once onStart or
     * onResume calls start.
     */
    private void setupCompass() {
        if (GetBoolean("permission_granted")) {
            getBearing();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);
        }
        compass = new Compass(this);
        // Each azimuth turns the dial, then the arrow, then updates the heading text; the order
        // matters because adjustArrowQiblat relies on currentAzimuth already being set.
        Compass.CompassListener cl = new Compass.CompassListener() {
            @Override
            public void onNewAzimuth(final float azimuth) {
                adjustGambarDial(azimuth);
                adjustArrowQiblat(azimuth);

                // The degrees are truncated, not rounded: 200.7 gives "200° S".
                tv_angle.setText(((int) azimuth) + "\u00B0 " + getDirectionText(azimuth));
            }

            @Override
            public void magneticField(final float magneticField) {

                // The pattern "0" rounds to a whole number, so 48.6 is shown as "49 μT".
                DecimalFormat df = new DecimalFormat("0");
                String magneticFieldStr = df.format(magneticField);
                tv_magnetic_field.setText(magneticFieldStr + " \u03BCT");

            }
        };

        compass.setListener(cl);
    }

    /**
     * Rotates the dial opposite to the heading about its center so the dial's north keeps pointing
     * north: going from 10 to 30 animates from -10 to -30 over 500 ms, and fillAfter holds the
     * final angle.
     */
    public void adjustGambarDial(float azimuth) {
        Animation an = new RotateAnimation(-currentAzimuth, -azimuth,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        currentAzimuth = azimuth;
        an.setDuration(500);
        an.setRepeatCount(0);
        an.setFillAfter(true);
        imageDial.startAnimation(an);
    }

    /**
     * Offsets the dial rotation by the stored bearing. With a stored bearing of 120 and an azimuth
     * of 30 the arrow settles at 90 degrees; with no bearing stored GetFloat returns 0 and the
     * arrow turns exactly like the dial.
     */
    public void adjustArrowQiblat(float azimuth) {
        float qiblaBearing = GetFloat("kiblat_derajat");
        // adjustGambarDial runs first in onNewAzimuth and has already set currentAzimuth to this
        // azimuth. So the arrow starts and ends at the stored bearing minus the new azimuth.
        Animation an = new RotateAnimation(-currentAzimuth + qiblaBearing, -azimuth + qiblaBearing,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        currentAzimuth = azimuth;
        an.setDuration(500);
        an.setRepeatCount(0);
        an.setFillAfter(true);
        arrowViewQiblat.startAnimation(an);
    }

    /**
     * Shows the arrow only when a bearing above 0.0001 was stored, since GetFloat's default of 0
     * stands for nothing stored.
     */
    public void getBearing() {
        double qiblaBearing = GetFloat("kiblat_derajat");
        if (qiblaBearing > 0.0001) {

            if (item != null) {
                item.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.gps_off));
            }

            arrowViewQiblat.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * SaveBoolean and SaveFloat write with apply, so the write is asynchronous but later reads in
     * this process already see the new value.
     */
    public void SaveBoolean(String Key, Boolean Value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Key, Value);
        editor.apply();
    }

    public Boolean GetBoolean(String Key) {
        return prefs.getBoolean(Key, false);
    }

    public void SaveFloat(String Key, Float Value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(Key, Value);
        editor.apply();
    }

    /**
     * Returns 0 for a missing key, which getBearing treats as no stored bearing.
     */
    public Float GetFloat(String Key) {
        return prefs.getFloat(Key, 0);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.compas_toolbar_menu, menu);
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The location request that setupCompass makes: once granted, the bearing is taken and
        // getBearing shows it on later openings.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only grantResults[0], the fine-location entry requested first, is checked; the saved
            // flag makes later setupCompass calls go to getBearing instead of asking again.
            SaveBoolean("permission_granted", true);
            fetch_GPS();
        }
    }

    /**
     * Takes one fix from GPSTracker; with location off it shows the settings alert, with a fix
     * near (0, 0) it only sets the off icon, and otherwise it computes, stores and announces the
     * bearing and shows the arrow.
     */
    public void fetch_GPS() {
        gps = new GPSTracker(CompassActivity.this);

        if (gps.canGetLocation()) {
            double latitude = gps.getLatitude();

            Log.e("TAG", "GPS is on");
            double longitude = gps.getLongitude();

            double tolerance = 0.001;
            // A position of (0, 0) means no fix was obtained
            if ((Math.abs(latitude) < tolerance) && (Math.abs(longitude) < tolerance)) {
                if (item != null) {
                    item.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.gps_off));
                }
            } else {
                if (item != null) {
                    item.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.gps_on));
                }
                double logmecca = 39.826206;
                double latmecca = 21.422487;
                double sigma = (logmecca - longitude);
                // Initial great-circle bearing from the current position to the fixed point, moved
                // from atan2's range of -180 to 180 into 0 to 360 by adding 360 and taking the
                // remainder: -90 becomes 270. At latitude 0 on the point's own longitude sigma is
                // 0, atan2 gets 0 over a positive value and the bearing is 0, due north.
                double kiblat_derajat = (Math.toDegrees(Math.atan2(Math.sin(Math.toRadians(sigma)) * Math.cos(Math.toRadians(latmecca)), Math.cos(Math.toRadians(latitude)) * Math.sin(Math.toRadians(latmecca)) - Math.sin(Math.toRadians(latitude)) * Math.cos(Math.toRadians(latmecca)) * Math.cos(Math.toRadians(sigma)))) + 360) % 360;
                SaveFloat("kiblat_derajat", (float) kiblat_derajat);

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.qibla_direction_activity) + " " + (float) kiblat_derajat + " " + getResources().getString(R.string.degree_from_north), Toast.LENGTH_LONG).show();

                arrowViewQiblat.setVisibility(View.VISIBLE);
            }
        } else {
            // No usable provider: the user is pointed to location settings and nothing is stored,
            // so the arrow keeps its previous state.
            gps.showSettingsAlert();

            if (item != null) {
                item.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.gps_off));
            }
        }
    }

    /**
     * Ignores a null location; all view updates are posted to the UI thread. Coordinates are shown
     * through Utils.formatDms and the address comes from getAddress.
     */
    @Override
    public void gotLocation(Location location) {
        if (location != null) {
            runOnUiThread(() -> {
                String longitude = Utils.formatDms(location.getLongitude());
                String latitude = Utils.formatDms(location.getLatitude());
                tv_latitude.setText(latitude);
                tv_longitude.setText(longitude);
                DecimalFormat df = new DecimalFormat("0.0");
                // One decimal place: an altitude of 12.34 is shown as "12.3 m".
                String altitude = df.format(location.getAltitude());
                tv_altitude.setText(altitude + " m");
                mLocationTxt.setText(getAddress(location.getLatitude(), location.getLongitude()));
                if (mMap != null) {
                    tiltLatLog = new LatLng(location.getLatitude(), location.getLongitude());
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // The camera is only moved when a map exists; zoom 15 frames the streets
                    // around the fix.
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(15).build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            });
        }
    }

    /**
     * Returns the first address line of the first geocoder result, a fixed message when the
     * geocoder returns no results, and an empty string when the lookup throws.
     */
    private String getAddress(final double latitude, final double longitude) {
        String address = "";
        try {
            Geocoder geocoder = new Geocoder(CompassActivity.this, Locale.getDefault());
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);

            if (addressList.size() > 0) {
                address = addressList.get(0).getAddressLine(0);
            } else {
                address = "Address not available on this location.";
            }
        } catch (Exception e) {
            Log.e("Exception: ", e.getMessage());
        }
        return address;
    }

    /**
     * Stores the map for gotLocation, then enables the my-location layer only when both location
     * permissions are held, since that layer requires them.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (mMap == null) {
            return;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            mMap.getUiSettings().setMapToolbarEnabled(false);

            if (mMap != null && mapView.findViewById(1) != null) {
                // Move the my-location button to the bottom of the map
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((View) mapView.findViewById(1)
                        .getParent()).findViewById(2)
                        .getLayoutParams();
                // addRule with 0 clears ALIGN_PARENT_TOP.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                // Margins are right and bottom, 30 units each after Utils.convertPixelsToDp,
                // keeping the button off the screen's edge.
                layoutParams.setMargins(0, 0, Utils.convertPixelsToDp(30, this), Utils.convertPixelsToDp(30, this));
                // Satellite imagery only for clickType 6, normal tiles otherwise; the heading text
                // turns black over either map so it stays readable.
                if (clickType == 6) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    tv_angle.setTextColor(getResources().getColor(R.color.black));
                } else {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    tv_angle.setTextColor(getResources().getColor(R.color.black));
                }
            }
        }
    }

    private double roundTwoDecimal(float f) {
        double d = f;
        return d * 100.0 / 100.0;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Turns the rotation vector into a rotation matrix, remaps it with the X and Z axes for a
     * device held upright, and shows the roll angle from getOrientation as whole degrees in
     * tv_pitch.
     */
    private void update(float[] vectors) {
        float[] rotationMatrix = new float[9];
        SensorManager.getRotationMatrixFromVector(rotationMatrix, vectors);
        float[] adjustedRotationMatrix = new float[9];
        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, adjustedRotationMatrix);
        float[] orientation = new float[3];
        SensorManager.getOrientation(adjustedRotationMatrix, orientation);
        float roll = orientation[2];
        // With roll 0.5 rad, pitchDeg = -1 × 0.5 × -57 = 28.5, and the text shows (int) -28.5,
        // which is "-28".
        float pitchDeg = -1 * roll * FROM_RADS_TO_DEGS;
        TextView tvPitch = findViewById(R.id.tv_pitch);
        tvPitch.setText("" + (int) (-pitchDeg));

    }

    /**
     * Each rotation-vector reading goes straight to update; the azimuth shown on the dial comes
     * from the separate Compass listener, not from here.
     */
    @Override
    public final void onSensorChanged(SensorEvent event) {
        update(event.values);
    }

    /**
     * Splits the circle into eight 45 degree sectors centered on the compass points, with N
     * covering 337.5 up to 360 and 0 up to 22.5: 200 gives "S", 340 gives "N". A negative azimuth
     * matches no branch and yields an empty string.
     */
    public String getDirectionText(float azimuth) {
        String directionText = "";

        if ((azimuth >= 0 && azimuth < 22.5) || azimuth >= 337.5) {
            directionText = "N";
        } else if (azimuth >= 22.5 && azimuth < 67.5) {
            directionText = "NE";
        } else if (azimuth >= 67.5 && azimuth < 112.5) {
            directionText = "E";
        } else if (azimuth >= 112.5 && azimuth < 157.5) {
            directionText = "SE";
        } else if (azimuth >= 157.5 && azimuth < 202.5) {
            directionText = "S";
        } else if (azimuth >= 202.5 && azimuth < 247.5) {
            directionText = "SW";
        } else if (azimuth >= 247.5 && azimuth < 292.5) {
            directionText = "W";
        } else if (azimuth >= 292.5 && azimuth < 337.5) {
            directionText = "NW";
        }
        return directionText;
    }
}
