/*
 * Builds a two-column grid of tiles from ClickType, minus DRIVER_ROUTE, and gets tile taps over
 * EventBus while the screen is started. Every action goes through runAction, which stores
 * clickType, shows the loading view, and either shows the interstitial or calls the close callback
 * directly. The listener reads clickType and value back from this activity and may store a delayed
 * runnable here, which onDestroy cancels.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activities

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.adapter.BaseRecyclerAdapter
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.holder.MainScreenItemHolder
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.models.MainScreenItemModel
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.utils.RatingDialog
import com.welsavel.adsmanager.InterAdsIdType
import com.welsavel.adsmanager.MopubUtils
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The street-view home: a grid of tiles, one per action. A tap asks for an interstitial; the action
 * runs when it closes, or at once when none shows (InterstitialClickActionListener). DRIVER_ROUTE has no tile:
 * the driving-route dialog hands its destination on as [value] and runs it.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Tile ids are these ordinals, and the title and icon arrays are indexed by position once
     * DRIVER_ROUTE is filtered out. Reordering or adding values must keep those resource arrays in
     * step.
     */
    enum class ClickType {
        SHARE_LOCATION, MY_LOCATION, SATELLITE, ROUTE_FINDER, EARTH_MAP, LOCAL_TRANS, FAMOUS_PLACES,
        EXPLORE_PLACES, DRIVER_ROUTE, STREET_VIEW, STREET_VIEW_PLACES, TRAFFIC, FAVORITE, NEARBY,
        COMAPSS, COUNTRY_CODE, DRIVER_ROUTE_MAIN, STD_CODE, SPEEDO_METER
    }

    /**
     * Overwritten by runAction before each use.
     */
    var clickType = ClickType.SHARE_LOCATION
    /**
     * The destination typed in the driving-route dialog, read by the DRIVER_ROUTE branch when its
     * delayed runnable fires.
     */
    var value = ""
    /**
     * Set by the interstitial listener for delayed branches; onDestroy uses the pair to cancel a
     * pending run.
     */
    var loadingHandler: Handler? = null
    var loadingRunnable: Runnable? = null

    private val mopubUtils by lazy { MopubUtils(this) }
    private val interstitialListener = InterstitialClickActionListener(this)
    private val loadingLayout by lazy { findViewById<View>(R.id.loading_layout) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_street_home)
        // The interstitial is requested once, at creation, with the listener that runs the stored
        // action on close.
        mopubUtils.loadInterstitial(interstitialListener, InterAdsIdType.INTER_MP)
        mopubUtils.showLoadingAdDialog(SplashInterstitialLoadingListener)

        val grid = GridLayoutManager(this, 2)
        // With two columns, positions 0 and 17 fill a whole row.
        grid.spanSizeLookup = MainGridSpanSizeLookup()
        val adapter = BaseRecyclerAdapter<MainScreenItemModel, MainScreenItemHolder>(R.layout.li_main_item, MainScreenItemHolder::class.java)
        val list = findViewById<RecyclerView>(R.id.rv_home)
        list.layoutManager = grid
        list.adapter = adapter
        val titles = resources.getStringArray(R.array.home_tile_titles)
        val icons = resources.obtainTypedArray(R.array.home_tile_icons)
        // The position i indexes the resources while the ordinal becomes the id. STREET_VIEW has
        // ordinal 9 but sits at position 8, so it takes titles[8] and keeps id 9.
        adapter.setData(ClickType.values().filter { it != ClickType.DRIVER_ROUTE }.mapIndexed { i, type ->
            MainScreenItemModel(type.ordinal, titles[i], icons.getResourceId(i, 0))
        })
        // The TypedArray is released once every icon id has been read.
        icons.recycle()
        // Taps reach nothing underneath while the loading view is up.
        loadingLayout.setOnClickListener { }
    }

    /**
     * Delivered on the main thread and only between onStart and onStop. item.id is the ordinal set
     * at creation, so values()[9] maps back to STREET_VIEW.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(item: MainScreenItemModel) {
        runAction(ClickType.values()[item.id])
    }

    private fun runAction(type: ClickType) {
        clickType = type
        loadingViewVisibility(true, getString(R.string.loading_map_txt))
        // When no interstitial shows, the action runs right away in this call. The loading view
        // shown just before stays up until a delayed branch hides it or onRestart does.
        if (!mopubUtils.showInterstitialAd()) {
            interstitialListener.onInterstitialAdClose()
        }
    }

    fun loadingViewVisibility(visible: Boolean, text: String) {
        // Callers that hide the view pass "", which also clears the text.
        findViewById<TextView>(R.id.loading_txt).text = text
        loadingLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun ratingDialog() {
        // A new dialog is built on each call, with a threshold of 4.
        RatingDialog.Builder(this)
            .threshold(4f)
            .onThresholdCleared(RatingThresholdClearedLogger)
            .onThresholdFailed(RatingThresholdFailedLogger)
            .onRatingBarFormSubmit(RatingFormSubmittedLogger)
            .build()
            .show()
    }

    /** Asks for a destination, with place suggestions as the user types, and drives there. */
    fun drivingRouteDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_driving_route)
        val input = dialog.findViewById<AutoCompleteTextView>(R.id.destination_txt)
        val suggestions = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line)
        input.setAdapter(suggestions)
        val places = Places.createClient(this)
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val query = s.toString().trim()
                // Empty or blank input sends no request; every other change sends one.
                if (query.isEmpty()) return
                // Each request carries the query typed at that moment, and
                // PlaceSuggestionsListener filters with it.
                places.findAutocompletePredictions(FindAutocompletePredictionsRequest.builder().setQuery(query).build())
                    .addOnSuccessListener(PlaceSuggestionsListener(suggestions, query))
                    .addOnFailureListener(PlaceNotFoundListener)
            }
        })
        dialog.findViewById<View>(R.id.go_btn).setOnClickListener {
            val destination = input.text.toString().trim()
            // An empty destination keeps the dialog open.
            if (destination.isEmpty()) {
                Toast.makeText(this, getString(R.string.enter_destination_txt), Toast.LENGTH_SHORT).show()
            } else {
                // value must be set before runAction, because the DRIVER_ROUTE runnable reads it
                // later.
                value = destination
                dialog.dismiss()
                runAction(ClickType.DRIVER_ROUTE)
            }
        }
        dialog.show()
    }

    override fun onStart() {
        super.onStart()
        // Registration follows visibility, so taps posted while the screen is stopped are not
        // handled.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /** Back from a screen the grid opened: the loading view put up by the tap goes. */
    override fun onRestart() {
        super.onRestart()
        loadingViewVisibility(false, "")
    }

    override fun onDestroy() {
        super.onDestroy()
        // A pending delayed action is removed so that it cannot open a map or show a dialog after
        // the activity is gone.
        loadingRunnable?.let { loadingHandler?.removeCallbacks(it) }
    }

    override fun attachBaseContext(newBase: Context) {
        // ViewPump wraps the base context so that its interceptors apply to the views this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
}
