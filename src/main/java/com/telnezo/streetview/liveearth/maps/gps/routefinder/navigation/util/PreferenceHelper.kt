package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R

/**
 * The app's settings store (`show_location`, `show_vibration`, `show_compass`, `hide_rating`) and
 * the share action.
 */
object PreferenceHelper {
    @JvmField
    val instance: PreferenceHelper = this

    @JvmField
    val appActions: AppActions = AppActions

    /** The compass skin last read from the settings. */
    var compass = 0

    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    fun prefs(context: Context): SharedPreferences = getPreferences(context)

    fun recordShare(context: Context) = AppActions.shareApp(context)

    object AppActions {
        @JvmStatic
        fun getPreferences(context: Context): SharedPreferences = PreferenceHelper.getPreferences(context)

        fun prefs(context: Context): SharedPreferences = getPreferences(context)

        /** Offers the app's store link to the apps that can send text. */
        @JvmStatic
        fun shareApp(context: Context) {
            val text = context.getString(R.string.share_text) +
                " https://play.google.com/store/apps/details?id=" + context.packageName
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            context.startActivity(Intent.createChooser(send, context.getString(R.string.share_app)))
        }
    }
}
