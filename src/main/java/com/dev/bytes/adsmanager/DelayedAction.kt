package com.dev.bytes.adsmanager

import android.os.Handler
import android.os.Looper

/** Runs [action] once on the main thread after [delayMillis]. */
class DelayedAction(action: () -> Unit, delayMillis: Long) {
    init {
        Handler(Looper.getMainLooper()).postDelayed(action, delayMillis)
    }
}
