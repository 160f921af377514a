/*
 * Builds one layout for two uses chosen by rateMode, hiding either the rating bar or the yes
 * button. In rate mode only a rating the user makes triggers anything. In exit mode, yes dismisses
 * the dialog and then finishes the activity together with the activities below it that share its
 * affinity. The no button only dismisses, in both modes.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.dialog

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.PreferenceHelper

/**
 * In rate mode asks for a rating: once the user rates, `hide_rating` is stored and the store page
 * opens. Otherwise asks whether to leave, and closes the app on yes.
 */
class ExitDialog(
    context: Context,
    private val activity: Activity,
    private val rateMode: Boolean,
    theme: Int
) : Dialog(context, theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_exit)
        val ratingBar = findViewById<RatingBar>(R.id.rating_bar)
        val yes = findViewById<Button>(R.id.btn_yes)
        // Dismisses without storing anything, in either mode.
        findViewById<Button>(R.id.btn_no).setOnClickListener { dismiss() }
        if (rateMode) {
            findViewById<TextView>(R.id.dialog_title).setText(R.string.rate_us_title)
            // With yes hidden, rating or no are the only ways forward in rate mode.
            yes.visibility = View.GONE
            // fromUser ignores changes made in code, so only a user's tap or drag counts, and any
            // rating, from one star up, leads to the store.
            ratingBar.setOnRatingBarChangeListener { _, _, fromUser ->
                if (fromUser) {
                    PreferenceHelper.prefs(activity).edit().putBoolean("hide_rating", true).apply()
                    openStorePage()
                    dismiss()
                }
            }
        } else {
            findViewById<TextView>(R.id.dialog_title).setText(R.string.exit_title)
            ratingBar.visibility = View.GONE
            yes.setOnClickListener {
                // The dialog is dismissed before its activity finishes, so its window is closed
                // first.
                dismiss()
                activity.finishAffinity()
            }
        }
    }

    private fun openStorePage() {
        val id = activity.packageName
        try {
            // A market: link opens the Play Store app when one is installed.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            // Without an app for market: links, the web listing opens instead; if nothing handles
            // that either, this second call throws.
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id"))
            )
        }
    }
}
