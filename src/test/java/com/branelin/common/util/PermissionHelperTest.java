/*
 * Checks PermissionHelper's static request and result path against a Robolectric activity. Every
 * listener call is appended to results, so the final list shows both how many answers came and in
 * what order.
 */
package com.branelin.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A request asks for the code's permissions; its listener hears once whether all were granted.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void requestAndResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> results = new ArrayList<>();
        PermissionHelper.OnPermissionsResultListener listener = new PermissionHelper.OnPermissionsResultListener() {
            @Override
            public void onRequestPermissionsResult(boolean isSuccess) {
                results.add(isSuccess);
            }
        };
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;

        PermissionHelper.requestPermission(activity, 12345, listener);
        // An unknown request code such as 12345 asks the activity for nothing.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        PermissionHelper.requestPermission(activity, PermissionHelper.REQUEST_CAMERA, listener);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionHelper.REQUEST_CAMERA, request.requestCode);
        // REQUEST_CAMERA asks for the camera and external storage write permissions, in that
        // order.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        // One denial among the results makes the answer false.
        PermissionHelper.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted, denied});
        // A second, all-granted result for the same code adds no entry to results.
        PermissionHelper.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted, granted});

        PermissionHelper.requestPermission(activity, PermissionHelper.REQUEST_READ_IMAGE, listener);
        PermissionHelper.onRequestPermissionsResult(PermissionHelper.REQUEST_READ_IMAGE,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{granted});
        // Trace: the partial denial gives false, the repeated result gives nothing, and the
        // granted image read gives true, hence exactly [false, true].
        assertEquals(Arrays.asList(false, true), results);
    }
}
