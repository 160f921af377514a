/*
 * Runs a compass screen that lays a camera preview under the dial, shows the device coordinates
 * with direction suffixes and a reverse-geocoded place name, and colours a magnetic field reading.
 * Tilt readings from SensorTracker switch the camera preview and fade an animated camera mask in
 * and out, and they also turn the compass dial. A separate SensorEventListener watches the
 * accuracy of one chosen sensor. When accuracy drops, it opens a non-cancelable calibration dialog
 * with a tutorial animation, and it shares the calibrating flag and timestamps with checkAccuracy.
 * That calibration path works only while the application's premium LiveData gives true. onResume
 * registers sensors, location updates and camera scanning, onPause releases them, and onDestroy
 * also cancels pending address lookups.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewStub
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.dev.bytes.adsmanager.AdManager
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.ApplicationClass_AppDelegatex
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.SensorTracker
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.app.ActivityBase
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.borrowed.AngleData
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.CameraScanner
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.CoordinateFormatter
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.LocationTracker
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.PermissionHelper
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.PreferenceHelper
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.TutorialAnimator
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.VibrationHelper
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.view.CompassScreenx_NewLevelerView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.ViewfinderView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import java.util.Locale
import java.util.Random
import kotlin.math.abs

/**
 * Registers itself as the listener on the LocationTracker and SensorTracker it creates in
 * onCreate, so their callbacks land in the overrides below.
 */
class ActivityTestingCompass : ActivityBase(), LocationTracker.OrientationListener, PermissionHelper.LocationUpdateListener,
    SensorTracker.SensorListener {

    /**
     * True from startCalibration until endCalibration. It keeps both from running twice, and while
     * it is set the compass view gets no new lying angles.
     */
    private var calibrating = false
    /**
     * Mirrors the premium LiveData. While false, checkAccuracy does nothing, and onPause and
     * onResume leave the accuracy listener alone.
     */
    private var calibrationEnabled: Boolean = false
    private var orientationSensor: Sensor? = null
    private var compassView: CompassScreenx_NewLevelerView? = null
    private var cameraMaskInAnim: Animation? = null
    private var cameraMaskOutAnim: Animation? = null
    private var sensorManager: SensorManager? = null
    /**
     * Time of the last successful calibration. checkAccuracy waits more than 3000 ms after it
     * before low accuracy can start another one. It starts at 0, so the first low reading
     * qualifies at once.
     */
    private var lastCalibratedTime: Long = 0
    /**
     * Only accuracy changes are handled here, since readings come through SensorTracker. With the
     * orientation sensor chosen, magneticSensor is null and the first branch applies; otherwise
     * the magnetometer's accuracy is checked.
     */
    private val sensorListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {}

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

            if (isCompassAttached() && magneticSensor == null && sensor.type == Sensor.TYPE_ORIENTATION) {
                checkAccuracy(accuracy)
            } else if (isCompassAttached() && sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
                checkAccuracy(accuracy)
            }
        }
    }
    private var magneticSensor: Sensor? = null
    private var tutorialLayout: LinearLayout? = null
    private var tutorialImage: ImageView? = null
    private var tutorialAnimator: TutorialAnimator? = null

    private var handler: Handler? = null
    private var timeoutTask: TimeoutRunnable? = null
    /**
     * 60 000 ms, the delay before the timeout task runs after calibration starts.
     */
    private val timeoutMillis = (1000 * 60).toLong()
    private var locationTracker: LocationTracker? = null
    private var sensorTracker: SensorTracker? = null
    private var permissionHelper: PermissionHelper? = null
    private var lastLocation: Location? = null
    /**
     * Set when calibration starts. With the orientation sensor, calibration can only finish once
     * more than 3000 ms have passed from this time.
     */
    private var calibrationStartTime: Long = 0
    /**
     * Cached direction suffixes, each a space plus a localized direction string. They keep their
     * last value when updateDirectionLabels skips an unavailable coordinate.
     */
    private var northSouthLabel = ""
    private var eastWestLabel = ""
    private var cameraScanner: CameraScanner? = null
    /** Parent of the address lookups, cancelled with the screen. */
    private val addressLookups = Job()
    private var barcodeView: DecoratedBarcodeView? = null
    private var viewfinder: ViewfinderView? = null
    /**
     * True while the tilt hides the camera preview; written by onSensorChanged.
     */
    private var maskHidden = false
    private var longitudeText: TextView? = null
    private var latitudeText: TextView? = null
    private var magneticText: TextView? = null
    private var addressText: TextView? = null
    private var rootView: View? = null
    private var calibrationDialog: Dialog? = null
    private var calibrationStub: ViewStub? = null

    /**
     * Ends calibration and cancels the pending timeout. endCalibration itself returns early when
     * no calibration is running.
     */
    private fun finishCalibration() {
        endCalibration()
        stopTimeout()
    }

    /**
     * Returning when already calibrating means repeated low-accuracy events open only one dialog.
     */
    private fun startCalibration() {
        if (calibrating) return

        // Keep the screen on while the calibration tutorial is visible
        val rootWithWindow = rootView
        val baseCtx = if (rootWithWindow != null) rootWithWindow.context else null
        // The keep-screen-on flag is added only when the root view's context is an
        // ActivityCompass. Any other context makes the safe cast null, and the flag is skipped.
        val actualActivity = baseCtx as? ActivityCompass
        actualActivity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        calibrationStartTime = System.currentTimeMillis()
        // The dialog is built on the first calibration and reused after that.
        // showMainLoadingAdDialog also binds the tutorial views from it.
        if (calibrationDialog == null) {
            rootView?.let { showMainLoadingAdDialog(it) }
        } else {
            calibrationDialog?.show()
        }
        val img = calibrationDialog?.findViewById<ImageView>(R.id.img_tutorial)
        img?.setBackgroundResource(R.drawable.tutorial_bg)
        // The tutorial image is looked up in the dialog, because the tutorial layout is the
        // dialog's content.
        tutorialAnimator?.start(
            calibrationDialog?.findViewById<ImageView>(R.id.img_tutorial),
            R.drawable.tutorial_animation
        )
        compassView?.viewShot
        tutorialLayout?.startAnimation(
            AnimationUtils.loadAnimation(
                rootView?.context,
                R.anim.calibration_tutorial_in
            )
        )
        // Set after the dialog and animations are running. From here on, onSensorChanged stops
        // passing lying angles to the compass view.
        calibrating = true
        VibrationHelper.getInstance().update(false, false, true)
    }

    /**
     * Relies on tutorialAnimator from initCameraMask and on tutorialLayout, which was bound when
     * the dialog was first built.
     */
    private fun endCalibration() {
        if (!this.calibrating) return

        tutorialAnimator!!.stop()
        tutorialLayout!!.startAnimation(
            AnimationUtils.loadAnimation(
                rootView?.context,
                R.anim.calibration_tutorial_out
            )
        )
        calibrationDialog?.dismiss()
        calibrating = false
        VibrationHelper.getInstance().update(false, true, false)
        Toast.makeText(rootView?.context, R.string.calibrate_success, Toast.LENGTH_LONG).show()
        // Starts the 3000 ms cooldown that checkAccuracy checks before a new calibration.
        lastCalibratedTime = System.currentTimeMillis()

        val rootWithWindow = rootView
        val baseCtx = if (rootWithWindow != null) rootWithWindow.context else null
        val actualActivity = baseCtx as? ActivityCompass
        actualActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Does nothing until the show_location preference is true. initLocation,
     * onRequestPermissionsResult and initLocation's permission check are what set it.
     */
    override fun onLocationChanged(location: Location?) {
        if (!PreferenceHelper.appActions.prefs(this).getBoolean("show_location", false)) {
            return
        }

        lastLocation = location
        if (lastLocation != null) {
            val lat: Double? = lastLocation!!.latitude
            val lon: Double? = lastLocation!!.longitude
            // Example: latitude -33.5 and longitude 151.2 produce the south and east suffixes,
            // which are appended to the formatted numbers below.
            updateDirectionLabels(lon, lat)

            val latSb = StringBuilder()
            latSb.append(if (lat != null) CoordinateFormatter.format(lat) else null)
            latSb.append(northSouthLabel)
            latitudeText?.text = latSb.toString()

            val lonSb = StringBuilder()
            lonSb.append(if (lon != null) CoordinateFormatter.format(lon) else null)
            lonSb.append(eastWestLabel)
            longitudeText?.text = lonSb.toString()

            // The geocoder lookup runs off the main thread
            val addressLookup: suspend () -> Address? = {
                GlobalScope.async(Dispatchers.IO) { lookupAddress(lastLocation) }.await()
            }
            // Launched as a child of addressLookups, so the cancel in onDestroy stops it. The
            // result is applied on the UI thread, because it touches a TextView.
            GlobalScope.launch(addressLookups) {
                val address = addressLookup()
                runOnUiThread {
                    if (address == null) return@runOnUiThread
                    val addrLine = String.format(
                        "%s, %s",
                        address.locality,
                        address.countryName
                    )
                    // The address is dropped when locationTracker is missing or not active, so a
                    // late result does not overwrite the text.
                    if (locationTracker == null || !locationTracker!!.isActive) return@runOnUiThread
                    addressText?.text = addrLine
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * A blocking Geocoder call, which is why it runs on Dispatchers.IO. It returns the first of at
     * most one result. It returns null for a null location, an empty list, or any exception,
     * including a missing utilHelper.
     */
    private fun lookupAddress(location: Location?): Address? {
        if (location == null) {
            return null
        }
        try {
            val locale: Locale = Locale(ApplicationClass_AppDelegatex.utilHelper!!.language)
            val geocoder: Geocoder = Geocoder(this, locale)
            val addresses: List<Address> =
                geocoder.getFromLocation(location.latitude, location.longitude, 1)
            return if (addresses.size > 0) addresses[0] else null
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Order matters here. The viewfinder must be found before initLocation, because
     * changeMaskColor and setLaserVisibility dereference it. initCameraMask must set compassView
     * before any sensor callback calls isCompassAttached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_testing_compass)
        rootView = findViewById(android.R.id.content)
        barcodeView = findViewById<DecoratedBarcodeView>(R.id.cameraPreview)
        viewfinder = findViewById<ViewfinderView>(R.id.zxing_viewfinder_view)
        longitudeText = findViewById<TextView>(R.id.longitudeText)
        latitudeText = findViewById<TextView>(R.id.latitudeText)
        magneticText = findViewById<TextView>(R.id.magnaticTextView)
        addressText = findViewById<TextView>(R.id.addressText)
        cameraScanner = CameraScanner(this, barcodeView)
        cameraScanner!!.initialize(intent, savedInstanceState)
        // The camera stays off here. startScanning is called only when
        // locationTracker.isAvailable(false, this) holds, in initLocation, onRestart or onResume.
        cameraScanner!!.setCameraActive(false)
        locationTracker = LocationTracker(this)
        locationTracker!!.setListener(this)
        sensorTracker = SensorTracker(this).also { it.setSensorListener(this) }
        // initLocation replaces the tracker created just above with a new LocationTracker. It sets
        // the listener again only when that tracker is available.
        this.initLocation()
        initCameraMask(this)
        initSensors(this)
        val adsConfig = AdManager.getAdsConfig()
        // The settings button gets its click handler only when the ads config exists and its
        // is_main_native flag is true.
        if (adsConfig != null && adsConfig.getBoolean("is_main_native")) {
            findViewById<ImageView>(R.id.goToSettingsIcon).setOnClickListener {
                startActivity(
                    Intent(
                        this@ActivityTestingCompass,
                        ActivitySettings::class.java
                    )
                )
            }
        }

    }

    protected override fun onDestroy() {
        super.onDestroy()
        // Cancelling the parent job stops any address coroutine still waiting, so no result
        // arrives after the screen is gone.
        addressLookups.cancel()
        locationTracker?.stopUpdates()
        if (magneticSensor != null || orientationSensor != null) {
            sensorManager?.unregisterListener(sensorListener)
        }
        // After the scanner is released, premiumLiveData is reset to false for the whole
        // application.
        cameraScanner?.destroy()
        (application as? ApplicationClass_AppDelegatex)?.premiumLiveData?.postValue(false)
    }

    /**
     * The accuracy listener and the calibration tutorial are released only when calibration is
     * enabled, mirroring onResume. The tilt tracker, location updates and camera are released in
     * every case.
     */
    override fun onPause() {
        super.onPause()
        if (calibrationEnabled) {
            locationTracker?.stopUpdates()
            if (magneticSensor != null || orientationSensor != null) {
                sensorManager?.unregisterListener(sensorListener)
            }

            if (calibrating) {
                tutorialAnimator?.stop()
                VibrationHelper.getInstance().update(false, false, false)
            }
        }
        locationTracker?.stopUpdates()
        sensorTracker?.unregister()
        cameraScanner?.pause()

    }

    /**
     * Only the second result entry is read. With two or more results and that one granted,
     * location updates start and show_location is stored as true. The camera scanner receives
     * every result, whatever the request code.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (grantResults.size > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            permissionHelper?.requestLocationUpdates(this)
            PreferenceHelper.appActions.prefs(this).edit()
                .putBoolean("show_location", true).apply()
        }
        cameraScanner?.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    /**
     * Runs after the activity was stopped and before it starts again. It restarts scanning when
     * the tracker is available and resets location updates when show_location is on.
     */
    override fun onRestart() {
        super.onRestart()
        if (locationTracker != null && locationTracker!!.isAvailable(false, this)) {
            cameraScanner?.startScanning()
        }
        if (PreferenceHelper.appActions.prefs(this)
                .getBoolean("show_location", false)
        ) {
            permissionHelper?.resetLocationUpdates(this, false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (calibrationEnabled) {
            locationTracker?.startUpdates()

            // Only one of the two sensors is non-null, because initSensors picks exactly one. The
            // listener is therefore registered once, at game rate.
            if (magneticSensor != null) {
                sensorManager?.registerListener(
                    sensorListener,
                    magneticSensor,
                    SensorManager.SENSOR_DELAY_GAME
                )
            }
            if (orientationSensor != null) {
                sensorManager?.registerListener(
                    sensorListener,
                    orientationSensor,
                    SensorManager.SENSOR_DELAY_GAME
                )
            }
            // If calibration was running at pause, the dialog is shown again unless it is already
            // showing. The tutorial animation and vibration state then restart.
            if (calibrating) {
                if (calibrationDialog != null && calibrationDialog!!.isShowing) {
                    if (calibrationDialog == null) {
                        rootView?.let { showMainLoadingAdDialog(it) }
                    }
                } else {
                    calibrationDialog?.show()
                }
                tutorialAnimator?.start(tutorialImage, R.drawable.tutorial_animation)
                VibrationHelper.getInstance().update(false, false, true)
            }
        }
        locationTracker?.startUpdates()
        sensorTracker?.register(this)
        // onPause paused the camera; a pause without a stop never reaches onRestart.
        if (locationTracker != null && locationTracker!!.isAvailable(false, this)) {
            cameraScanner?.startScanning()
        }
    }

    protected override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cameraScanner?.saveState(outState)
    }

    /**
     * Does the same registration as the calibration part of onResume. The premium observer calls
     * it when premium turns true mid-session, so the accuracy listener starts without waiting for
     * the next resume.
     */
    private fun resumeSensors(context: Context) {
        locationTracker?.startUpdates()

        if (magneticSensor != null) {
            sensorManager?.registerListener(
                sensorListener,
                magneticSensor,
                SensorManager.SENSOR_DELAY_GAME
            )
        }
        if (orientationSensor != null) {
            sensorManager?.registerListener(
                sensorListener,
                orientationSensor,
                SensorManager.SENSOR_DELAY_GAME
            )
        }
        if (calibrating) {
            if (calibrationDialog != null && calibrationDialog!!.isShowing) {
                if (calibrationDialog == null) {
                    rootView?.let { showMainLoadingAdDialog(it) }
                }
            } else {
                calibrationDialog?.show()
            }
            tutorialAnimator?.start(tutorialImage, R.drawable.tutorial_animation)
            VibrationHelper.getInstance().update(false, false, true)
        }
    }

    /**
     * Each mask animation sets its final visibility only in onAnimationEnd. So the camera_mask
     * visibility that onSensorChanged reads changes when a fade finishes, not when it starts.
     */
    private fun initCameraMask(context: Context) {
        tutorialAnimator = TutorialAnimator(context)
        this.compassView = findViewById<View>(R.id.compass_screen) as CompassScreenx_NewLevelerView
        this.compassView?.attachLayout(findViewById<RelativeLayout>(R.id.screeView))
        this.cameraMaskInAnim = AnimationUtils.loadAnimation(context, R.anim.camera_mask_in)
        this.cameraMaskInAnim?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                findViewById<ImageView>(R.id.camera_mask).clearAnimation()
                findViewById<ImageView>(R.id.camera_mask).visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }

        })
        this.cameraMaskOutAnim = AnimationUtils.loadAnimation(context, R.anim.camera_mask_out)
        this.cameraMaskOutAnim?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                findViewById<ImageView>(R.id.camera_mask).clearAnimation()
                findViewById<ImageView>(R.id.camera_mask).visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }

        })


    }

    /**
     * Runs only once, while tutorialLayout is still null. Both views are looked up inside the
     * calibration dialog, which must already exist because the casts are non-null.
     */
    private fun bindTutorialViews() {
        if (tutorialLayout == null) {
            calibrationStub?.inflate()
            this.tutorialImage = calibrationDialog?.findViewById<View>(R.id.img_tutorial) as ImageView
            this.tutorialLayout = calibrationDialog?.findViewById<View>(R.id.lyt_tutorial) as LinearLayout
        }
    }

    /**
     * Non-cancelable, so the back button cannot close it; endCalibration dismisses it. It is
     * themed through a ContextThemeWrapper on the root view's context.
     */
    fun createCalibrationDialog(resource: Int, view: View): Dialog {
        val calibrationDialog =
            Dialog(ContextThemeWrapper(rootView?.context, R.style.AlertDialogTheme))
        calibrationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        calibrationDialog.setContentView(resource)
        if (calibrationDialog.window != null) {
            calibrationDialog.window?.setBackgroundDrawableResource(R.drawable.background_calibration_dialog)
        }
        calibrationDialog.setCancelable(false)
        return calibrationDialog
    }

    /**
     * Replaces calibrationDialog with a new dialog on each call. Callers invoke it only while the
     * field is null, so one dialog serves the activity's whole life.
     */
    fun showMainLoadingAdDialog(view: View) {
        calibrationDialog = this.createCalibrationDialog(R.layout.layout_calibration_dialog, view)
        bindTutorialViews()

        if (calibrationDialog == null || !calibrationDialog!!.isShowing) {
            calibrationDialog?.show()
        }
    }

    /**
     * Exactly one sensor is chosen. The magnetometer is used when there is no orientation sensor
     * or on legacy devices; otherwise the orientation sensor is used.
     */
    private fun initSensors(context: Context) {
        sensorManager = context.applicationContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        if (lacksOrientationSensor(sensorManager!!) || CoordinateFormatter.isLegacyDevice()) {
            this.magneticSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        } else {
            this.orientationSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ORIENTATION)
        }


        // calibrationEnabled starts from the LiveData's current value. The observer reacts only to
        // true, so a later false leaves it enabled, and resumeSensors runs before the flag is set.
        val premiumLiveData: LiveData<Boolean>? =
            (getApplication() as? ApplicationClass_AppDelegatex)?.premiumLiveData
        if (premiumLiveData != null) {
            val premium: Boolean? = premiumLiveData.value
            if (premium != null) {
                this.calibrationEnabled = premium
            }
        }
        if (premiumLiveData != null) {
            premiumLiveData.observe(
                this,
                Observer<Boolean> { premium ->
                    if (premium) {
                        resumeSensors(context)
                        calibrationEnabled = premium
                    }
                })
        }
    }

    private fun initLocation() {
        // Gives the viewfinder mask a random translucent tint and turns its laser on before
        // location checks start.
        changeMaskColor(null)
        setLaserVisibility(true)
        permissionHelper = PermissionHelper(this)
        this.locationTracker = LocationTracker(this)
        // show_location becomes true when location services are on and coarse permission is
        // granted. It is never cleared here.
        if (permissionHelper!!.isLocationEnabled(this) && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            PreferenceHelper.appActions.prefs(this).edit()
                .putBoolean("show_location", true).apply()
        }
        if (!isFinishing && locationTracker!!.isAvailable(false, this)) {
            locationTracker?.setListener(this)
            cameraScanner?.startScanning()
            // On API 23 and up, updates are requested only with the permission granted and
            // show_location on. Below 23 the preference alone decides, as runtime permissions do
            // not exist there.
            if (((ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && PreferenceHelper.appActions.prefs(this)
                    .getBoolean("show_location", false))
            ) {
                permissionHelper?.requestLocationUpdates(this)
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (PreferenceHelper.appActions.prefs(this)
                        .getBoolean("show_location", false)
                ) {
                    permissionHelper?.requestLocationUpdates(this)
                }
            }
        } else {
            // Without an available tracker the listener is cleared, but startUpdates still runs
            // below.
            locationTracker?.setListener(null)
        }
        locationTracker?.startUpdates()
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on request code 101 with data present, location enabled and RESULT_OK. It then
        // applies the same request rules as initLocation.
        if (requestCode == 101 && data != null && permissionHelper!!.isLocationEnabled(
                this
            ) && resultCode == Activity.RESULT_OK
        ) {
            if ((ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && PreferenceHelper.appActions.prefs(this)
                    .getBoolean("show_location", false)
            ) {
                permissionHelper?.requestLocationUpdates(this)
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (PreferenceHelper.appActions.prefs(this)
                        .getBoolean("show_location", false)
                ) {
                    permissionHelper?.requestLocationUpdates(this)
                }
            }
        }
    }

    /**
     * Removes the posted task and drops both handler and task, so the next startTimeout builds
     * fresh ones. It expects a task posted by startTimeout.
     */
    private fun stopTimeout() {
        handler?.removeCallbacks(timeoutTask!!)
        handler = null
        timeoutTask = null
    }

    /**
     * Creates the Handler and task lazily and posts the task 60 000 ms ahead.
     */
    private fun startTimeout() {
        if (handler == null) {
            handler = Handler()
        }
        if (timeoutTask == null) {
            timeoutTask = TimeoutRunnable()
        }
        handler!!.postDelayed(timeoutTask!!, this.timeoutMillis)
    }

    // -404.0 marks a coordinate that is not available
    private fun updateDirectionLabels(longitude: Double?, latitude: Double?) {
        // Latitude 0 counts as north and longitude 0 as east. Example: latitude -12.5 and
        // longitude 130.8 give the south and east strings. A null latitude leaves the north/south
        // suffix unchanged, while a null longitude selects west.
        if (longitude != -404.0 && latitude != -404.0) {
            if (latitude != null) {
                if (latitude >= 0) {
                    northSouthLabel = " " + getString(R.string.direction_north)
                } else {
                    northSouthLabel = " " + getString(R.string.direction_south)
                }
            }

            if (longitude != null && longitude >= 0) {
                eastWestLabel = " " + getString(R.string.direction_east)
            } else {
                eastWestLabel = " " + getString(R.string.direction_west)
            }
        }
    }

    fun onRotationChanged(
        azimuth: Float,
        pitch: Float,
        roll: Float,
        degreeData: AngleData?
    ) {
        TODO("Not yet implemented")
    }

    override fun onSensorChanged(
        event: SensorEvent?,
        pitch: Float, roll: Float, rotation: Float,
        list: Sensor?
    ) {
        // The camera preview and mask_overlay show only for |pitch| strictly between 45 and 135
        // degrees. Example: pitch -90 shows them, while pitch 45 or 150 hides them.
        if (abs(pitch) > 45.0f && abs(pitch) < 135.0f) {
            barcodeView?.visibility = View.VISIBLE
            maskHidden = false
            if (findViewById<View?>(R.id.mask_overlay) != null) {
                findViewById<View>(R.id.mask_overlay).setVisibility(View.VISIBLE)
            }
        } else {
            barcodeView?.visibility = View.GONE
            maskHidden = true
            if (findViewById<View?>(R.id.mask_overlay) != null) {
                findViewById<View?>(R.id.mask_overlay).visibility = View.GONE
            }
        }

        if (isCompassAttached()) {
            // With the orientation sensor chosen, accuracy is also checked from each event, which
            // must be non-null here.
            if (magneticSensor == null) {
                checkAccuracy(event!!.accuracy)
            }
            // The dial turns against the heading, as in CompassFragment.
            compassView?.setCompassDirection(-rotation)

            val lyingAngle = abs(pitch)
            // While calibrating, the compass view keeps its last lying angle.
            if (!this.calibrating) {
                this.compassView?.updateLyingAngle(lyingAngle)
            }
            val maskVisibility = findViewById<ImageView>(R.id.camera_mask).visibility
            val maskAnimation: Animation? = findViewById<ImageView>(R.id.camera_mask).animation
            // Example: pitch -90 gives a lying angle of 90 and side 1, so the mask fades out.
            // Pitch 45 gives side 0, and pitch 150 fails the 135 limit; both fade the mask back
            // in.
            val side =
                if (lyingAngle > 45.0f) 1 else if (lyingAngle == 45.0f) 0 else -1

            if (side > 0 && lyingAngle < 135.0f) {
                // A fade starts only when no mask animation is running, so repeated readings do
                // not restart it on every frame.
                if (maskAnimation == null || !maskAnimation.hasStarted() || maskAnimation.hasEnded()) {
                    if (maskVisibility == View.VISIBLE) {
                        findViewById<ImageView>(R.id.camera_mask).startAnimation(
                            this.cameraMaskOutAnim
                        )
                    }
                }
            } else {
                if (maskVisibility == View.GONE && (maskAnimation == null || !maskAnimation.hasStarted() || maskAnimation.hasEnded())) {
                    findViewById<ImageView>(R.id.camera_mask).startAnimation(
                        this.cameraMaskInAnim
                    )
                }
            }
        }
    }

    override fun onLocationStateChanged(provider: Int, status: Boolean) {
    }

    override fun onMagneticFieldChanged(magnitude: Float) {
        // The magnitude is truncated, so 72.8 shows as "72 μT". Readings strictly above 70 turn
        // the text red; the others, 70.0 too, turn it yellow.
        val danger = ContextCompat.getColor(this, R.color.red)
        val safe = ContextCompat.getColor(this, R.color.yellow)
        magneticText?.text =
            java.lang.StringBuilder(getString(R.string.text_magnetic_field) + " ").append(
                magnitude.toInt().toString() + " \u03bcT "
            )

        if (magnitude > 70) {
            magneticText?.setTextColor(danger)
        } else {
            magneticText?.setTextColor(safe)
        }

    }

    class TimeoutRunnable : Runnable {
        override fun run() {

        }
    }

    /**
     * True when the device has no default orientation sensor, which makes initSensors use the
     * magnetometer instead.
     */
    fun lacksOrientationSensor(sensorManager: SensorManager): Boolean {
        return sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) == null
    }

    /**
     * Needs the viewfinder found in onCreate; initLocation calls it with true.
     */
    fun setLaserVisibility(visible: Boolean) {
        viewfinder!!.setLaserVisibility(visible)
    }

    /**
     * Needs compassView set by initCameraMask. Sensor and accuracy callbacks skip compass work
     * while the view is detached.
     */
    fun isCompassAttached(): Boolean {
        return compassView!!.isAttachedToWindow
    }

    fun checkAccuracy(accuracy: Int) {
        if (calibrationEnabled) {
            // Accuracy below SENSOR_STATUS_ACCURACY_HIGH starts calibration and the timeout when
            // more than 3000 ms have passed since the last success. Otherwise a magnetometer setup
            // finishes at once, and an orientation setup finishes only after more than 3000 ms of
            // calibrating. Example: low accuracy 1 second after a success skips the first branch
            // and, with the magnetometer, reaches finishCalibration.
            if (accuracy < SensorManager.SENSOR_STATUS_ACCURACY_HIGH && System.currentTimeMillis() - lastCalibratedTime > 3000) {
                if (!calibrating) {
                    startCalibration()
                    startTimeout()
                    return
                }
                return
            } else if (magneticSensor != null) {
                finishCalibration()
                return
            } else if (calibrating && System.currentTimeMillis() - calibrationStartTime > 3000) {
                finishCalibration()
                return
            } else {
                return
            }
        }


    }

    fun changeMaskColor(view: View?) {
        val random = Random()
        // Alpha 100 out of 255 keeps the mask translucent. Each colour channel is drawn from 0 to
        // 255, since nextInt excludes 256.
        val color = Color.argb(
            100,
            random.nextInt(256),
            random.nextInt(256),
            random.nextInt(256)
        )
        viewfinder!!.setMaskColor(color)
    }
}
