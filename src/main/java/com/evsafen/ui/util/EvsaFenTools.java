/*
 * Static helpers that act on JieActivity.currentActivity, which every method here reads, to gate
 * ads by elapsed time, read app and screen values, open URLs, other apps, settings and the store,
 * share content and check connectivity. The call-phone flow spans several methods. call either
 * dials, or saves the number in currentCallPhone and requests the permission under
 * PERMISSION_CALL_PHONE_REQUEST_CODE. requestPermissionsResult and settingPermissionsResult take
 * the outcomes of the permission dialog and of the settings screen, and redial the saved number
 * once the permission is held. sharedInstance holds the ad timestamp and is passed to JieTips
 * together with the name of the one instance method.
 */
package com.evsafen.ui.util;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;

import java.util.Date;

public class EvsaFenTools {

    /**
     * Request code shared by the permission request and the settings screen, so both results reach
     * the call-phone branch of the two result handlers.
     */
    public static final int PERMISSION_CALL_PHONE_REQUEST_CODE = 100;
    /**
     * Single instance holding adShowedTime; the static methods reach the field through it, and it
     * is handed to JieTips as the object that owns openDetailsSettingsForCallPhone.
     */
    private static EvsaFenTools sharedInstance = new EvsaFenTools();
    /**
     * Number saved by call while the permission is missing, then redialed by the result handlers;
     * each new call made without the permission overwrites it.
     */
    public static String currentCallPhone = "";
    /**
     * Epoch milliseconds of the last allowed ad; 0 means none yet, which makes the next check
     * pass.
     */
    private long adShowedTime = 0;

    /**
     * Returns true on the first check, or once at least showAdTimeInterval seconds, read from a
     * string resource, have passed since the stored time. The first check always stores the
     * current time; later passing checks store it only when updateTime is true. So with an
     * interval of 60 and updateTime false, every check made 60 or more seconds after the stored
     * time keeps returning true.
     */
    public static boolean isAllowShowAd(boolean updateTime) {

        int showAdTimeInterval = Integer.parseInt(JieResource.getString(R.string.showAdTimeInterval));

        boolean allowShowAd = false;
        if (sharedInstance.adShowedTime == 0) {
            sharedInstance.adShowedTime = new Date().getTime();
            allowShowAd = true;
        } else {
            Date date = new Date();
            date.setTime(sharedInstance.adShowedTime);
            // The interval from the stored time is negated before it is compared with the
            // configured number of seconds.
            if (-JieDateTools.timeIntervalSinceNowSecond(date) >= showAdTimeInterval) {
                if (updateTime) sharedInstance.adShowedTime = new Date().getTime();
                allowShowAd = true;
            }
        }
        return allowShowAd;
    }

    public static void resetAdShowTime() {
        // Setting the time back to 0 makes the next isAllowShowAd call pass and restarts the
        // timing.
        sharedInstance.adShowedTime = 0;
    }

    public static String getPackageName() {
        return JieActivity.currentActivity.getPackageName();
    }

    public static String getAppName() {
        return JieResource.getString(R.string.appName);
    }

    /**
     * Returns an empty string if the package lookup fails; the error is printed.
     */
    public static String getAppVersionName() {
        String appVersionName = "";
        try {
            appVersionName = JieActivity.currentActivity.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            JiePrint.print(e);
        }
        return appVersionName;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getAppVersionCode() {
        int appVersionCode = 0;
        try {
            appVersionCode = JieActivity.currentActivity.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            JiePrint.print(e);
        }
        return appVersionCode;
    }

    public static int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        JieActivity.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getStatusbarHeight() {

        int height = 0;
        // Looks up the platform dimension by name; getIdentifier returns 0 when it is absent,
        // which leaves the height at 0.
        int resourceId = JieActivity.currentActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = JieActivity.currentActivity.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * Scales by the display density and truncates: at density 2.625, 10 dp becomes 26.25 and
     * returns 26.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, JieActivity.currentActivity.getResources().getDisplayMetrics());
    }

    /**
     * Works like dpToPx but uses the scaled density, which also follows the user's font size
     * setting.
     */
    public static int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, JieActivity.currentActivity.getResources().getDisplayMetrics());
    }

    public static void closeKeyboard() {

        // Only a focused view provides the window token needed to hide the keyboard; with no
        // focus, nothing is done.
        View view = JieActivity.currentActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)
                    JieActivity.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the URL in a Custom Tab tinted with the primary color, with the page title shown and a
     * share item added.
     */
    public static void openURL(String url) {

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(JieColor.primary);
        builder.setShowTitle(true);
        builder.addDefaultShareMenuItem();

        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(JieActivity.currentActivity, Uri.parse(url));
    }

    public static boolean isAppInstalled(String packageName) {

        // Any exception from the lookup, such as NameNotFoundException for an absent package,
        // reports the app as not installed.
        boolean installed = true;
        try {
            JieActivity.currentActivity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Passes each extra as a string keyed by its index: passObjects ("a", 5) becomes extras
     * "0"="a" and "1"="5". Any exception while building or starting the intent falls back to
     * openGooglePlay for the same package.
     */
    public static void openApp(String packageName, Object ...passObjects) {

        try {
            Intent intent = JieActivity.currentActivity.getPackageManager().getLaunchIntentForPackage(packageName);
            for (int i = 0; i < passObjects.length; i++) {
                intent.putExtra(""+i, passObjects[i].toString());
            }
            JieActivity.currentActivity.startActivity(intent);
        } catch (Exception e) {
            openGooglePlay(packageName);
        }
    }

    public static void openAppSetting(String packageName) {

        // Keeps only the text before the first colon, so "pkg.name:extra" becomes "pkg.name".
        if (packageName.contains(":")) {
            String[] split = packageName.split(":");
            packageName = split[0];
        }

        try {
            //Open the specific App Info page:
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
            JieActivity.currentActivity.startActivity(intent);
        } catch ( ActivityNotFoundException e ) {
            //Open the generic Apps page:
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            JieActivity.currentActivity.startActivity(intent);
        }
    }

    public static void uninstallApp(String packageName) {

        // Opens the system uninstall screen for the package; no result is awaited.
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:"+packageName));
        JieActivity.currentActivity.startActivity(intent);
    }

    public static void openGooglePlay(String packageName) {
        try {
            // The market scheme opens the store app; if nothing handles it, the catch opens the
            // same listing over the web.
            JieActivity.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            JieActivity.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void openMoreApp() {
        openURL("market://search?q=pub:Example Developer");
    }

    public static void openReport() {
        openURL(JieResource.getString(R.string.reportURL));
    }

    public static void openFanPage() {
        // Passes a fixed ID with no underscore, so openFacebook takes the page path when the app
        // is present.
        openFacebook("100000000000000");
    }

    public static void openFacebook(String fbID) {

        try {
            // The lookup throws when the Facebook app is absent, which sends control to the web
            // URL; an exception from openURL inside the try also ends up there.
            JieActivity.currentActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            // An ID containing an underscore, such as "123_456", opens as a post; an ID without
            // one opens as a page.
            if (fbID.indexOf("_") == -1) {
                openURL("fb://page/" + fbID);
            } else {
                openURL("fb://post/" + fbID);
            }
        } catch (Exception e) {
            openURL("https://www.facebook.com/" + fbID);
        }
    }

    public static boolean checkPermission(String permission) {

        if (ContextCompat.checkSelfPermission(JieActivity.currentActivity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public static void requestPermission(int requestCode, String permission) {

        // Requests a single permission; the outcome arrives later through the activity's
        // permission callback with this request code.
        ActivityCompat.requestPermissions(JieActivity.currentActivity, new String[]{permission}, requestCode);
    }

    public static void call(String phone) {

        if (checkPermission(Manifest.permission.CALL_PHONE)) {

            Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            JieActivity.currentActivity.startActivity(call);
        } else {
            // Saves the number before asking, so it can be dialed once the permission result comes
            // back.
            currentCallPhone = phone;
            requestPermission(EvsaFenTools.PERMISSION_CALL_PHONE_REQUEST_CODE, Manifest.permission.CALL_PHONE);
        }
    }

    /**
     * Handles only the call-phone code and ignores other codes; success is the grant outcome as
     * computed by the caller.
     */
    public static void requestPermissionsResult(int requestCode, boolean success) {

        switch (requestCode) {
            case PERMISSION_CALL_PHONE_REQUEST_CODE:
                if (success) {
                    call(currentCallPhone);
                } else {

                    // After a denial, shouldShowRequestPermissionRationale returns false when the
                    // system will no longer show the dialog, so the tip offers the settings screen
                    // instead of another request.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(JieActivity.currentActivity, Manifest.permission.CALL_PHONE)) {
                        JieTips.show(sharedInstance, "需要開啟撥打電話權限，\n" +
                                        "才能使用撥打電話功能。",
                                "設定開啟權限", "openDetailsSettingsForCallPhone", JieColor.red);
                    } else {
                        JieTips.show("請先允許撥打電話權限，才能使用撥打電話功能。", JieColor.red);
                    }
                }
                break;
        }
    }

    public void openDetailsSettingsForCallPhone() {

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Started for a result with the call-phone code, which settingPermissionsResult matches
        // when the user returns.
        JieActivity.currentActivity.startActivityForResult(intent, PERMISSION_CALL_PHONE_REQUEST_CODE);
    }

    /**
     * Checks the permission again because the settings screen reports no grant result; if the
     * permission is still missing, the settings tip is shown again.
     */
    public static void settingPermissionsResult(int requestCode) {

        switch (requestCode) {
            case PERMISSION_CALL_PHONE_REQUEST_CODE:
                if (checkPermission(Manifest.permission.CALL_PHONE)) {
                    call(currentCallPhone);
                } else {
                    JieTips.show(sharedInstance, "需要開啟撥打電話權限，\n" +
                                    "才能使用撥打電話功能。",
                            "設定開啟權限", "openDetailsSettingsForCallPhone", JieColor.red);
                }
                break;
        }
    }

    public static void shareText(String text, String intentTitle) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        // Wraps the send intent in a chooser titled intentTitle, so the user picks the target app.
        JieActivity.currentActivity.startActivity(Intent.createChooser(sendIntent, intentTitle));
    }

    public static void shareImage(Bitmap bitmap, String intentTitle) {

        // Inserts the bitmap into the device image store and gets back its content URI as a
        // string; the shared stream points at that stored copy.
        String path = MediaStore.Images.Media.insertImage(JieActivity.currentActivity.getContentResolver(), bitmap, null, null);
        // Nothing to share when the image store refused the image.
        if (path == null) {
            return;
        }
        Uri bmpUri = Uri.parse(path);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        sendIntent.setType("image/jpeg");
        JieActivity.currentActivity.startActivity(Intent.createChooser(sendIntent, intentTitle));
    }

    public static boolean isConnectedNetwork() {
        // With no observer or callback, a missing connection shows the plain tip without a retry
        // button.
        return isConnectedNetwork(null, null);
    }

    public static boolean isConnectedNetwork(final Object observer, final String callback) {

        ConnectivityManager cm = (ConnectivityManager)
                JieActivity.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null result means there is no active network.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        if (!isConnected) {
            // The retry button is offered only when both observer and callback are given.
            if (observer != null && callback != null) {
                JieTips.show(observer, "目前沒有網路連線", "重試", callback, JieColor.red);
            } else {
                JieTips.show("目前沒有網路連線", JieColor.red);
            }
        }

        // Returns the connection status whether or not a tip was shown.
        return isConnected;
    }


}
