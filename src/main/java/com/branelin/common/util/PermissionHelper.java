/*
 * Maps a request code to the runtime permissions it needs, checks whether they are held, and asks
 * for them. requestPermission stores one listener per code in a static SparseArray. The activity
 * must forward its permission result to onRequestPermissionsResult, which finds and removes that
 * listener and tells it whether every permission was granted.
 */
package com.branelin.common.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;

import com.branelin.common.logging.Debug;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionHelper {
    public static final int REQUEST_CAMERA = 18;
    public static final int REQUEST_RECORD_AUDIO = 17;
    public static final int REQUEST_SPEECH_RECOGNITION = 19;
    public static final int REQUEST_READ_IMAGE = 20;

    /**
     * Keyed by request code, so a second request with the same code replaces the earlier listener
     * before it is called.
     */
    private static SparseArray<OnPermissionsResultListener> requestPermissionsPool = new SparseArray<>();

    /**
     * Codes other than the four constants fall through the switch and return false.
     */
    public static boolean checkSelfPermission(Activity activity, int requestCode) {
        boolean ret = false;
        switch (requestCode) {
            case REQUEST_CAMERA:
                // The camera code needs both camera and external-storage write access; missing
                // either one makes the result false.
                ret = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                break;
            case REQUEST_READ_IMAGE:
                ret = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                break;
            case REQUEST_SPEECH_RECOGNITION:
            // Speech recognition and audio recording share one permission, so both codes take this
            // branch.
            case REQUEST_RECORD_AUDIO:
                ret = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                break;
        }
        return ret;
    }

    public static void requestPermission(Activity activity, int requestCode, OnPermissionsResultListener listener) {
        String[] permissions = null;
        switch (requestCode) {
            case REQUEST_CAMERA:
                permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                break;
            case REQUEST_READ_IMAGE:
                permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                break;
            case REQUEST_SPEECH_RECOGNITION:
            case REQUEST_RECORD_AUDIO:
                permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                break;
        }
        // An unknown code requests nothing and stores no listener.
        if (null != permissions) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            requestPermissionsPool.put(requestCode, listener);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Debug.log("***onRequestPermissionsResult");
        // An empty result returns early and leaves the listener stored until a later result for
        // the same code.
        if (grantResults.length == 0) {
            return;
        }
        OnPermissionsResultListener listener = requestPermissionsPool.get(requestCode);
        if (null == listener) {
            return;
        } else {
            // Removed before it is called, so each stored listener fires at most once.
            requestPermissionsPool.remove(requestCode);
        }
        // Any denial makes the result false; for the camera code, results of [GRANTED, DENIED]
        // report false.
        boolean granted = true;
        for (int g : grantResults) {
            if (g != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        listener.onRequestPermissionsResult(granted);
    }

    public interface OnPermissionsResultListener {
        void onRequestPermissionsResult(boolean isSuccess);
    }
}
