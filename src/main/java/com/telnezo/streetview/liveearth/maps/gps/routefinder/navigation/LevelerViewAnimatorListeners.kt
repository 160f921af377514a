/*
 * Five listener classes, each bound to one view and one of its callbacks. An animator for pitch
 * and roll, or for one of the four colour transitions, can be wired to its own method on
 * LevelerView_LevelView_3 this way.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation

import android.animation.ValueAnimator

// The update listeners of LevelerView_LevelView_3's animations: each hands the frame to its view.

class PitchRollUpdateListener(private val view: LevelerView_LevelView_3) : ValueAnimator.AnimatorUpdateListener {
    /**
     * Nothing is read from the animator here; the whole ValueAnimator goes on, so
     * onPitchRollUpdate alone decides which values it takes.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) = view.onPitchRollUpdate(animation)
}

class LeveledColorUpdateListener(private val view: LevelerView_LevelView_3) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) = view.onLeveledColorUpdate(animation)
}

/**
 * The primary and secondary colour animators need separate listeners because each is routed to a
 * different method on the same view.
 */
class SecondaryLeveledColorUpdateListener(private val view: LevelerView_LevelView_3) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) = view.onSecondaryLeveledColorUpdate(animation)
}

class DefaultColorUpdateListener(private val view: LevelerView_LevelView_3) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) = view.onDefaultColorUpdate(animation)
}

class SecondaryDefaultColorUpdateListener(private val view: LevelerView_LevelView_3) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) = view.onSecondaryDefaultColorUpdate(animation)
}
