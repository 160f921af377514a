/*
 * Reads the whole country list from a bundled JSON asset when the screen is created and offers
 * every name as a dropdown suggestion. The search button matches the trimmed text against the
 * names, exactly but ignoring case. The first match's name and code are shown; otherwise the
 * result is hidden and a toast explains why.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activities

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.models.CountryCode

/** Looks up a country's calling code by its name (any case), suggesting names as the user types. */
class CountryCodeActivity : AppCompatActivity() {
    private val input by lazy { findViewById<AutoCompleteTextView>(R.id.input_txt) }
    private val result by lazy { findViewById<View>(R.id.result_layout) }
    private lateinit var codes: List<CountryCode>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_country_code)
        findViewById<TextView>(R.id.title_toolbar).setText(R.string.country_code_txt)
        findViewById<View>(R.id.ivToolbarIcon).setOnClickListener { finish() }
        // This reads on the main thread during onCreate; a missing or unreadable asset throws
        // here.
        val json = assets.open("country_codes.json").bufferedReader().use { it.readText() }
        // The anonymous TypeToken subclass keeps the List<CountryCode> element type, which Gson
        // needs to build CountryCode objects.
        codes = Gson().fromJson(json, object : TypeToken<List<CountryCode>>() {}.type)
        input.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, codes.map { it.name }))
        findViewById<View>(R.id.search_btn).setOnClickListener { search() }
    }

    private fun search() {
        val text = input.text.toString().trim()
        // Only a whole-name match counts, so "ind" finds nothing; if two entries share a name, the
        // first in the file wins.
        val country = codes.firstOrNull { it.name.equals(text, ignoreCase = true) }
        if (country == null) {
            result.visibility = View.GONE
            // Empty input and an unmatched name get different messages.
            val message = if (text.isEmpty()) R.string.enter_country_txt else R.string.country_not_found_txt
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            return
        }
        findViewById<TextView>(R.id.c_name_txt).text = country.name
        findViewById<TextView>(R.id.c_code_txt).text = "+" + country.code
        result.visibility = View.VISIBLE
    }
}
