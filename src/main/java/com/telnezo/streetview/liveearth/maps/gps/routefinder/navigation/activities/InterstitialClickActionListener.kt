/*
 * Runs the action the user chose on MainActivity once the interstitial ad is dismissed, reading
 * the choice from the activity's clickType. Only the close callback does anything; load and
 * failure are no-ops. Most map choices build a new Handler and Runnable, store both in the
 * activity's loadingHandler and loadingRunnable fields, and post the runnable 1500 ms later, where
 * it calls a MapUtils helper and then hides the loading view. The remaining choices start a screen
 * or show dialogs straight away, several of them followed by the activity's rating dialog.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activities

import android.content.Intent
import android.os.Handler

import com.welsavel.adsmanager.MopubUtils
import com.welsavel.advancecompass.CompassActivity
import com.welsavel.advancespeedometer.MainSpeedometerActivity
import com.welsavel.nearbyplaces.NearByPlaceActivity
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activities.MainActivity.ClickType
import com.welsavel.nearbyplaces.MapUtils

/**
 * Keeps a reference to MainActivity, whose clickType must already hold the chosen action when the
 * ad closes, because it is read only at that moment.
 */
class InterstitialClickActionListener(private val activity: MainActivity) : MopubUtils.MopubInterstitialListener {
    /**
     * Both of these callbacks are empty, so neither a loaded nor a failed ad triggers the chosen
     * action from this listener.
     */
    override fun onInterstitialAdLoaded() {}
    override fun onInterstitialAdFailed() {}
    override fun onInterstitialAdClose() {
        // The branch is picked by the value of clickType at close time; for example, if it is
        // TRAFFIC, TrafficMoniterActivity starts and then the rating dialog is shown.
        when (activity.clickType) {
            ClickType.SHARE_LOCATION -> {
                // A fresh Handler replaces any earlier one in the activity's field, and the
                // runnable does the same; the !! on the post below holds only because both were
                // assigned just before it.
                activity.loadingHandler = Handler()
                activity.loadingRunnable = object : Runnable {
                    override fun run() {
                        MapUtils.openCurrentLocationSharing(activity)
                        activity.loadingViewVisibility(false, "")
                    }
                }
                // After 1500 ms the runnable opens location sharing and then hides the loading
                // view by passing false with an empty message; every delayed branch below also
                // hides the loading view after its MapUtils call.
                activity.loadingHandler!!.postDelayed(activity.loadingRunnable!!, 1500)
            }
            ClickType.MY_LOCATION -> {
                activity.loadingHandler = Handler()
                activity.loadingRunnable = object : Runnable {
                    override fun run() {
                        // Passes a package-name string and the live_map_txt resource text along
                        // with the activity.
                        MapUtils.openCurrentLocation(
                            activity,
                            "com.google.android.apps.maps",
                            activity.resources.getString(R.string.live_map_txt)
                        )
                        activity.loadingViewVisibility(false, "")
                    }
                }
                activity.loadingHandler!!.postDelayed(activity.loadingRunnable!!, 1500)
            }
            ClickType.SATELLITE -> {
                activity.loadingHandler = Handler()
                activity.loadingRunnable = object : Runnable {
                    override fun run() {
                        MapUtils.openSatelliteViewMap(activity)
                        activity.loadingViewVisibility(false, "")
                    }
                }
                activity.loadingHandler!!.postDelayed(activity.loadingRunnable!!, 1500)
            }
            ClickType.ROUTE_FINDER -> {
                activity.loadingHandler = Handler()
                activity.loadingRunnable = object : Runnable {
                    override fun run() {
                        MapUtils.openRouteFinder(activity)
                        activity.loadingViewVisibility(false, "")
                    }
                }
                activity.loadingHandler!!.postDelayed(activity.loadingRunnable!!, 1500)
            }
            ClickType.EARTH_MAP -> {
                activity.loadingHandler = Handler()
                activity.loadingRunnable = object : Runnable {
                    override fun run() {
                        // Follows the same delayed pattern through openMapsPlayStoreActivity;
                        // EXPLORE_PLACES and STREET_VIEW call it too, each with its own
                        // package-name string.
                        MapUtils.openMapsPlayStoreActivity(
                            activity,
                            "com.google.earth",
                            activity.resources.getString(R.string.live_map_txt)
                        )
                        activity.loadingViewVisibility(false, "")
                    }
                }
                activity.loadingHandler!!.postDelayed(activity.loadingRunnable!!, 1500)
            }
            ClickType.LOCAL_TRANS -> {
                activity.loadingHandler = Handler()
                activity.loadingRunnable = object : Runnable {
                    override fun run() {
                        // Asks for nearby results with the fixed category string "transport".
                        MapUtils.openNearBy(activity, "transport")
                        activity.loadingViewVisibility(false, "")
                    }
                }
                activity.loadingHandler!!.postDelayed(activity.loadingRunnable!!, 1500)
            }
            // Runs at once, with no delay or loading change, opening StreetViewPlaces with extra
            // "type" set to "famous_places"; STREET_VIEW_PLACES opens the same screen without that
            // extra.
            ClickType.FAMOUS_PLACES -> activity.startActivity(
                Intent(
                    activity,
                    StreetViewPlaces::class.java
                ).putExtra("type", "famous_places")
            )
            ClickType.EXPLORE_PLACES -> {
                activity.loadingHandler = Handler()
                activity.loadingRunnable = object : Runnable {
                    override fun run() {
                        MapUtils.openMapsPlayStoreActivity(
                            activity,
                            "com.google.android.apps.maps",
                            activity.resources.getString(R.string.live_map_txt)
                        )
                        activity.loadingViewVisibility(false, "")
                    }
                }
                activity.loadingHandler!!.postDelayed(activity.loadingRunnable!!, 1500)
            }
            ClickType.DRIVER_ROUTE -> {
                activity.loadingHandler = Handler()
                activity.loadingRunnable = object : Runnable {
                    override fun run() {
                        // Passes activity.value straight through, then hides the loading view and
                        // finally shows the driving route dialog, in that order.
                        MapUtils.openDriverNavigationMaps(activity, activity.value)
                        activity.loadingViewVisibility(false, "")
                        activity.drivingRouteDialog()
                    }
                }
                activity.loadingHandler!!.postDelayed(activity.loadingRunnable!!, 1500)
            }
            ClickType.STREET_VIEW -> {
                activity.loadingHandler = Handler()
                activity.loadingRunnable = object : Runnable {
                    override fun run() {
                        MapUtils.openMapsPlayStoreActivity(
                            activity,
                            "com.google.android.street",
                            activity.resources.getString(R.string.live_map_txt)
                        )
                        activity.loadingViewVisibility(false, "")
                    }
                }
                activity.loadingHandler!!.postDelayed(activity.loadingRunnable!!, 1500)
            }
            ClickType.STREET_VIEW_PLACES -> activity.startActivity(
                Intent(
                    activity,
                    StreetViewPlaces::class.java
                )
            )
            // Starts the screen first and calls ratingDialog afterwards; FAVORITE, NEARBY and
            // COMAPSS follow the same order.
            ClickType.TRAFFIC -> {
                activity.startActivity(Intent(activity, TrafficMoniterActivity::class.java))
                activity.ratingDialog()
            }
            ClickType.FAVORITE -> {
                activity.startActivity(Intent(activity, FavouritePlacesActivity::class.java))
                activity.ratingDialog()
            }
            ClickType.NEARBY -> {
                activity.startActivity(Intent(activity, NearByPlaceActivity::class.java))
                activity.ratingDialog()
            }
            ClickType.COMAPSS -> {
                activity.startActivity(Intent(activity, CompassActivity::class.java))
                activity.ratingDialog()
            }
            // Opens the screen with no rating dialog, as STD_CODE does.
            ClickType.COUNTRY_CODE -> activity.startActivity(
                Intent(
                    activity,
                    CountryCodeActivity::class.java
                )
            )
            // Starts no screen and posts nothing: it only shows the driving route dialog and then
            // the rating dialog.
            ClickType.DRIVER_ROUTE_MAIN -> {
                activity.drivingRouteDialog()
                activity.ratingDialog()
            }
            ClickType.STD_CODE -> activity.startActivity(
                Intent(
                    activity,
                    StdCodeActivity::class.java
                )
            )
            // Reverses the usual order, calling ratingDialog before starting
            // MainSpeedometerActivity.
            ClickType.SPEEDO_METER -> {
                activity.ratingDialog()
                activity.startActivity(Intent(activity, MainSpeedometerActivity::class.java))
            }
        }
    }
}
