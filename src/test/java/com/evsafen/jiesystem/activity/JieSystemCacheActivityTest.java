/*
 * Checks the junk-clean screen against two apps' cache sizes and one running process. device
 * resets the static clean flags and seeds the device. launch builds the activity and waits until
 * the scan has ended, which it detects from the one-tap row and the floating button. The tests
 * then drive the one-tap clean, the deep-clean dialog and the row taps. Because the clean flags
 * are static, a second launch within one test sees the state the first visit left behind.
 */
package com.evsafen.jiesystem.activity;

import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evsafen.jiesystem.R;
import com.evsafen.jiesystem.activity.SystemScreens.ProcessShadow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

import static com.evsafen.Screens.*;
import static com.evsafen.jiesystem.activity.SystemScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Junk clean on the installed apps' cache sizes and running processes given to Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp", shadows = ProcessShadow.class)
public class JieSystemCacheActivityTest {

    /**
     * Replaced by each launch; the helpers read the screen through it.
     */
    private JieSystemCacheActivity activity;

    @Before
    public void device() {
        ShadowChoreographer.setPaused(true); // frames only as the test idles: the header's fade loop never ends
        // The static flags record finished cleans; resetting them makes every test start from the
        // uncleaned state.
        JieSystemCacheActivity.isCleared = false;
        JieSystemCacheActivity.isDeepCleared = false;
        // Cache bytes of 10 and 30 MB give the 40.0MB header total.
        install("com.example.small", "Small", 0, 0, 5 * MB, 0, 10 * MB);
        install("com.example.big", "Big", 0, 0, 5 * MB, 0, 30 * MB);
        // Pid 7 running 300 MB gives the "執行中的應用程式 300.0MB" row.
        processes(new Object[] {7, "com.example.big", 300});
    }

    @Test
    public void scanTotalsTheCachesAndOneTapCleanShowsTheSizeFreedOnce() throws Exception {
        launch();
        assertEquals("40.0MB", header(activity, R.id.titleTextView));
        assertEquals("快取垃圾", header(activity, R.id.descTextView));
        // After the clean, deep-clean and running-app rows, apps are expected in order of cache
        // size, Big (30 MB) before Small (10 MB), although Small was installed first.
        assertEquals(Arrays.asList("一鍵清理 ", "深度清理 清理", "執行中的應用程式 300.0MB", "Big 30.0MB", "Small 10.0MB"), rows(activity).subList(0, 5));

        File junk = new File(activity.getCacheDir(), "junk.tmp"); // the only cache an app may clear: its own
        assertTrue(junk.createNewFile());
        // The one-tap clean is expected to report the scanned 40.0MB, to set isCleared, and to
        // delete files under this app's cache directory.
        row(activity, "一鍵清理").performClick();
        assertResult("40.0MB", "已清理");
        assertFalse(junk.exists());
        // the emptied list takes the scroll callback that a layout sends when its rows change
        RecyclerView list = activity.findViewById(R.id.bodyContentViewPager).findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 0);
        // dispatchOnScrolled is not public, so it is reached by reflection.
        Method scrolled = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        scrolled.setAccessible(true);
        scrolled.invoke(list, 0, 0);

        // a later visit: the count plays, then nothing more to clean
        launch();
        activity.findViewById(R.id.fab).performClick();
        assertResult("已清理", "無需再次清理");
    }

    @Test
    public void deepCleanAsksThenOpensStorageSettingsAndRowsOpenTheirScreens() throws Exception {
        launch();
        row(activity, "深度清理").performClick();
        // Declining deep clean starts nothing and leaves isDeepCleared false, while accepting
        // opens internal storage settings and sets it.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertNull(nextStarted());
        assertFalse(JieSystemCacheActivity.isDeepCleared);

        row(activity, "深度清理").performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, nextStarted().getAction());
        assertTrue(JieSystemCacheActivity.isDeepCleared);

        row(activity, "Big").performClick();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.big", settings.getDataString());

        row(activity, "執行中的應用程式").performClick();
        // The running-apps row hands over to the memory screen.
        assertEquals(JieSystemMemoryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anAppRowTappedWhileScanningOpensItsSettings() throws Exception {
        // Two more apps with cache are added before the scan begins.
        install("com.example.c", "C", 0, 0, 5 * MB, 0, 3 * MB);
        install("com.example.d", "D", 0, 0, 5 * MB, 0, 2 * MB);
        // Built directly rather than through launch, so the test acts before the scan ends.
        activity = Robolectric.buildActivity(JieSystemCacheActivity.class).setup().get();
        waitFor(() -> row(activity, "Big") != null);
        // While the scan is still running, the one-tap row is not shown yet, but app rows are
        // already tappable.
        assertNull(row(activity, "一鍵清理"));
        row(activity, "Big").performClick();
        assertEquals("package:com.example.big", nextStarted().getDataString());
    }

    private void launch() throws Exception {
        activity = Robolectric.buildActivity(JieSystemCacheActivity.class).setup().get();
        // A visible floating button together with the one-tap row marks the end of the scan.
        waitFor(() -> row(activity, "一鍵清理") != null && activity.findViewById(R.id.fab).getVisibility() == View.VISIBLE);
    }

    private void assertResult(String title, String desc) throws Exception {
        View result = activity.findViewById(R.id.bodyContentViewPager).findViewById(R.id.defaultLayout);
        // Waits for the result layout to show the expected description, then checks its title and
        // that the clean flag is set.
        waitFor(() -> result.getVisibility() == View.VISIBLE && text(result, R.id.descTextView).equals(desc));
        assertEquals(title, text(result, R.id.titleTextView));
        assertTrue(JieSystemCacheActivity.isCleared);
    }
}
