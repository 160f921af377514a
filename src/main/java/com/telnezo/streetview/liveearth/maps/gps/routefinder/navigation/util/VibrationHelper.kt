package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util

import android.os.Vibrator
import android.view.View

/**
 * Buzzes when a level or the compass reaches a mark, if the user turned vibration on
 * (`show_vibration`). Nothing buzzes while the compass is being calibrated.
 */
class VibrationHelper private constructor() {
    private var calibrating = false

    /** Records the compass calibration state: running, or finished [calibrated]. */
    fun update(paused: Boolean, calibrated: Boolean, calibrating: Boolean) {
        this.calibrating = calibrating && !paused
    }

    fun vibrate(vibrator: Vibrator?, view: View) = buzz(vibrator, view, 40L)

    fun vibrateNorth(vibrator: Vibrator?, view: View) = buzz(vibrator, view, 120L)

    fun vibrateStep(vibrator: Vibrator?, view: View) = buzz(vibrator, view, 20L)

    @Suppress("DEPRECATION")
    private fun buzz(vibrator: Vibrator?, view: View, millis: Long) {
        if (calibrating || vibrator == null) return
        if (PreferenceHelper.getPreferences(view.context).getBoolean("show_vibration", false)) {
            vibrator.vibrate(millis)
        }
    }

    companion object {
        private val instance = VibrationHelper()

        @JvmStatic
        fun getInstance(): VibrationHelper = instance
    }
}
