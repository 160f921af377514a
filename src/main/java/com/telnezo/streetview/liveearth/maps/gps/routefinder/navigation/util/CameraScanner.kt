package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/** Runs the camera preview of [barcodeView] with the activity's lifecycle; zxing's CaptureManager pauses, saves and ends it. */
class CameraScanner(private val activity: Activity, private val barcodeView: DecoratedBarcodeView?) {
    private val captureManager = barcodeView?.let { CaptureManager(activity, it) }
    private var askedPermission = false

    fun initialize(intent: Intent?, savedInstanceState: Bundle?) {
        captureManager?.initializeFromIntent(intent, savedInstanceState)
    }

    /** Turns the torch on or off. */
    fun setCameraActive(active: Boolean) {
        if (active) barcodeView?.setTorchOn() else barcodeView?.setTorchOff()
    }

    /**
     * Opens the camera, or asks for it once, as zxing's CaptureManager.onResume() does, without its
     * inactivity timer, which would close this screen after 5 minutes on battery.
     */
    fun startScanning() {
        val view = barcodeView ?: return
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            view.resume()
        } else if (!askedPermission) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), CaptureManager.getCameraPermissionReqCode())
            askedPermission = true
        }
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
