package com.branelin.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The WebView file chooser for image/*: camera or picked content, each answer reaching the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewHelperTest {
    private Activity activity;
    private WebViewHelper helper;
    /**
     * Filled by the ValueCallback of every openChooser call and shared across the calls of one
     * test.
     */
    private final List<Uri[]> answers = new ArrayList<>();
    /**
     * Read by isCaptureEnabled at each chooser; false unless a test sets it.
     */
    private boolean capture;

    @Before
    public void setUp() {
        // FileProvider keeps each authority's roots in a static map, while every test gets a new
        // cache dir.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new WebViewHelper(activity);
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        // One activity is registered for the camera intent and one for getContent(), the same
        // intent that the params' createIntent returns.
        packageManager.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), activity("camera.app", "camera.app.Capture"));
        packageManager.addResolveInfoForIntent(getContent(), activity("gallery.app", "gallery.app.Pick"));
    }

    @Test
    public void chooserStartsWithCameraThenGetContent() {
        ShadowActivity.IntentForResult started = openChooser();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        // The camera intent is the chooser's main intent, resolved to the registered capture
        // activity.
        Intent camera = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("camera.app.Capture", camera.getComponent().getClassName());
        // Its EXTRA_OUTPUT URI maps through ImageHelper.findTempImagePath to a file that already
        // exists as soon as the chooser starts.
        assertTrue(new File(ImageHelper.findTempImagePath(activity, (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))).exists());
        Parcelable[] others = started.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // Exactly one extra choice: the GET_CONTENT picker, also resolved to its registered
        // activity.
        assertEquals(1, others.length);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) others[0]).getAction());
        assertEquals("gallery.app.Pick", ((Intent) others[0]).getComponent().getClassName());
    }

    @Test
    public void pickedCapturedAndCancelledAnswers() throws Exception {
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A result carrying a data URI answers with that single URI.
        helper.onActivityResult(openChooser().requestCode, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answers.get(0));

        // The camera wrote its photo; reading it back needs the storage permission first.
        ShadowActivity.IntentForResult started = openChooser();
        Uri output = ((Intent) started.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Three bytes written to the temp file act as the photo the camera saved at its output
        // URI.
        FileOutputStream out = new FileOutputStream(ImageHelper.findTempImagePath(activity, output));
        out.write(new byte[]{1, 2, 3});
        out.close();
        // With no data, the helper claims its request code and asks for REQUEST_READ_IMAGE instead
        // of answering. The answer arrives only after the grant.
        assertTrue(helper.onActivityResult(started.requestCode, Activity.RESULT_OK, null));
        assertEquals(PermissionHelper.REQUEST_READ_IMAGE, shadowOf(activity).getLastRequestedPermission().requestCode);
        PermissionHelper.onRequestPermissionsResult(PermissionHelper.REQUEST_READ_IMAGE,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new Uri[]{output}, answers.get(1));

        // A cancelled result answers null, which still counts as an answer: three choosers, three
        // answers.
        helper.onActivityResult(openChooser().requestCode, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(2));
        assertEquals(3, answers.size());
    }

    @Test
    public void multiplePickAnswersEveryUri() {
        // Several images picked: the result carries them as clip data, with no data URI.
        ClipData picked = ClipData.newRawUri(null, Uri.parse("content://media/external/images/media/7"));
        picked.addItem(new ClipData.Item(Uri.parse("content://media/external/images/media/8")));
        Intent result = new Intent();
        result.setClipData(picked);
        helper.onActivityResult(openChooser().requestCode, Activity.RESULT_OK, result);
        // Both URIs come back in clip order.
        assertArrayEquals(new Uri[]{picked.getItemAt(0).getUri(), picked.getItemAt(1).getUri()}, answers.get(0));
    }

    @Test
    public void refusedPermissionsAnswerNull() {
        // The camera returned without data, and reading its photo is refused.
        helper.onActivityResult(openChooser().requestCode, Activity.RESULT_OK, null);
        refuse(PermissionHelper.REQUEST_READ_IMAGE);
        assertNull(answers.get(0));

        // The page asks for a capture, and the camera is refused.
        capture = true;
        openChooser();
        // With capture requested, the chooser asks for the camera permission first. Refusing it
        // answers null, and a size of 2 shows no further answer followed.
        refuse(PermissionHelper.REQUEST_CAMERA);
        assertNull(answers.get(1));
        assertEquals(2, answers.size());
    }

    /**
     * Feeds one denied result for the given code; the permission name passed is the same for every
     * code.
     */
    private static void refuse(int requestCode) {
        PermissionHelper.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
    }

    private ShadowActivity.IntentForResult openChooser() {
        helper.onShowFileChooser(null, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        }, new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return capture;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return getContent();
            }
        });
        // Takes the next intent started for result from the queue, so each chooser's intent is
        // read once.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static Intent getContent() {
        return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
    }

    /**
     * A ResolveInfo naming only the package and activity class; the chooser test checks that
     * intents resolve to this class name.
     */
    private static ResolveInfo activity(String packageName, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = name;
        return info;
    }
}
