package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/** Runs the camera preview of [barcodeView] through zxing's CaptureManager, with the activity's lifecycle. */
class CameraScanner(activity: Activity, private val barcodeView: DecoratedBarcodeView?) {
    private val captureManager = barcodeView?.let { CaptureManager(activity, it) }

    fun initialize(intent: Intent?, savedInstanceState: Bundle?) {
        captureManager?.initializeFromIntent(intent, savedInstanceState)
    }

    /** Turns the torch on or off. */
    fun setCameraActive(active: Boolean) {
        if (active) barcodeView?.setTorchOn() else barcodeView?.setTorchOff()
    }

    fun startScanning() {
        captureManager?.onResume()
    }

    fun pause() {
        captureManager?.onPause()
    }

    fun destroy() {
        captureManager?.onDestroy()
    }

    fun saveState(outState: Bundle) {
        captureManager?.onSaveInstanceState(outState)
    }

    /** A refused camera leaves the screen without its preview; zxing's manager would close the screen. */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        if (grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) return
        @Suppress("UNCHECKED_CAST")
        captureManager?.onRequestPermissionsResult(requestCode, permissions as Array<String>, grantResults)
    }
}
