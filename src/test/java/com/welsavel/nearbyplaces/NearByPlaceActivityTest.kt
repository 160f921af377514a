/*
 * Checks the nearby-places category grid: all 38 entries show at start, a search narrows them, and
 * tapping an entry opens a maps search for it.
 */
package com.welsavel.nearbyplaces

import android.os.Looper
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NearByPlaceActivityTest {

    @Test
    fun aSearchNarrowsTheGridAndATapSearchesMapsForThatCategory() {
        val activity = Robolectric.buildActivity(NearByPlaceActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.rv_navigation)
        assertEquals(38, grid.adapter!!.itemCount)

        // The upper-case query still matches "Fire Station", so the filter ignores case.
        activity.findViewById<SearchView>(R.id.sv_places).setQuery("STATION", false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(5, grid.adapter!!.itemCount)
        val first = grid.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Fire Station", first.findViewById<TextView>(R.id.title_txt).text.toString())

        first.performClick()
        // The space in the name is encoded as %20 inside a geo: search URI centred on 0,0.
        assertEquals("geo:0,0?q=Fire%20Station", shadowOf(activity).nextStartedActivity.dataString)
    }
}
