/*
 * Creates the leveler view and an accelerometer reader in onCreateView, starts the reader in
 * onResume and stops it in onPause. Every reading goes to onAngleChanged. It passes the raw angles
 * to the screen, chooses the lying or portrait layout from how far the phone is raised, and writes
 * the angle text of both layouts.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.borrowed.AccelerometerListener
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.borrowed.AngleData
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.borrowed.LevelUpdateListener
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.CoordinateFormatter
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.view.GradienterScreenx_NewLevelerViewInterface
import kotlin.math.abs

/** Hosts the leveler screen and feeds it the accelerometer's angles while resumed. */
class LevelFragment : Fragment(), LevelUpdateListener {
    private var screen: GradienterScreenx_NewLevelerViewInterface? = null
    /**
     * Built together with the view; it calls back onAngleChanged.
     */
    private var accelerometer: AccelerometerListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        accelerometer = AccelerometerListener(this)
        return GradienterScreenx_NewLevelerViewInterface(inflater.context).also { screen = it }
    }

    override fun onResume() {
        super.onResume()
        accelerometer?.start()
    }

    override fun onPause() {
        super.onPause()
        accelerometer?.stop()
    }

    override fun onAngleChanged(angleData: AngleData) {
        // Readings that arrive without a view are dropped.
        val screen = screen ?: return
        // 0 while the phone lies flat, 90 once it stands upright.
        val raised = 90f - abs(angleData.yAngle)
        screen.onAngleChanged(angleData)
        // The y angle is passed first and the x angle second, the reverse of AngleData's order.
        screen.setGradienterDirection(angleData.yAngle.toFloat(), angleData.xAngle.toFloat(), angleData)
        // For example, yAngle 30 gives 60, past the 45° switch, so the portrait child shows;
        // yAngle -80 gives 10, so the lying child shows.
        screen.updateLyingAngle(raised)
        // Both labels are written on every reading, even though only one is visible, so a switch
        // of layout shows a current number: the lying label shows the raise, the portrait label
        // the x tilt.
        screen.findViewById<TextView>(R.id.layout_angle_lying).text =
            CoordinateFormatter.format(screen.context, R.string.angleClass, raised) + "°"
        screen.findViewById<TextView>(R.id.layout_angle_portrait).text =
            CoordinateFormatter.format(screen.context, R.string.angleClass, angleData.xAngle.toFloat()) + "°"
    }
}
