/*
 * Shows a live preview from the legacy Camera API, driven by the surface lifecycle. surfaceCreated
 * opens the default camera and attaches this surface. surfaceChanged reapplies its parameters,
 * rotates the output and starts the preview. surfaceDestroyed stops the preview and releases the
 * camera. The camera is held in a public static field that every instance shares.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CapturePreviewx_New extends SurfaceView implements SurfaceHolder.Callback {

    SurfaceHolder surfaceHolder;
    /**
     * Null before a surface is created and after one is destroyed; any instance's callbacks can
     * replace or release it.
     */
    public static Camera camera;

    public CapturePreviewx_New(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // Ignored on newer Android versions, where the surface type is set automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Camera currentCamera = camera;
        if (currentCamera != null) {
            Camera.Parameters parameters = currentCamera.getParameters();
            if (parameters != null) {
                camera.setParameters(parameters);
                // Rotates the preview image 90 degrees clockwise.
                camera.setDisplayOrientation(90);
                camera.startPreview();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            Camera openedCamera = Camera.open();
            camera = openedCamera;
            openedCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Camera currentCamera = camera;
        if (currentCamera != null) {
            currentCamera.stopPreview();
            camera.release();
            // Cleared so the null checks in surfaceChanged and here treat the camera as gone.
            camera = null;
        }
    }
}
