/*
 * Checks the STD code search. A city is found only under the country picked in the spinner,
 * surrounding spaces are ignored, and an empty search shows a toast. choose waits for the
 * spinner's selection to take effect, and search waits out the loading dialog.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activities

import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Spinner
import android.widget.TextView
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StdCodeScreenTest {

    @Test
    fun anExactCityOfTheChosenCountryShowsItsCode() {
        val activity = Robolectric.buildActivity(StdCodeActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        val spinner = activity.findViewById<Spinner>(R.id.spinner)
        val result = activity.findViewById<View>(R.id.result_layout)
        fun choose(country: Int) {
            // The selection reaches its listener through the looper, hence the short idle.
            spinner.setSelection(country)
            looper.idleFor(Duration.ofMillis(100))
        }
        fun search(text: String) {
            // Passing false sets the text without running the dropdown's filter.
            activity.findViewById<AutoCompleteTextView>(R.id.input_txt).setText(text, false)
            activity.findViewById<View>(R.id.search_btn).performClick()
            looper.idleFor(Duration.ofSeconds(2)) // the "loading ad" dialog, then the search
        }

        choose(3) // USA
        search("Mumbai")
        // Mumbai under another country must not show a result.
        assertEquals(View.GONE, result.visibility)

        choose(0) // India
        search(" Mumbai ")
        assertEquals(View.VISIBLE, result.visibility)
        assertEquals("022", activity.findViewById<TextView>(R.id.c_code_txt).text.toString())
        assertEquals("Mumbai", activity.findViewById<TextView>(R.id.c_name_txt).text.toString())

        // An empty city gives a toast instead of a search.
        search("")
        assertEquals("Please enter the city name first!", ShadowToast.getTextOfLatestToast())
    }
}
