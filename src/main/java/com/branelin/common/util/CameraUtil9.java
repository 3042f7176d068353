/*
 * Drives the torch through the legacy Camera API. The constructor records whether the device
 * reports a camera flash. Opening takes camera 0, switches it to torch mode and starts preview,
 * while closing turns the flash off, stops preview and releases the camera. The mCamera null
 * checks make repeated opens or closes do nothing.
 */
package com.branelin.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import com.branelin.common.logging.Debug;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class CameraUtil9 implements AbsCameraUtil {
    private boolean isFlashlightAvailable = false;
    private Camera mCamera = null;

    public CameraUtil9(Context context) {
        isFlashlightAvailable = context.getPackageManager().hasSystemFeature("android.hardware.camera.flash");
    }

    @Override
    public boolean isCameraFlashlightAvailable() {
        Debug.log("flashlight:" + isFlashlightAvailable);
        return isFlashlightAvailable;
    }

    @Override
    public void openCameraFlashlight() {
        // While a camera is held, a second open is skipped, so camera 0 is never opened twice by
        // this object.
        if (isFlashlightAvailable && mCamera == null) {
            Debug.log("flashlight:open");
            mCamera = Camera.open(0);
            Camera.Parameters p = mCamera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(p);
            mCamera.startPreview();
        }
    }

    @Override
    public void closeCameraFlashlight() {
        if (isFlashlightAvailable && mCamera != null) {
            Debug.log("flashlight:close");
            Camera.Parameters p = mCamera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(p);
            mCamera.stopPreview();
            // Release frees the camera for other users; nulling the field lets a later open
            // acquire it again.
            mCamera.release();
            mCamera = null;
        }
    }

}
