/*
 * Settings screen that ties a location checkbox, a vibration checkbox and several menu rows to
 * shared preferences. The stored "show_location" flag is checked against two live conditions:
 * location services are on and coarse-location permission is granted. onCreate, onResume and
 * onRestart combine the flag with those conditions, so the switch is correct each time the screen
 * returns. Toggling the location switch does one of three things: it calls
 * PermissionHelper.startLocationUpdates, requests permission with code 101, or opens system
 * location settings with code 1001. The answers come back through onRequestPermissionsResult and
 * onActivityResult, which rewrite the flag and the switch. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, follows system location-mode changes.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activity

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.dev.bytes.adsmanager.AdsPreferences
import com.dev.bytes.adsmanager.analytics.AnalyticsLogger
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.app.ActivityBase
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.dialog.ExitDialog
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.PermissionHelper
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.PreferenceHelper
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.openAppSettings
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.showLanguageDialog

/**
 * It implements View.OnClickListener for the share, rate, privacy and language rows. It implements
 * LocationUpdateListener so it can pass itself to startLocationUpdates.
 */
class ActivitySettings : ActivityBase(), View.OnClickListener, PermissionHelper.LocationUpdateListener {
    /**
     * Assigned in onCreate. Any earlier access throws UninitializedPropertyAccessException.
     */
    lateinit var locationFinderUtils: PermissionHelper
    private var rateUsDialog: Dialog? = null

    /**
     * Starts at 0, so the first tap normally passes, because elapsedRealtime counts from boot.
     */
    private var lastClickTime: Long = 0

    /**
     * Debounce shared by onClick and the premium button, so a tap on one blocks the other for a
     * second. Reading it has a side effect: it stores the time only when it returns true. Example:
     * a tap at 5000 ms passes and stores 5000. A tap at 5600 gives 600 < 1000, so it is refused
     * and 5000 is kept. A tap at 6000 gives exactly 1000, which passes.
     */
    val isClickAllowed: Boolean
        get() {
            val currentTime = SystemClock.elapsedRealtime()
            if (currentTime - lastClickTime < 1000) {
                return false
            }
            lastClickTime = SystemClock.elapsedRealtime()
            return true
        }

    /**
     * Code 101 is handled only when a non-null intent comes back. Code 1001 is the system
     * location-settings screen, opened when the switch is turned off.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 101 && intent != null) {
            if (resultCode == RESULT_OK) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ) {
                    // The flag is rewritten to true only when it is already true, so this branch
                    // never turns it on. It only restarts updates with this activity as listener.
                    if (PreferenceHelper.prefs(this).getBoolean("show_location", false)) {
                        locationFinderUtils.startLocationUpdates(this)
                        PreferenceHelper.prefs(this).edit()
                            .putBoolean("show_location", true).apply()
                    }
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && PreferenceHelper.prefs(this)
                        .getBoolean("show_location", false)
                ) {
                    locationFinderUtils.startLocationUpdates(this)
                    PreferenceHelper.prefs(this).edit()
                        .putBoolean("show_location", true).apply()
                }
            } else if (resultCode == RESULT_CANCELED) {
                // After a cancel, the switch is recomputed from services and permission alone, and
                // the stored flag is set to match it.
                findViewById<CheckBox>(R.id.location_switch).isChecked =
                    locationFinderUtils.isLocationEnabled(this) && ContextCompat.checkSelfPermission(
                        this, Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                if (findViewById<CheckBox>(R.id.location_switch).isChecked) {
                    PreferenceHelper.prefs(this).edit()
                        .putBoolean("show_location", true).apply()
                } else {
                    PreferenceHelper.prefs(this).edit()
                        .putBoolean("show_location", false).apply()
                }
                findViewById<CheckBox>(R.id.location_switch).isChecked = false
            }
        } else if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                // If services are still off after returning from settings while the flag is set,
                // this calls startLocationUpdates(null), unchecks the switch and clears the flag.
                if (!locationFinderUtils.isLocationEnabled(this)) {
                    if (PreferenceHelper.prefs(this).getBoolean("show_location", false)) {
                        locationFinderUtils.startLocationUpdates(null)
                        findViewById<CheckBox>(R.id.location_switch).isChecked = false
                        PreferenceHelper.prefs(this).edit()
                            .putBoolean("show_location", false).apply()
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                findViewById<CheckBox>(R.id.location_switch).isChecked =
                    locationFinderUtils.isLocationEnabled(this) && ContextCompat.checkSelfPermission(
                        this, Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                if (findViewById<CheckBox>(R.id.location_switch).isChecked) {
                    PreferenceHelper.prefs(this).edit()
                        .putBoolean("show_location", true).apply()
                } else {
                    PreferenceHelper.prefs(this).edit()
                        .putBoolean("show_location", false).apply()
                }
                findViewById<CheckBox>(R.id.location_switch).isChecked = false
            }
        }
    }

    /**
     * Clicks refused by the debounce are dropped. Null views and ids not listed fall through the
     * when and do nothing.
     */
    override fun onClick(view: View?) {
        if (this.isClickAllowed) {
            when (view?.id) {
                R.id.share -> {
                    PreferenceHelper.recordShare(this)
                    AnalyticsLogger.logEvent(this, "share_app", "false")
                }

                R.id.rate_us -> {
                    // Each tap builds a new ExitDialog and replaces the previous reference.
                    rateUsDialog = ExitDialog(
                        this,
                        this,
                        true,
                        R.style.CustomDialogTheme
                    )
                    if (rateUsDialog != null && (!rateUsDialog!!.isShowing || !this.isFinishing)) {
                        if (rateUsDialog != null) {
                            rateUsDialog!!.show()
                        }
                    }
                }

                R.id.privacy_policy -> {
                    // The link comes from a string resource and opens through openCustomTab below.
                    openCustomTab(this.getString(R.string.privacy_policy_link), this)
                }

                R.id.change_language ->
                    showLanguageDialog(this, ContextThemeWrapper(this, R.style.AlertDialogTheme))
            }
        }
    }

    /**
     * Order matters: locationFinderUtils must exist before any isLocationEnabled call below, and
     * the receiver is registered last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        // The premium icon is hidden for premium users; onResume repeats this check.
        if (AdsPreferences.getInstance(this).getBoolean("is_premium")
        ) findViewById<AppCompatImageView>(R.id.premium).visibility = View.GONE
        else findViewById<AppCompatImageView>(R.id.premium).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.nav_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })

        locationFinderUtils = PermissionHelper(this)

        // If services are on and permission is granted, the flag is forced to true, even when it
        // was stored false. The switch below is then checked. If either condition fails, the flag
        // keeps its stored value, and the switch is unchecked anyway.
        if (locationFinderUtils.isLocationEnabled(this) && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            PreferenceHelper.prefs(this).edit().putBoolean("show_location", true)
                .apply()
        }
        findViewById<CheckBox>(R.id.location_switch).isChecked =
            locationFinderUtils.isLocationEnabled(this) && PreferenceHelper.prefs(this)
                .getBoolean(
                    "show_location",
                    false
                ) && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        // Defaults to false when unset. ActivitySplashScreen writes true each time it is created.
        findViewById<CheckBox>(R.id.vibration_switch).isChecked = PreferenceHelper.prefs(this)
            .getBoolean("show_vibration", false)
        findViewById<CheckBox>(R.id.vibration_switch)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Inside a click listener, isChecked already holds the new state after the
                    // toggle.
                    if (findViewById<CheckBox>(R.id.vibration_switch).isChecked) {
                        PreferenceHelper.prefs(this@ActivitySettings).edit()
                            .putBoolean("show_vibration", true).apply()
                        AnalyticsLogger.logEvent(this@ActivitySettings, "vibration", "true")
                    } else {
                        PreferenceHelper.prefs(this@ActivitySettings).edit()
                            .putBoolean("show_vibration", false).apply()
                        AnalyticsLogger.logEvent(this@ActivitySettings, "vibration", "false")
                    }
                }
            })

        findViewById<AppCompatImageView>(R.id.premium)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Uses the same one-second debounce as the menu rows.
                    if (isClickAllowed) startActivity(
                        Intent(
                            this@ActivitySettings,
                            ActivityPremiumScreen::class.java
                        )
                    )
                }
            })

        findViewById<CheckBox>(R.id.location_switch).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // Checked with permission (API 23+), or on pre-23 devices where no runtime request
                // exists: updates start with this activity as listener and the flag is set.
                // Checked without permission on 23+: the flag is cleared,
                // startLocationUpdates(null) is called, and coarse plus fine location are
                // requested with code 101.
                if (findViewById<CheckBox>(R.id.location_switch).isChecked) {
                    if (ContextCompat.checkSelfPermission(
                            this@ActivitySettings,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ) {
                        this@ActivitySettings.locationFinderUtils.startLocationUpdates(this@ActivitySettings)
                        PreferenceHelper.prefs(this@ActivitySettings).edit()
                            .putBoolean("show_location", true).apply()
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        this@ActivitySettings.locationFinderUtils.startLocationUpdates(this@ActivitySettings)
                        PreferenceHelper.prefs(this@ActivitySettings).edit()
                            .putBoolean("show_location", true).apply()
                    } else {
                        PreferenceHelper.prefs(this@ActivitySettings).edit()
                            .putBoolean("show_location", false).apply()
                        this@ActivitySettings.locationFinderUtils.startLocationUpdates(null)
                        ActivityCompat.requestPermissions(
                            this@ActivitySettings,
                            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                            101
                        )
                    }
                } else {
                    // Turning the switch off clears the flag, forces the box unchecked and opens
                    // system location settings with code 1001. That code is the one
                    // onActivityResult checks.
                    PreferenceHelper.prefs(this@ActivitySettings).edit()
                        .putBoolean("show_location", false).apply()
                    this@ActivitySettings.locationFinderUtils.startLocationUpdates(null)
                    findViewById<CheckBox>(R.id.location_switch).isChecked = false

                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    this@ActivitySettings.startActivityForResult(intent, 1001)
                }
            }
        })

        findViewById<ConstraintLayout>(R.id.change_language).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.privacy_policy).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.rate_us).setOnClickListener(this)
        // Once hidden, the rate row is never made visible again by this class; onResume applies
        // the same rule.
        if (PreferenceHelper.prefs(this)
                .getBoolean("hide_rating", false) == true
        ) findViewById<ConstraintLayout>(R.id.rate_us).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.share).setOnClickListener(this)

        AdsPreferences.getInstance(this).getBoolean(getString(R.string.is_premium))

        // Keeps the location switch in sync when the system location mode changes
        locationReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                Toast.makeText(this@ActivitySettings, "locationlog", Toast.LENGTH_SHORT).show()
                if (LocationManager.MODE_CHANGED_ACTION == intent.action) {
                    // Same recomputation as the cancel branches of onActivityResult: the switch
                    // follows services plus permission, and the flag copies the switch.
                    findViewById<CheckBox>(R.id.location_switch).isChecked =
                        locationFinderUtils.isLocationEnabled(this@ActivitySettings) && ContextCompat.checkSelfPermission(
                            this@ActivitySettings, Manifest.permission.ACCESS_COARSE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    if (findViewById<CheckBox>(R.id.location_switch).isChecked) {
                        PreferenceHelper.prefs(this@ActivitySettings).edit()
                            .putBoolean("show_location", true).apply()
                    } else {
                        PreferenceHelper.prefs(this@ActivitySettings).edit()
                            .putBoolean("show_location", false).apply()
                    }
                }
            }
        }
        // Must be balanced by the unregisterReceiver call in onDestroy.
        registerReceiver(locationReceiver, IntentFilter(LocationManager.MODE_CHANGED_ACTION))
    }

    /**
     * The null initializer runs at construction, before onCreate assigns the receiver. Declaring
     * it below its first use therefore doesn't matter.
     */
    private var locationReceiver: BroadcastReceiver? = null

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(locationReceiver)
    }

    /**
     * The tab has a black toolbar and shows the page title. A null context or URL, or a failed
     * launch, throws inside the try and is only printed.
     */
    fun openCustomTab(url: String?, context: Context?) {
        val builder = CustomTabsIntent.Builder()
        builder.setToolbarColor(Color.BLACK)
        builder.setShowTitle(true)
        val customTabsIntent = builder.build()
        try {
            customTabsIntent.launchUrl(context!!, Uri.parse(url))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press Allow or Cancel. Allow asks again
     * with code 101 only when the system says a rationale should be shown. Otherwise, for example
     * on pre-23 devices or after a permanent denial, it opens the app's settings page.
     */
    private fun showLocationPermissionDialog() {
        val builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.AlertDialogTheme))
        builder.setTitle(R.string.open_perm_title)
        builder.setMessage(R.string.open_perm_msg)
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.allow, object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this@ActivitySettings.shouldShowRequestPermissionRationale(
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                ) {
                    ActivityCompat.requestPermissions(
                        this@ActivitySettings,
                        arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                        101
                    )
                } else {
                    openAppSettings(this@ActivitySettings)
                }
            }
        })
        builder.setNegativeButton(R.string.cancel, NoOpCancelListener)
        builder.create().show()
    }

    /**
     * The request code is ignored. Only the first result is checked, and that is coarse location
     * because it comes first in the requested array.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationFinderUtils.startLocationUpdates(this)
            PreferenceHelper.prefs(this).edit()
                .putBoolean("show_location", true).apply()
            findViewById<CheckBox>(R.id.location_switch).isChecked = true
        } else {
            findViewById<CheckBox>(R.id.location_switch).isChecked = false
            showLocationPermissionDialog()
        }
    }

    /**
     * onResume runs right after this and recomputes the same value.
     */
    override fun onRestart() {
        super.onRestart()
        findViewById<CheckBox>(R.id.location_switch).isChecked =
            locationFinderUtils.isLocationEnabled(
                this
            ) && PreferenceHelper.prefs(this)
                .getBoolean(
                    "show_location",
                    false
                ) && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Required by LocationUpdateListener; location fixes are not used here.
     */
    override fun onLocationChanged(location: Location?) {
    }

    /**
     * For premium users the ad container is also hidden. For other users only the icon is shown
     * again, and the ad container's visibility is left as it is.
     */
    override fun onResume() {
        super.onResume()
        if (AdsPreferences.getInstance(this).getBoolean("is_premium")
        ) {
            findViewById<AppCompatImageView>(R.id.premium).visibility = View.GONE
            findViewById<FrameLayout>(R.id.ad_container_settings).visibility = View.GONE
        } else {
            findViewById<AppCompatImageView>(R.id.premium).visibility = View.VISIBLE
        }

        if (PreferenceHelper.prefs(this)
                .getBoolean("hide_rating", false) == true
        ) findViewById<ConstraintLayout>(R.id.rate_us).visibility = View.GONE

        findViewById<CheckBox>(R.id.location_switch).isChecked =
            locationFinderUtils.isLocationEnabled(
                this
            ) && PreferenceHelper.prefs(this).getBoolean(
                "show_location",
                false
            ) && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
    }
}
