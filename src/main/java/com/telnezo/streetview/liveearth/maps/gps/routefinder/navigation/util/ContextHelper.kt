package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Keeps the language that the user picked and wraps contexts so that their resources use it.
 */
class ContextHelper(private val base: Context?) {

    /** The stored language code, or the device's language when none is stored. */
    var language: String
        get() = base?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            ?.getString(KEY_LANGUAGE, null) ?: Locale.getDefault().language
        set(value) {
            base?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.edit()
                ?.putString(KEY_LANGUAGE, value)?.apply()
        }

    /** A context whose configuration carries the stored language. */
    fun wrap(context: Context?): Context? {
        if (context == null) return null
        val locale = Locale(language)
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    /** Applies the stored language to the resources of [context] itself. */
    @Suppress("DEPRECATION")
    fun update(context: Context) {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    companion object {
        private const val PREFS_NAME = "language_prefs"
        private const val KEY_LANGUAGE = "language"
    }
}
