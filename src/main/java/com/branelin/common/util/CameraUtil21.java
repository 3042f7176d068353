/*
 * Turns on the flash of a back-facing camera as a torch using the camera2 API. The constructor
 * picks the camera, and openCameraFlashlight opens it asynchronously. Its onOpened callback hands
 * the device to openCameraFlashlight21, which builds a torch-mode preview request aimed at an
 * offscreen SurfaceTexture sized to the smallest supported output, then repeats that request once
 * the session is configured. closeCameraFlashlight releases the session, texture and device.
 * mFlashlightOn is shared with the open callback, so a close that comes before onOpened makes the
 * callback close the camera instead of lighting it.
 */
package com.branelin.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Size;
import android.view.Surface;

import com.branelin.common.logging.Debug;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraUtil21 implements AbsCameraUtil {
    private CameraManager cameraManager;
    private String cameraId;
    private SurfaceTexture mSurfaceTexture;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mSession;
    private boolean mFlashlightOn;

    public CameraUtil21(Activity activity) {
        cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        cameraId = null;
        try {
            // Every id is checked and each match overwrites cameraId, so the last back-facing
            // camera with flash in list order wins; cameraId stays null when there is none.
            for (String cId : cameraManager.getCameraIdList()) {
                CameraCharacteristics cc = cameraManager.getCameraCharacteristics(cId);
                Integer facing = cc.get(CameraCharacteristics.LENS_FACING);
                Boolean flash = cc.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                Debug.log("facing:" + facing + ", flash:" + flash);
                // Both characteristics are boxed and may be null, so they are null-checked before
                // unboxing to avoid a NullPointerException.
                if (flash != null && flash && facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    cameraId = cId;
                }
            }
        } catch (CameraAccessException e) {
            Debug.log(e.toString());
        }
    }

    @Override
    public boolean isCameraFlashlightAvailable() {
        // True only when the constructor found a suitable camera; an access error during the scan
        // also leaves this false.
        return cameraId != null;
    }

    @Override
    public void openCameraFlashlight() {
        if (cameraId != null) {
            mFlashlightOn = true;
            try {
                Debug.log("flashlight:openCamera:" + cameraId);
                // Opening is asynchronous. With a null handler, callbacks run on the calling
                // thread's looper. The torch lights only after onOpened, and after a close before
                // then onOpened closes the camera instead.
                cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                    @Override
                    public void onOpened(@NonNull CameraDevice camera) {
                        Debug.log("flashlight:onOpened");
                        if (mFlashlightOn)
                            openCameraFlashlight21(cameraManager, camera);
                        else
                            camera.close();
                    }

                    @Override
                    public void onDisconnected(@NonNull CameraDevice camera) {
                        Debug.log("flashlight:onDisconnected");
                        camera.close();
                    }

                    @Override
                    public void onError(@NonNull CameraDevice camera, int error) {
                        Debug.log("flashlight:onError:" + error);
                        camera.close();
                    }
                }, null);
            } catch (CameraAccessException e) {
                Debug.log(e.toString());
            }
        }
    }

    @Override
    public void closeCameraFlashlight() {
        // Cleared first so that an open still in flight closes its camera in onOpened rather than
        // starting the torch.
        mFlashlightOn = false;
        // mCameraDevice is set only once onOpened has run, so a close before that releases nothing
        // here and relies on the flag above.
        if (mCameraDevice != null) {
            // The session is closed before its device, and all three fields are nulled so a later
            // open builds fresh objects and a repeated close does nothing.
            if (mSession != null)
                mSession.close();
            if (mSurfaceTexture != null)
                mSurfaceTexture.release();
            mCameraDevice.close();
            mCameraDevice = null;
            mSession = null;
            mSurfaceTexture = null;
        }
    }

    /**
     * Keeps the current choice unless it is at least as large in both dimensions as the candidate.
     * For [1920x1080, 640x480, 800x400], 640x480 replaces 1920x1080, and 800x400 is then skipped
     * because 640 < 800, so 640x480 is returned.
     */
    private Size getSmallestSize(CameraManager cameraManager, String cameraId) throws CameraAccessException {
        CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] outputSizes = map.getOutputSizes(SurfaceTexture.class);
        if (outputSizes == null || outputSizes.length == 0) {
            throw new IllegalStateException(
                    "Camera " + cameraId + "doesn't support any outputSize.");
        }
        // Because this is used without a check, the loop's result is always one of the listed
        // sizes.
        Size chosen = outputSizes[0];
        for (Size s : outputSizes) {
            if (chosen.getWidth() >= s.getWidth() && chosen.getHeight() >= s.getHeight()) {
                chosen = s;
            }
        }
        return chosen;
    }

    private void openCameraFlashlight21(CameraManager cameraManager, CameraDevice camera) {
        // Stored so closeCameraFlashlight can later close this device.
        mCameraDevice = camera;
        try {
            final CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            // The torch flash mode is what lights the LED; the preview template only supplies a
            // request to carry it.
            builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            List<Surface> list = new ArrayList<>();
            // An existing texture is reused, so a repeated open does not allocate a second one.
            if (mSurfaceTexture == null)
                mSurfaceTexture = new SurfaceTexture(1);
            Size size = getSmallestSize(cameraManager, mCameraDevice.getId());
            // A capture session needs an output surface even though no frames are used, so the
            // smallest supported buffer is requested for it.
            mSurfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
            Surface surface = new Surface(mSurfaceTexture);
            list.add(surface);
            builder.addTarget(surface);
            Debug.log("flashlight:createCaptureSession");
            camera.createCaptureSession(list, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    Debug.log("flashlight:onConfigured");
                    // Kept so closeCameraFlashlight can close the session.
                    mSession = session;
                    try {
                        // The repeating request keeps torch mode applied for as long as the
                        // session runs.
                        mSession.setRepeatingRequest(builder.build(), null, null);
                    } catch (CameraAccessException e) {
                        Debug.log(e.toString());
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    Debug.log("flashlight:onConfigureFailed");
                }
            }, null);
        } catch (CameraAccessException e) {
            Debug.log(e.toString());
        }
    }

}
