/*
 * Lets a WebView page's file inputs receive files picked by the user, camera photos, video or
 * audio recordings. openFileChooser (single Uri callback) and onShowFileChooser (Uri[] callback)
 * store the page's pending callback, build a list of capture and content intents, and launch them
 * through IntentHelper with one of two request codes. The hosting activity must forward its
 * onActivityResult here, and the result goes through handleResultOk and handleCameraResult to the
 * pending callback, or null reaches it on cancel. Camera and read-image permissions are asked for
 * through PermissionHelper before launching or before delivering a camera file. The JavaScript
 * dialog hooks leave handling to WebView, and console messages are logged.
 */
package com.branelin.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.branelin.common.logging.Debug;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WebViewHelper {
    private static final boolean CAPTURE_PHOTO_TO_GALLERY = false;

    /**
     * Used to query installed handlers, start the chooser and request permissions; setActivity
     * swaps it for later calls.
     */
    private Activity activity;

    /**
     * Temp image URI passed to the camera as EXTRA_OUTPUT. Non-null means a camera capture may be
     * pending, which handleCameraResult and onActivityResult both test. It is reset to null at
     * each new chooser request.
     */
    private Uri mCameraFilePath;

    /**
     * The request code picks which callback a result settles: OLD settles mUploadFile and NEW
     * settles mFilePathCallback.
     */
    private static final int REQUEST_FILE_CHOOSER_OLD = 1;
    private static final int REQUSET_FILE_CHOOSER_NEW = 2;

    /**
     * At most one callback of each kind is held. It is cleared after each onReceiveValue so a
     * later result cannot call it twice.
     */
    private ValueCallback<Uri> mUploadFile;
    private ValueCallback<Uri[]> mFilePathCallback;

    public WebViewHelper(Activity activity) {
        this.activity = activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returning false from these hooks lets WebView run its default dialog handling.
     */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The locale only affects how the line number is formatted. Returning false keeps
        // WebView's own console handling.
        Debug.log(String.format(Locale.TAIWAN, "WebView Console> [%s] %s -- From line %d of %s",
                consoleMessage.messageLevel(), consoleMessage.message(), consoleMessage.lineNumber(),
                consoleMessage.sourceId()));
        return false;
    }

    /**
     * Null is the "nothing chosen" answer. Sending it lets the page's input finish instead of
     * staying pending.
     */
    private void cancelFileUpload() {
        if (mUploadFile != null) {
            mUploadFile.onReceiveValue(null);
            mUploadFile = null;
        }

        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    private void startActivityForResult(List<Intent> intentsList, int requestCode) {
        // If IntentHelper reports that nothing could be started, the pending callback is settled
        // with null at once.
        if (!IntentHelper.startActivityForResult(activity, intentsList, requestCode)) {
            cancelFileUpload();
        }
    }

    private Intent createCameraCaptureIntent() {
        mCameraFilePath = ImageHelper.createTempImageUri(activity);
        Debug.log("cp=" + mCameraFilePath.toString());

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraFilePath);
        cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return cameraIntent;
    }

    /**
     * Returns true when this consumed the result: either the intent carried picked URIs (data or
     * clip data), or a camera capture was pending. Returns false only when neither holds, and the
     * caller then delivers the intent itself.
     */
    private boolean handleCameraResult(Intent intent) {
        Debug.log("handleCameraResult");
        if ((intent != null) && ((intent.getData() != null) || (intent.getClipData() != null))) {
            Debug.log("start upload:intent.getData()");

            if (mUploadFile != null) {
                mUploadFile.onReceiveValue(intent.getData());
                mUploadFile = null;
            }

            if (mFilePathCallback != null) {
                // A multiple pick carries its URIs as clip data, without a data URI.
                Uri[] uris = new Uri[]{intent.getData()};
                if (intent.getData() == null) {
                    // A pick of three files with no data URI gives a three-element array, read
                    // from clip data items 0 to 2.
                    uris = new Uri[intent.getClipData().getItemCount()];
                    for (int i = 0; i < uris.length; ++i)
                        uris[i] = intent.getClipData().getItemAt(i).getUri();
                }
                mFilePathCallback.onReceiveValue(uris);
                mFilePathCallback = null;
            }

            if (mCameraFilePath != null) {
                File fp;

                if (mCameraFilePath.toString().startsWith("content://")) {
                    fp = new File(ImageHelper.findTempImagePath(activity, mCameraFilePath));
                } else {
                    fp = new File(mCameraFilePath.getPath());
                }
                Debug.log("fp:" + fp);
                if (fp.exists() && (fp.length() == 0)) {
                    fp.delete();
                }
            }

            return true;
        } else if (mCameraFilePath != null) {
            File fp;

            if (mCameraFilePath.toString().startsWith("content://")) {
                fp = new File(ImageHelper.findTempImagePath(activity, mCameraFilePath));
            } else {
                fp = new File(mCameraFilePath.getPath());
            }
            Debug.log("fp:" + fp);

            // Only whether the file exists is checked here, not its length. A missing file means
            // the camera saved nothing, so the upload is cancelled.
            if (fp.exists()) {
                Debug.log("start upload:" + mCameraFilePath.toString());
                if (mUploadFile != null) {
                    mUploadFile.onReceiveValue(mCameraFilePath);
                    mUploadFile = null;
                }

                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(new Uri[]{mCameraFilePath});
                    mFilePathCallback = null;
                }

            } else {
                Debug.log("cancel upload:" + mCameraFilePath.toString());
                cancelFileUpload();
            }

            // Cleared so a later result cannot deliver this capture again.
            mCameraFilePath = null;
            return true;
        }

        return false;
    }

    public static String findImagePath(Context context, Uri uri) {
        String path;

        if (uri.toString().startsWith("content://")) {
            path = ImageHelper.findTempImagePath(context, uri);
            File fp = new File(path);
            if (!fp.exists()) {
                path = ImageHelper.findPublicImagePath(context, uri);
            }
        } else {
            path = uri.getPath();
        }

        return path;
    }

    private Intent createVideoCaptureIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private Intent createAudioRecordIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    private void startChooserForResult(String acceptType, int requestCode) {
        PackageManager packageManager = activity.getPackageManager();
        List<Intent> intentsList = new ArrayList<>();

        if (acceptType.equals("image/*"))
            IntentHelper.queryAll(packageManager, intentsList, createCameraCaptureIntent());
        else if (acceptType.equals("video/*"))
            IntentHelper.queryAll(packageManager, intentsList, createVideoCaptureIntent());
        else if (acceptType.equals("audio/*"))
            IntentHelper.queryAll(packageManager, intentsList, createAudioRecordIntent());
        IntentHelper.queryAll(packageManager, intentsList, IntentHelper.createGetContent(acceptType));

        startActivityForResult(intentsList, requestCode);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "*/*");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        // The callback being replaced gets null first. mFilePathCallback is not touched by this
        // path.
        if (mUploadFile != null) {
            mUploadFile.onReceiveValue(null);
        }

        mCameraFilePath = null;
        mUploadFile = uploadMsg;
        startChooserForResult(acceptType, REQUEST_FILE_CHOOSER_OLD);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        if (mUploadFile != null) {
            mUploadFile.onReceiveValue(null);
        }

        // The capture argument is only logged and does not change which intents are offered.
        Debug.log("acceptType=" + acceptType);
        Debug.log("capture=" + capture);

        mCameraFilePath = null;
        mUploadFile = uploadFile;
        startChooserForResult(acceptType, REQUEST_FILE_CHOOSER_OLD);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleChooserRequest(WebChromeClient.FileChooserParams fileChooserParams) {
        PackageManager packageManager = activity.getPackageManager();
        List<Intent> intentsList = new ArrayList<>();
        // Unlike startChooserForResult, every accept type is checked, so one request can offer
        // camera, video and audio capture together. createIntent builds the content intent from
        // the page's own parameters.
        String[] acceptTypeArray = fileChooserParams.getAcceptTypes();

        if (acceptTypeArray != null) {
            for (int i = 0; i < acceptTypeArray.length; ++i)
                if (acceptTypeArray[i].equals("image/*"))
                    IntentHelper.queryAll(packageManager, intentsList, createCameraCaptureIntent());
                else if (acceptTypeArray[i].equals("video/*"))
                    IntentHelper.queryAll(packageManager, intentsList, createVideoCaptureIntent());
                else if (acceptTypeArray[i].equals("audio/*"))
                    IntentHelper.queryAll(packageManager, intentsList, createAudioRecordIntent());
        }
        IntentHelper.queryAll(packageManager, intentsList, fileChooserParams.createIntent());

        startActivityForResult(intentsList, REQUSET_FILE_CHOOSER_NEW);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     final WebChromeClient.FileChooserParams fileChooserParams) {
        // A still-pending callback from an earlier request is answered with null before being
        // replaced.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }

        for (String acceptType : fileChooserParams.getAcceptTypes()) {
            Debug.log("acceptType=" + acceptType);
        }
        Debug.log("capture=" + fileChooserParams.isCaptureEnabled());

        mCameraFilePath = null;
        mFilePathCallback = filePathCallback;

        boolean isRequestCaptureCamera = false;
        if (fileChooserParams.isCaptureEnabled()) {
            for (String acceptType : fileChooserParams.getAcceptTypes()) {
                if (acceptType.equals("image/*")) {
                    isRequestCaptureCamera = true;
                    break;
                }
            }
        }

        if (isRequestCaptureCamera && !PermissionHelper.checkSelfPermission(activity, PermissionHelper.REQUEST_CAMERA)) {
            PermissionHelper.requestPermission(activity, PermissionHelper.REQUEST_CAMERA,
                    new PermissionHelper.OnPermissionsResultListener() {
                        @Override
                        public void onRequestPermissionsResult(boolean granted) {
                            if (granted) {
                                handleChooserRequest(fileChooserParams);
                            } else {
                                cancelFileUpload();
                            }
                        }
                    });
        } else {
            handleChooserRequest(fileChooserParams);
        }
        // Returning true tells WebView this helper now owns the callback and will answer it.
        return true;
    }

    private boolean handleResultOk(int requestCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_FILE_CHOOSER_OLD:
                Debug.log("onActivityResult:REQUEST_FILE_CHOOSER_OLD");
                // When handleCameraResult does not consume the result, the intent's data URI goes
                // straight to the callback. The field is then cleared either way.
                if (!handleCameraResult(intent)) {
                    if (mUploadFile != null && intent != null)
                        mUploadFile.onReceiveValue(intent.getData());
                }
                mUploadFile = null;
                return true;

            case REQUSET_FILE_CHOOSER_NEW:
                Debug.log("onActivityResult:REQUEST_FILE_CHOOSER_NEW");
                Debug.log("intent:" + intent);
                if (!handleCameraResult(intent)) {
                    if (mFilePathCallback != null && intent != null) {
                        // parseResult turns the result intent into the URI array. The branch below
                        // wraps the single data URI for older systems.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mFilePathCallback.onReceiveValue(
                                    WebChromeClient.FileChooserParams.parseResult(Activity.RESULT_OK, intent));
                        } else {
                            mFilePathCallback.onReceiveValue(new Uri[]{intent.getData()});
                        }
                    }
                }
                mFilePathCallback = null;
                return true;
        }

        // Unknown request codes return false so the caller can handle them itself.
        return false;
    }

    /**
     * Returns true when the result was handled here or deferred for a permission answer. Returns
     * false on cancel, on other result codes and for unknown request codes.
     */
    public boolean onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            // The read-image permission only matters when a camera file is pending and the intent
            // carries no data or clip data. In that case handling is deferred until the permission
            // callback reports it granted, and a refusal cancels the upload.
            if (((intent != null) && ((intent.getData() != null) || (intent.getClipData() != null)))
                    || (mCameraFilePath == null)
                    || PermissionHelper.checkSelfPermission(activity, PermissionHelper.REQUEST_READ_IMAGE)) {
                Debug.log("onActivityResult:RESULT_OK");
                return handleResultOk(requestCode, intent);
            } else {
                Debug.log("onActivityResult:RESULT_OK:requestPermission");
                PermissionHelper.requestPermission(activity, PermissionHelper.REQUEST_READ_IMAGE,
                        new PermissionHelper.OnPermissionsResultListener() {
                            @Override
                            public void onRequestPermissionsResult(boolean granted) {
                                if (granted) {
                                    handleResultOk(requestCode, intent);
                                } else {
                                    cancelFileUpload();
                                }
                            }
                        });
                return true;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Debug.log("onActivityResult:RESULT_CANCELED");
            cancelFileUpload();
        } else {
            // Any other result code is also treated as no selection.
            Debug.log("onActivityResult:resultCode=" + resultCode);
            cancelFileUpload();
        }

        return false;
    }

}
