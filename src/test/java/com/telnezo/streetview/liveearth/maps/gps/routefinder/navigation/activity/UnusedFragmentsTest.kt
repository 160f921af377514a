/*
 * Hosts the navigation graph in a plain FragmentActivity and checks that the two fragments'
 * buttons move between the graph's first and second destinations. After each click, the test
 * checks the destination id reported by the nav controller and the type of the fragment now on
 * show.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activity

import android.os.Looper
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UnusedFragmentsTest {

    @Test
    fun theTwoFragmentsNavigateToEachOtherThroughTheGraph() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = NavHostFragment.create(R.xml.nav_graph)
        // commitNow runs the transaction synchronously, so the host and its start destination
        // exist before shown() is first called.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()

        // The nav host marks the fragment it is showing as its child manager's primary navigation
        // fragment. The !! makes the test fail if no fragment is shown.
        fun shown() = host.childFragmentManager.primaryNavigationFragment!!
        assertTrue(shown() is UnusedFirstFragment_old)
        shown().requireView().findViewById<Button>(R.id.button_first).performClick()
        // Drains the queue so that the fragment swap triggered by the click completes before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.SecondFragment, host.navController.currentDestination!!.id)
        assertTrue(shown() is UnusedSecondFragment_old)

        shown().requireView().findViewById<Button>(R.id.button_second).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.FirstFragment, host.navController.currentDestination!!.id)
        assertTrue(shown() is UnusedFirstFragment_old)
    }
}
