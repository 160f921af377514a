/*
 * Runs a compass screen that shows coordinates, a reverse-geocoded address and the magnetic field
 * strength, and switches to a camera view with the same readings when the phone is tilted upright.
 * onCreate inflates the layout and puts off the rest of setup by 40 ms: the compass fragment, the
 * skin picker bottom sheet, the camera scanner, and an observer on the premium LiveData. When that
 * LiveData becomes true, initTrackers starts location, sensor and camera input. Those callbacks
 * write into the text views, and the "show_location" preference decides whether any location
 * output appears. The lifecycle methods stop and restart the trackers and camera in pairs, and
 * onDestroy cancels pending address lookups through one shared Job.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.os.Vibrator
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.ApplicationClass_AppDelegatex
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.SensorTracker
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.adapter.CompassSkinAdapter
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.app.ActivityBase
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.borrowed.AngleData
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.listener.AngleListener
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.fragment.CompassFragment
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.CameraScanner
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.CompassSkin
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.CoordinateFormatter
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.LocationTracker
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.PermissionHelper
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.PreferenceHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.ViewfinderView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.Random
import kotlin.math.abs

/**
 * Acts as the listener for location, orientation, click, sensor and angle events, so each tracker
 * created in initTrackers reports back into this activity's override methods.
 */
@SuppressLint("SetTextI18n")
class ActivityCompass : ActivityBase(), PermissionHelper.LocationUpdateListener,
    LocationTracker.OrientationListener,
    View.OnClickListener, SensorTracker.SensorListener, AngleListener {
    private lateinit var cameraPreview: DecoratedBarcodeView
    private lateinit var viewfinderView: ViewfinderView
    private var cameraScanner: CameraScanner? = null
    /** Parent of the address lookups, cancelled with the screen. */
    private val addressLookups = Job()
    private var isPremium:Boolean = false
    private lateinit var rootContainer :FrameLayout
    private  lateinit var longitudeText:TextView
    private  lateinit var latitudeText:TextView
    private  lateinit var magneticText:TextView
    private  lateinit var addressText:TextView
    private   lateinit var bottomSheetDialog: BottomSheetDialog
    private   lateinit var compassRecyclerView: RecyclerView
     lateinit var compassLayout: ConstraintLayout
    lateinit var  bottomSheetBehavior : BottomSheetBehavior<*>
    /**
     * Elapsed-realtime timestamp of the last click that isClickAllowed accepted; 0 lets the first
     * click through.
     */
    private var lastClickTime = 0L
    /**
     * Debounces clicks with a 1000 ms window measured from the last accepted click. Example: a
     * click at 5000 ms is accepted, one at 5600 ms is rejected and leaves the timestamp at 5000,
     * and one at 6100 ms is accepted.
     */
    fun isClickAllowed(): Boolean {
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastClickTime < 1000) { // 1 second
            return false
        }
        lastClickTime = SystemClock.elapsedRealtime()
        return true
    }

    private var locationTracker: LocationTracker? = null
    private var sensorTracker: SensorTracker? = null
    private var permissionHelper: PermissionHelper? = null
    /**
     * Set by onLocationChanged only when "show_location" is on, and read again on the IO thread by
     * the address lookup.
     */
    private var lastLocation: Location? = null
    /**
     * Holds a leading space plus a localized N/S or E/W word; updateDirections fills it, and the
     * coordinate strings append it.
     */
    private var latitudeDirection = ""
    private var longitudeDirection = ""
    /**
     * Shared with CompassSkinAdapter, so the adapter reads the list that is filled in the delayed
     * setup block.
     */
    val compassItems = ArrayList<CompassSkin>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen on for the activity's whole life; onDestroy clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_main)
        cameraPreview = findViewById<DecoratedBarcodeView>(R.id.cameraPreview)
        viewfinderView = findViewById<ViewfinderView>(R.id.zxing_viewfinder_view)
        rootContainer = findViewById(R.id.rootContainer)
        longitudeText = findViewById(R.id.longitudeText)
        latitudeText = findViewById(R.id.latitudeText)
        magneticText = findViewById(R.id.magnaticTextView)
        addressText = findViewById(R.id.addressText)


        // All setup below runs 40 ms later on the main looper, and fields such as compassLayout,
        // bottomSheetBehavior and cameraScanner are assigned only here, so code that reads the
        // lateinit ones must run after this block.
        Handler(mainLooper).postDelayed({
            window.navigationBarColor = Color.parseColor("#12151e")
            setVibrator(getSystemService(VIBRATOR_SERVICE) as Vibrator)
            val transaction = supportFragmentManager.beginTransaction()

            transaction.replace(R.id.rootContainer, CompassFragment())
            transaction.commit()
            val nav_back  = findViewById<ImageView>(R.id.nav_back)
            nav_back.setOnClickListener(View.OnClickListener {
                onBackPressed()
            })

            val cardView = findViewById<CardView>(R.id.cameraViewReadings)
            cardView.visibility = View.GONE

            // Eight skins with ids 1 through 8, shown by the adapter in a three-column grid.
            compassItems.add(CompassSkin(R.drawable.compass_v6,  1))
            compassItems.add(CompassSkin(R.drawable.compass_v,  2))
            compassItems.add(CompassSkin(R.drawable.compass_v2,  3))
            compassItems.add(CompassSkin(R.drawable.compass_v3,  4))
            compassItems.add(CompassSkin(R.drawable.compass_v4,5))
            compassItems.add(CompassSkin(R.drawable.compass_v5,  6))
            compassItems.add(CompassSkin(R.drawable.compass_v7,  7))
            compassItems.add(CompassSkin(R.drawable.compass_v8,  8))
             compassLayout = findViewById(R.id.compassskinslayout)

            // The skin picker is a persistent sheet inside the activity layout; its header expands
            // it only from the collapsed state.
            bottomSheetBehavior = BottomSheetBehavior.from(compassLayout)
            bottomSheetDialog = BottomSheetDialog(this)
            bottomSheetDialog.setContentView(layoutInflater.inflate(R.layout.compassskinslayout, null, false))
            compassLayout.findViewById<ConstraintLayout>(R.id.wrapperHeader).setOnClickListener {
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
            // Copies the saved "show_compass" choice into PreferenceHelper.compass, defaulting to
            // 0 when nothing is stored.
            PreferenceHelper.compass = PreferenceHelper.getPreferences(this).getInt("show_compass", 0)

             compassRecyclerView = compassLayout.findViewById(R.id.compassRecyclerview)
             compassRecyclerView.layoutManager = GridLayoutManager(this@ActivityCompass, 3)
             compassRecyclerView.adapter = CompassSkinAdapter(compassItems, this@ActivityCompass)
            bottomSheetBehavior.isHideable = false

            val appDelegate = application as? ApplicationClass_AppDelegatex;

            // The cast is safe-checked, so when the application is not
            // ApplicationClass_AppDelegatex there is no LiveData and the trackers are never
            // started from here.
            val premiumLiveData = appDelegate?.premiumLiveData
            if (premiumLiveData != null)
            premiumLiveData.value?.let {
                isPremium = it
            }
            // Each true value delivered to this observer calls initTrackers again, which creates
            // new helper and tracker objects.
            premiumLiveData?.observe(this) { isPremium ->
                if (isPremium) {
                    initTrackers()
                }
            }
            // The scanner is created and restored from the saved state, but left inactive until
            // startScanning is called.
            cameraScanner = CameraScanner(this@ActivityCompass, cameraPreview)


            cameraScanner?.initialize(intent, savedInstanceState)
            cameraScanner?.setCameraActive(false)
            // Setting the value to true makes the observer above run, which is the path by which
            // the trackers get started.
            premiumLiveData?.value = true
        }, 40)

        findViewById<ImageView>(R.id.goToSettingsIcon).setOnClickListener(View.OnClickListener {
            if (isClickAllowed()) {
                val intent = Intent(this@ActivityCompass, ActivitySettings::class.java)
                startActivity(intent)
            }
        })

    }

    /**
     * Needs viewfinderView, which onCreate assigns before the delayed block, because the mask
     * colour and laser are set first.
     */
    private fun initTrackers() {
        setRandomMaskColor()
        setLaserVisible(true)
        permissionHelper = PermissionHelper(this@ActivityCompass)
        locationTracker = LocationTracker(this@ActivityCompass)
        sensorTracker = SensorTracker(this@ActivityCompass)

        // Records "show_location" as true only when the helper reports location permission and
        // coarse location is also granted; it never sets it to false.
        if (permissionHelper!!.hasLocationPermission(this@ActivityCompass) &&
            ContextCompat.checkSelfPermission(
                this@ActivityCompass,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            PreferenceHelper.getPreferences(this@ActivityCompass)
                .edit().putBoolean("show_location", true).apply()

        }

        // When the location tracker is not available or the activity is finishing, the listeners
        // are cleared, but updates and sensor registration below still start.
        if (!isFinishing && locationTracker!!.isAvailable(true, this@ActivityCompass)) {
            locationTracker?.setListener(this@ActivityCompass)
            sensorTracker?.setSensorListener(this)
            cameraScanner?.startScanning()

            // From API 23 on, updates also need a runtime coarse-location grant; below 23 the
            // stored preference alone is enough.
            if (ContextCompat.checkSelfPermission(
                    this@ActivityCompass,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PreferenceHelper.getPreferences(
                    this@ActivityCompass
                )
                    .getBoolean("show_location", false)

            ) {
                permissionHelper?.requestLocationUpdates(this@ActivityCompass)
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && PreferenceHelper.getPreferences(
                        this@ActivityCompass
                    ).getBoolean("show_location", false)
                ) {
                    permissionHelper?.requestLocationUpdates(this@ActivityCompass)
                }
            }
        } else {
            locationTracker?.setListener(null)
            sensorTracker?.setSensorListener(null)
        }
        locationTracker?.startUpdates()
        sensorTracker?.register(this)
    }

    /**
     * Reads only the second result, so location updates start only when at least two permissions
     * were asked for and the second was granted; the scanner always receives the result
     * afterwards.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.size > 1) {
            if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                permissionHelper?.requestLocationUpdates(this@ActivityCompass)
                PreferenceHelper.getPreferences(this@ActivityCompass).edit()
                    .putBoolean("show_location", true).apply()
            }
        }
        cameraScanner?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Cancelling the Job stops any address coroutine still running, so it cannot write into views
     * after destruction. Resetting the premium value to false means the next setup has to set it
     * true again.
     */
    override fun onDestroy() {
        super.onDestroy()
        addressLookups.cancel()
        locationTracker?.stopUpdates()
        sensorTracker?.unregister()
        cameraScanner?.destroy()
        val appDelegate = application as? ApplicationClass_AppDelegatex;

        val premiumLiveData = appDelegate?.premiumLiveData
        premiumLiveData?.value = false
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Paired with onResume, which re-registers the trackers and restarts the camera.
     */
    override fun onPause() {
        super.onPause()
        locationTracker?.stopUpdates()
        sensorTracker?.unregister()
        cameraScanner?.pause()
    }

    /**
     * Runs only after a stop, so location updates are reset here and not on every resume.
     */
    override fun onRestart() {
        super.onRestart()
        if (locationTracker?.isAvailable(false, this@ActivityCompass) == true) {
            cameraScanner?.startScanning()
        }
        if (PreferenceHelper.getPreferences(this@ActivityCompass).getBoolean("show_location", false)) {
            permissionHelper?.resetLocationUpdates(this@ActivityCompass, false)
        }
    }

    override fun onResume() {
        super.onResume()
        // With location display off, the three text views show the not-available string, replacing
        // any old readings.
        if (!PreferenceHelper.getPreferences(this@ActivityCompass).getBoolean("show_location", false)) {
            longitudeText.text = resources.getString(R.string.not_available)
            latitudeText.text = resources.getString(R.string.not_available)
            addressText.text = resources.getString(R.string.not_available)
        }
        locationTracker?.startUpdates()
        sensorTracker?.register(this)
        // onPause paused the camera; a pause without a stop never reaches onRestart.
        if (locationTracker?.isAvailable(false, this@ActivityCompass) == true) {
            cameraScanner?.startScanning()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cameraScanner?.saveState(outState)
    }

    /**
     * Acts only on request code 101 with non-null data and RESULT_OK, then uses the same API-level
     * and preference checks as initTrackers before asking for updates.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && data != null) {
            if (permissionHelper!!.hasLocationPermission(this@ActivityCompass) && resultCode == RESULT_OK) {
                if (ContextCompat.checkSelfPermission(
                        this@ActivityCompass,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PreferenceHelper.getPreferences(
                        this@ActivityCompass
                    )
                        .getBoolean("show_location", false)
                ) {
                    permissionHelper?.requestLocationUpdates(this@ActivityCompass)
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && PreferenceHelper.getPreferences(
                        this@ActivityCompass
                    ).getBoolean("show_location", false)
                ) {
                    permissionHelper?.requestLocationUpdates(this@ActivityCompass)
                }
            }
        }
    }

    /**
     * Back collapses the skin sheet first; only a press made while it is already collapsed leaves
     * the screen.
     */
    override fun onBackPressed() {


        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
          super.onBackPressed()
        }else{
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }


    override fun onOrientationChanged(azimuth: Float, pitch: Float) {
    }

    override fun onLocationStateChanged(state: Int, enabled: Boolean) {
    }

    override fun onClick(v: View?) {
    }

    /**
     * Stops when "show_location" is off, before storing anything. A null location is stored as
     * lastLocation and then ignored.
     */
    override fun onLocationChanged(location: Location?) {
        if (!PreferenceHelper.getPreferences(this@ActivityCompass)
                .getBoolean("show_location", false)
        ) {
            return
        }
        lastLocation = location
        if (location == null) {
            return
        }
        val latitude = lastLocation?.latitude
        val longitude = lastLocation?.longitude

        updateDirections(latitude, longitude)
        // Example: latitude -33.9 gives the formatted value followed by the localized south word;
        // the camera overlay gets the same string.
        latitudeText.text = "${latitude?.let { CoordinateFormatter.format(it) }}${latitudeDirection}"
        findViewById<TextView>(R.id.latitudeTextCamera).text = "${latitude?.let { CoordinateFormatter.format(it) }}${latitudeDirection}"

        longitudeText.text =
            "${longitude?.let { CoordinateFormatter.format(it) }}${longitudeDirection}"


        findViewById<TextView>(R.id.longitudeTextCamera).text =
            "${longitude?.let { CoordinateFormatter.format(it) }}${longitudeDirection}"
        // The lookup is a child of addressLookups, so cancelling that Job cancels it. The geocoder
        // runs on the IO dispatcher, and the result is written back on the UI thread.
        GlobalScope.launch(addressLookups) {
            val address = GlobalScope.async(Dispatchers.IO) {
                getAddressFromLocation(lastLocation)
            }.await()
            runOnUiThread {
                if (address != null) {
                    // Example: locality "Paris" with country "France" becomes "Paris, France"; a
                    // null locality prints as "null".
                    val addressTxt = String.format("%s, %s", address.locality, address.countryName)
                    // The main address view changes only while the location tracker reports
                    // active, but the camera overlay label always changes.
                    if (locationTracker?.isActive == true) {
                        addressText.text = addressTxt
                    }
                    findViewById<TextView>(R.id.locationTextCamera).text= addressTxt
                }
            }
        }
    }
    /**
     * toInt truncates toward zero, so 48.7 becomes 48 and the text ends with the microtesla unit
     * and a space.
     */
    override fun onMagneticFieldChanged(magneticField: Float) {
        val value = magneticField.toInt()
        val addTxt = getString(R.string.text_magnetic_field) + " "
        val valueTxt = "$value \u03BCT "

        magneticText.text = "$addTxt$valueTxt"
        findViewById<TextView>(R.id.magnaticTextCamera).text = valueTxt

    }

    /**
     * Runs off the main thread. It returns null for a null location, an empty result list, or any
     * exception, including the one thrown when utilHelper is null.
     */
    private fun getAddressFromLocation(location: Location?): Address? {
        if (location != null) {
            try {
                // The geocoder locale comes from the app's language setting, so locality and
                // country names follow that language.
                val geocoder = Geocoder(this@ActivityCompass, Locale(ApplicationClass_AppDelegatex.utilHelper!!.language))
                val addressList =
                    geocoder.getFromLocation(location.latitude, location.longitude, 1)
                if (addressList!!.size > 0) {
                    return addressList[0]
                }
            } catch (e: Exception) {
            }
        }
        return null
    }

    /**
     * Changes the direction suffixes only when neither value equals -404.0; otherwise the previous
     * suffixes stay.
     */
    private fun updateDirections(latitude: Double?, longitude: Double?) {
        if (latitude != -404.0 && longitude != -404.0) {
            if (latitude != null) {
                // Zero counts as north; for example 0.0 gives north and -0.5 gives south.
                if (latitude >= 0.0) {
                    latitudeDirection = " " + getString(R.string.direction_north)
                } else {
                    latitudeDirection = " " + getString(R.string.direction_south)
                }
            }
            // A non-negative longitude gives east, for example 2.35. A negative or null longitude
            // gives west.
            if (longitude != null && longitude >= 0.0) {
                longitudeDirection = " " + getString(R.string.direction_east)
            } else {
                longitudeDirection = " " + getString(R.string.direction_west)
            }
        }
    }

    override fun onAngleChanged(
        rotationCurrent: Float,
        rotationTarget: Float,
        absoluteBearing: Float,
        angleClass: AngleData
    ) {

    }

    fun setVibrator(vibrator: Vibrator) {
    }
    fun setLaserVisible(visible: Boolean) {
         viewfinderView.setLaserVisibility(visible)
    }
    /**
     * Alpha 100 of 255 keeps the mask partly see-through, and each RGB channel is drawn from 0 to
     * 255 inclusive.
     */
    fun setRandomMaskColor() {
        val random = Random()
        @ColorInt val color = Color.argb(100, random.nextInt(256), random.nextInt(256), random.nextInt(256))
         viewfinderView.setMaskColor(color)
    }
    /**
     * Chooses between camera mode and compass mode from the absolute pitch in degrees, on every
     * sensor event.
     */
    override fun onSensorChanged(
        sensorVal: SensorEvent,
        pitch: Float,
        roll: Float,
        azimuth: Float,
        sensor: Sensor?
    ) {
        val absPitch = abs(pitch)
        // Bounds are exclusive: a pitch of -90 gives 90 and selects camera mode, while exactly 45
        // or 30 keeps the compass view.
        if (absPitch > 45 && absPitch < 135) {
            val cardView = findViewById<CardView>(R.id.cameraViewReadings)
            cardView.visibility = View.VISIBLE
            compassLayout.visibility = View.GONE
            longitudeText.visibility = View.GONE
            magneticText.visibility = View.GONE
            latitudeText.visibility = View.GONE
            addressText.visibility = View.GONE
            cameraPreview.visibility = View.VISIBLE
            // The overlay is looked up each time and may be missing from the layout, so it is
            // null-checked.
            val maskOverlay = findViewById<View>(R.id.mask_overlay)
            if (maskOverlay != null) {
                maskOverlay.visibility = View.VISIBLE
            }
        } else {
            val cardView = findViewById<CardView>(R.id.cameraViewReadings)
            cardView.visibility = View.GONE
            compassLayout.visibility = View.VISIBLE
            longitudeText.visibility = View.VISIBLE
            magneticText.visibility = View.VISIBLE
            latitudeText.visibility = View.VISIBLE
            addressText.visibility = View.VISIBLE
            cameraPreview.visibility = View.GONE
            val maskOverlay = findViewById<View>(R.id.mask_overlay)
            if (maskOverlay != null) {
                maskOverlay.visibility = View.GONE
            }
        }
    }
    /**
     * Reached through one of the implemented listener interfaces; it collapses the sheet only when
     * it is fully expanded.
     */
    override fun onSheetCollapse() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }
}
