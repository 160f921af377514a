package com.dev.bytes.adsmanager.analytics

import android.content.Context
import timber.log.Timber

/** Records app and ad events through the app's logging (no analytics server). */
object AnalyticsLogger {
    fun logEvent(context: Context, event: String, value: String) {
        Timber.tag("Analytics").d("%s: %s=%s", context.packageName, event, value)
    }
}

/** The ads module's name for the same logger. */
typealias AdEventLogger = AnalyticsLogger
