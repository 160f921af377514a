package com.dev.bytes.adsmanager

import android.os.SystemClock

/** Casual interstitials wait this long after the ads module is first used. */
object InterDelayTimer {
    private const val DELAY_MILLIS = 30_000L
    private val startedAt = SystemClock.elapsedRealtime()

    fun isDelaySpent(): Boolean = SystemClock.elapsedRealtime() - startedAt >= DELAY_MILLIS
}
