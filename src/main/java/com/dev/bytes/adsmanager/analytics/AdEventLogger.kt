package com.dev.bytes.adsmanager.analytics

import android.content.Context
import timber.log.Timber

/** Records ad events through the app's logging (no analytics server). */
object AdEventLogger {
    fun logEvent(context: Context, event: String, value: String) {
        Timber.tag("AdEvent").d("%s: %s=%s", context.packageName, event, value)
    }
}
