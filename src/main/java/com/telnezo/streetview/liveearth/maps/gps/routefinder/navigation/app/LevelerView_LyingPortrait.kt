package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.app

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A screen with a "lying" child, shown while the phone lies flat, and a "portrait" child, shown
 * once it is raised past 45 degrees.
 */
abstract class LevelerView_LyingPortrait(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    abstract fun getLyingViewId(): Int

    abstract fun getPortraitViewId(): Int

    abstract fun getRotationCenterY(): Float

    /** [angle] is how far the phone is raised from lying flat, in degrees (0 flat, 90 upright). */
    fun updateLyingAngle(angle: Float) {
        val lying = angle < 45f
        findViewById<View>(getLyingViewId())?.visibility = if (lying) View.VISIBLE else View.GONE
        findViewById<View>(getPortraitViewId())?.visibility = if (lying) View.GONE else View.VISIBLE
    }
}
