/*
 * Checks the app manager screen against three installed packages plus this app's own storage
 * stats. Rows show each user app with its install date and size, and the header shows a total.
 * Each row's action list starts an intent, and choose reads it back. device seeds the package
 * manager and storage stats before every test. launch builds the activity and waits until the list
 * and the header text show that loading has ended.
 */
package com.evsafen.jiesystem.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.evsafen.jiesystem.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.evsafen.Screens.*;
import static com.evsafen.jiesystem.activity.SystemScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** App manager on the installed apps and storage stats given to Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class JieSystemAppActivityTest {

    /**
     * Install time given to every package; the date row is formatted from it in the test's own
     * time zone.
     */
    private static final long INSTALLED = 1_600_000_000_000L;
    /**
     * Header description that the screen shows once it has finished loading, used by launch as the
     * ready signal.
     */
    private static final String DONE = "查看、開啟或解除安裝已安裝的應用程式";

    private JieSystemAppActivity activity;

    @Before
    public void device() {
        // Sizes are code, data and cache bytes, in that order; Big's row is expected to show 30 +
        // 5 = 35 MB, so its 1 MB of cache is not counted.
        install("com.example.big", "Big", 0, INSTALLED, 30 * MB, 5 * MB, MB);
        install("com.example.small", "Small", 0, INSTALLED, 8 * MB, 2 * MB, 0);
        install("com.android.phone", "Phone", ApplicationInfo.FLAG_SYSTEM, INSTALLED, 100 * MB, 0, 0);
        // Only storage stats are added for this app, and it is not installed as a separate
        // package.
        stats("com.evsafen.jiesystem", MB, 0, 0); // this app lists itself too
    }

    @Test
    public void listsInstalledAppsWithDateAndSizeAndTheHeaderTotal() throws Exception {
        launch();
        // The expected total is 35 + 10 MB for the two rows plus this app's own 1 MB, which gives
        // 46.0MB; Phone's 100 MB is not counted.
        assertEquals("46.0MB", header(activity, R.id.titleTextView));
        assertEquals("安裝時間：" + new SimpleDateFormat("yyyy/MM/dd").format(new Date(INSTALLED)), text(row(activity, "Big"), R.id.descTextView));
        assertEquals("35.0MB", text(row(activity, "Big"), R.id.valueTextView));
        assertEquals("10.0MB", text(row(activity, "Small"), R.id.valueTextView));
        // FLAG_SYSTEM keeps Phone out of the list.
        assertNull(row(activity, "Phone")); // a system app
    }

    @Test
    public void eachRowActionStartsWhatItNames() throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName("com.example.big", "com.example.big.Main");
        // Only Big gets a launcher activity, so action 0 opens it, while for Small the same action
        // falls back to the store page.
        packageManager.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, launcher);
        launch();

        assertEquals(main, choose("Big", 0).getComponent());
        assertEquals("market://details?id=com.example.small", choose("Small", 0).getDataString()); // no launcher: its store page
        Intent info = choose("Big", 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.example.big", info.getDataString());
        assertEquals("market://details?id=com.example.small", choose("Small", 2).getDataString());
        Intent uninstall = choose("Big", 3);
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.example.big", uninstall.getDataString());
        Intent share = choose("Big", 4);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("分享 \"Big\" 給朋友", share.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.big", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Taps the app's row, picks an action from its list, and answers what it started. */
    private Intent choose(String app, int action) {
        row(activity, app).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, action, action);
        settle();
        return nextStarted();
    }

    private void launch() throws Exception {
        activity = Robolectric.buildActivity(JieSystemAppActivity.class).setup().get();
        // Waiting for the last row and the finished header text together means the rows and the
        // totals have all been filled in.
        waitFor(() -> row(activity, "Small") != null && header(activity, R.id.descTextView).equals(DONE));
    }
}
