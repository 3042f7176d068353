/*
 * Checks two torch helpers under Robolectric: CameraUtil9 on android.hardware.Camera and
 * CameraUtil21 on camera2. Two shadows registered in @Config change the camera2 shadows for these
 * tests. NullHandlerDevice lets a null handler through by using the calling thread's looper.
 * RecordingSession keeps the latest repeating request in a static field that close() empties, and
 * the test reads from that field whether the torch is lit. Camera2 callbacks run only when the
 * test idles the main looper, so the order of open, idle and close in the test decides which
 * callbacks have run.
 */
package com.branelin.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.hardware.camera2.impl.CameraDeviceImpl;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The torch through android.hardware.Camera and through camera2, on Robolectric's camera shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraUtilTest.NullHandlerDevice.class, CameraUtilTest.RecordingSession.class})
public class CameraUtilTest {

    @Test
    public void cameraUtil9TurnsTheTorchOnAndOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no camera flash feature declared in the package manager, the helper reports no
        // flashlight.
        assertFalse(new CameraUtil9(activity).isCameraFlashlightAvailable());

        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraUtil9 torch = new CameraUtil9(activity);
        assertTrue(torch.isCameraFlashlightAvailable());
        torch.openCameraFlashlight();
        // The opened Camera is reachable only through the private mCamera field. It stays
        // inspectable after close, which the last asserts rely on.
        Camera camera = ReflectionHelpers.getField(torch, "mCamera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());

        torch.closeCameraFlashlight();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void cameraUtil21FindsTheBackFlashAndTurnsTheTorchOnAndOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        assertFalse(new CameraUtil21(activity).isCameraFlashlightAvailable());

        // Three cameras: front with flash, back without flash, and back with flash. Only id "2" is
        // both back-facing and has a flash, so it is the id the helper must pick.
        shadowOf(manager).addCamera("0", camera(CameraCharacteristics.LENS_FACING_FRONT, true));
        shadowOf(manager).addCamera("1", camera(CameraCharacteristics.LENS_FACING_BACK, false));
        shadowOf(manager).addCamera("2", camera(CameraCharacteristics.LENS_FACING_BACK, true));
        // cameraId is read right after construction, so the cameras are added before the helper is
        // built.
        CameraUtil21 torch = new CameraUtil21(activity);
        assertEquals("2", ReflectionHelpers.getField(torch, "cameraId"));
        assertTrue(torch.isCameraFlashlightAvailable());

        torch.openCameraFlashlight();
        // Opening posts the device and session callbacks to the main looper. This idle runs them,
        // after which mSession is set and the torch request is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ReflectionHelpers.getField(torch, "mSession"));
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) RecordingSession.repeating.get(CaptureRequest.FLASH_MODE));

        torch.closeCameraFlashlight();
        // Closing the session empties RecordingSession.repeating, so null here means the torch
        // request is gone.
        assertNull(RecordingSession.repeating);
        assertNull(ReflectionHelpers.getField(torch, "mCameraDevice"));

        // Switched off before the camera is reported open: it is never lit, nor kept.
        torch.openCameraFlashlight();
        torch.closeCameraFlashlight();
        // Idling only after the close lets the pending open callback run against a helper that was
        // already switched off.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(RecordingSession.repeating);
        assertNull(ReflectionHelpers.getField(torch, "mCameraDevice"));
    }

    // Builds camera characteristics with the given facing and flash flag, plus a stream
    // configuration map with two output sizes, 1920x1080 and 640x480.
    private static CameraCharacteristics camera(int facing, boolean flash) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(1920, 1080)).addOutputSize(new Size(640, 480)).build());
        return characteristics;
    }

    /**
     * Robolectric's device posts the session callback on the handler given and cannot take null,
     * which the platform reads as the calling thread's looper.
     */
    @Implements(value = CameraDeviceImpl.class, isInAndroidSdk = false)
    public static class NullHandlerDevice extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback,
                                            Handler handler) throws CameraAccessException {
            // A null handler becomes a Handler on the current thread's looper. The test thread
            // runs the main looper here, so the main-looper idles in the test deliver the
            // callback.
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    /**
     * Keeps the repeating request until the session closes.
     */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class RecordingSession extends ShadowCameraCaptureSessionImpl {
        /**
         * Static so the test can read it without a reference to the session object; null means no
         * repeating request is active.
         */
        static CaptureRequest repeating;

        @Implementation
        @Override
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback,
                                          Handler handler) throws CameraAccessException {
            repeating = request;
            return 1;
        }

        @Implementation
        @Override
        protected void close() {
            // Cleared before the parent close runs, so a closed session always reads as having no
            // request.
            repeating = null;
            super.close();
        }
    }
}
