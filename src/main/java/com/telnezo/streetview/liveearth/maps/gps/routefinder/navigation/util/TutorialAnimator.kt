package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView

/** Plays a frame animation (an animation-list drawable) in an ImageView, e.g. the calibration tutorial. */
class TutorialAnimator(private val context: Context) {
    private var running: AnimationDrawable? = null

    fun start(imageView: ImageView?, animationRes: Int) {
        stop()
        imageView ?: return
        imageView.setImageDrawable(context.getDrawable(animationRes))
        running = (imageView.drawable as? AnimationDrawable)?.also { it.start() }
    }

    fun stop() {
        running?.stop()
        running = null
    }
}
