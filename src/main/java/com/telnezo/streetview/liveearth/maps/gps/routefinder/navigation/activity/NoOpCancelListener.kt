/*
 * Dialog button listener that does nothing, for buttons that only need the dialog's own dismissal.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activity

import android.content.DialogInterface

internal object NoOpCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
    }
}
