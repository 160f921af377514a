/*
 * Shows the language names as a single-choice list whose entries match language_codes by index,
 * with the current language preselected. Picking a different code stores it, updates the
 * application's resources and recreates the activity; picking the current one only closes the
 * dialog.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.ApplicationClass_AppDelegatex
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R

/**
 * Lists the app's languages; the pick is stored by [ContextHelper], applied to the application and
 * the activity is recreated in it.
 */
fun showLanguageDialog(activity: Activity, themedContext: Context) {
    val codes = activity.resources.getStringArray(R.array.language_codes)
    // When the helper is null, indexOf gives -1, so nothing is preselected and a pick only closes
    // the dialog.
    val helper = ApplicationClass_AppDelegatex.utilHelper
    AlertDialog.Builder(themedContext)
        .setTitle(R.string.change_language)
        .setSingleChoiceItems(R.array.language_names, codes.indexOf(helper?.language)) { dialog, which ->
            dialog.dismiss()
            // Re-picking the current language skips storing, updating and recreating.
            if (helper != null && helper.language != codes[which]) {
                helper.language = codes[which]
                helper.update(activity.application)
                activity.recreate()
            }
        }
        .setNegativeButton(R.string.cancel, null)
        .show()
}
