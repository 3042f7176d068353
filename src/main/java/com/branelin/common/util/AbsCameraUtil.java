package com.branelin.common.util;

/**
 * The torch as CameraUtil9 (android.hardware.Camera) and CameraUtil21 (camera2) switch it.
 */
public interface AbsCameraUtil {
    boolean isCameraFlashlightAvailable();

    void openCameraFlashlight();

    void closeCameraFlashlight();
}
