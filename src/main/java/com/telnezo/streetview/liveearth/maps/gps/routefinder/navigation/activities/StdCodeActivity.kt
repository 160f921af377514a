/*
 * Looks up a dialling code by city name from one of four JSON asset lists, chosen with a spinner.
 * Changing the spinner saves the position under "std_state", parses that list with Gson into data,
 * and feeds it to the autocomplete input. The search button shows a loading dialog, then tries an
 * interstitial. searchResult runs at once when no ad is shown, or from onInterstitialAdClose after
 * the ad closes. searchResult reads data, so a spinner selection must have loaded it first.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activities

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.welsavel.adsmanager.InterAdsIdType
import com.welsavel.adsmanager.MopubUtils
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.adapter.AutoCompleteStdAdapter
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.models.StdCode
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.utils.TinyDB
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mopub.mobileads.MoPubView
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.io.IOException
import java.io.InputStream

class StdCodeActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener {

    /**
     * Holds the list for the current spinner position and is replaced on every selection.
     */
    var data: List<StdCode>? = null
    private var mopubUtils: MopubUtils? = null
    private val input_txt by lazy { findViewById<AutoCompleteTextView>(R.id.input_txt) }
    private val title_toolbar by lazy { findViewById<TextView>(R.id.title_toolbar) }
    private val ivToolbarIcon by lazy { findViewById<ImageView>(R.id.ivToolbarIcon) }
    private val ad_view_bottom by lazy { findViewById<MoPubView>(R.id.ad_view_bottom) }
    private val result_layout by lazy { findViewById<LinearLayout>(R.id.result_layout) }
    private val c_code_txt by lazy { findViewById<TextView>(R.id.c_code_txt) }
    private val c_name_txt by lazy { findViewById<TextView>(R.id.c_name_txt) }

    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // Saving the position lets onCreate restore the same list next time through setSelection.
        TinyDB.getInstance(this).putInt("std_state", position)

        // A TypeToken keeps the StdCode element type, which a plain List class would lose to
        // erasure.
        val listType = object : TypeToken<List<StdCode>>() {}.type

        data = Gson().fromJson<Any>(getAssetJsonData(position), listType) as List<StdCode>

        val adapter = AutoCompleteStdAdapter(this@StdCodeActivity, data!!)
        input_txt.setAdapter(adapter)

        // Typing is turned on only once a parsed list backs the suggestions.
        input_txt.isEnabled = true
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_std_code)

        title_toolbar.text = resources.getString(R.string.std_code)
        ivToolbarIcon.setOnClickListener {
            finish()
        }

        mopubUtils = MopubUtils(this@StdCodeActivity)
        mopubUtils?.loadInterstitial(object : MopubUtils.MopubInterstitialListener {
            override fun onInterstitialAdLoaded() {

            }

            override fun onInterstitialAdFailed() {

            }

            // Closing the ad is when the search runs, so the result appears after the ad has
            // closed.
            override fun onInterstitialAdClose() {
                searchResult()
            }

        }, InterAdsIdType.INTER_MP)
        mopubUtils?.loadBannerAd(ad_view_bottom)

        val spinner = findViewById<Spinner>(R.id.spinner)
        spinner.onItemSelectedListener = this

        val adapter = ArrayAdapter.createFromResource(this, R.array.planets_array, android.R.layout.simple_spinner_item)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        // The spinner reports its selection to onItemSelected, and that is what first loads data
        // for the restored position.
        spinner.setSelection(TinyDB.getInstance(this).getInt("std_state"))

        input_txt.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                hideKeyboard(this@StdCodeActivity)
            }

        }
        // Any focus change, and any tap on the input below, hides the previous result so it does
        // not sit beside new typing.
        input_txt.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                result_layout.visibility = View.GONE
            }

        }
        input_txt.setOnClickListener {
            result_layout.visibility = View.GONE
        }


        findViewById<Button>(R.id.search_btn).setOnClickListener {
            mopubUtils?.showLoadingAdDialog(object : MopubUtils.LoadingAdDialog {
                override fun onLoadingComplete() {
                    // False means no ad was shown, so the search runs here. True leaves the search
                    // to onInterstitialAdClose.
                    val result = mopubUtils?.showInterstitialAd()!!
                    if (!result) {
                        searchResult()
                    }
                }
            })
        }
    }

    fun searchResult() {

        val scrollView = findViewById<ScrollView>(R.id.std_scroll_layout)
        val input_text = input_txt.text.toString()
        val text = input_text.trim()

        // The input is trimmed, so whitespace-only input counts as empty and gets the toast
        // instead.
        if (text.length > 0) {
            val list = data
            for (std in list!!) {

                val city = std.cityName

                // The match is exact and case-sensitive, and the first hit wins because of the
                // break. With no match, result_layout keeps whatever visibility it already had.
                if (text == city) {
                    result_layout.visibility = View.VISIBLE

                    // The stored code gets a leading zero; for example, code 11 displays as "011".
                    c_code_txt.text = "0" + std.code
                    c_name_txt.text = city
                    // Selecting both views is what lets marquee-ellipsized text scroll.
                    c_name_txt.isSelected = true
                    c_code_txt.isSelected = true
                    break
                }

            }

            // Posting delays the scroll until after layout, so it reaches the bottom of the result
            // that has just become visible.
            scrollView.post {
                scrollView.fullScroll(View.FOCUS_DOWN)
            }

        } else {

            Toast.makeText(this, "Please enter the city name first!", Toast.LENGTH_LONG).show()
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            android.R.id.home -> {   //ID of back press home button
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Maps spinner positions 0 to 3 to india_code, pakistan_code, uk_code and usa_code JSON
     * assets. It reads the whole file into a buffer sized by available() and decodes it as UTF-8.
     * An IOException returns null.
     */
    private fun getAssetJsonData(state: Int): String? {
        var json: String?
        var inputStream: InputStream? = null
        try {
            when (state) {
                0 -> {
                    inputStream = assets.open("india_code.json")
                }
                1 -> {
                    inputStream = assets.open("pakistan_code.json")
                }
                2 -> {
                    inputStream = assets.open("uk_code.json")
                }
                3 -> {
                    inputStream = assets.open("usa_code.json")
                }
            }
            val size = inputStream!!.available()

            val buffer = ByteArray(size)

            inputStream.read(buffer);

            inputStream.close();


            // byte buffer into a string

            json = String(buffer, Charsets.UTF_8);

        } catch (ex: IOException) {

            ex.printStackTrace();

            return null;

        }
        Log.e("data", json);

        return json;
    }

    private fun hideKeyboard(activity: Activity) {
        val imm: InputMethodManager = activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view: View? = activity.currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(activity)
        }
        // Flag 0 asks the system to hide the keyboard unconditionally.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Wrapping here, before setContentView, routes this screen's inflation through ViewPump.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
}
