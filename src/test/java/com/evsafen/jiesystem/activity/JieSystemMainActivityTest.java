package com.evsafen.jiesystem.activity;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.evsafen.Screens;
import com.evsafen.TestServer;
import com.evsafen.jiesystem.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

import static com.evsafen.Screens.*;
import static com.evsafen.jiesystem.activity.SystemScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: dashboard readings, main rows, dashboard taps, tips order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class JieSystemMainActivityTest {

    /**
     * Kept so a test can pause and resume the same activity instance.
     */
    private ActivityController<JieSystemMainActivity> controller;
    private JieSystemMainActivity activity;

    @Before
    public void launch() throws Exception {
        // Started before the activity so that its proxy settings are in place when the app fetches
        // its remote config.
        TestServer.start();
        TestServer.remove("config.txt"); // no remote menus, no message dialog
        // Static flags that drive which tip shows; reset so each test begins on the first tip.
        JieSystemCacheActivity.isCleared = false;
        JieSystemCacheActivity.isDeepCleared = false;
        JieSystemMemoryActivity.isCleared = false;
        memory(4096, 1536); // 2.5 GB used: 63%
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 18, 1 << 18); // 4 GB, 1 GB free: 75%
        // EXTRA_TEMPERATURE is in tenths of a degree, so 365 is 36.5℃, which the dashboard is
        // expected to show as "電池 36℃".
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 365));
        controller = Robolectric.buildActivity(JieSystemMainActivity.class).setup();
        activity = controller.get();
        // A tip starting with ★ and the "更多功能" row mark the end of both the dashboard and the menu
        // loading.
        waitFor(() -> dash(R.id.tipsTextView).startsWith("★") && row("更多功能") != null);
    }

    @Test
    public void dashboardAndMenuShowDeviceStateAndBackRefreshesBoth() throws Exception {
        waitFor(() -> dash(R.id.ramPercentageTextView).equals("63%") && dash(R.id.storagePercentageTextView).equals("75%"));
        // Storage used is 4 GB minus 1 GB free, or 3.00GB; memory used is 4096 − 1536 = 2560 MB,
        // or 2.50GB.
        assertEquals("3.00GB/4.00GB", dash(R.id.storageTextView));
        assertEquals("2.50GB/4.00GB", dash(R.id.ramTextView));
        // The battery reading is only expected when the host running the test has no thermal zone
        // file at this path.
        if (!new File("/sys/class/thermal/thermal_zone0/temp").exists()) {
            waitFor(() -> dash(R.id.cpuTemperatureTextView).equals("電池 36℃"));
        }
        assertEquals("可用記憶體：1.50GB", text(row("記憶體加速"), R.id.descTextView));
        assertEquals("可用空間：1.00GB", text(row("垃圾清理"), R.id.descTextView));
        assertEquals("查看、開啟或解除安裝已安裝的應用程式", text(row("應用程式管理"), R.id.descTextView));

        // a child screen frees memory; back on the launcher both parts read again
        row("應用程式管理").performClick();
        assertEquals(JieSystemAppActivity.class.getName(), nextStarted().getComponent().getClassName());
        // With 3072 of 4096 MB available, used memory drops to 1.00GB, or 25%.
        memory(4096, 3072);
        // Pause then resume acts like a return from the child screen, and both the dashboard and
        // the rows are expected to read the device again.
        controller.pause().resume();
        waitFor(() -> dash(R.id.ramTextView).equals("1.00GB/4.00GB") && dash(R.id.ramPercentageTextView).equals("25%"));
        waitFor(() -> text(row("記憶體加速"), R.id.descTextView).equals("可用記憶體：3.00GB"));
    }

    @Test
    public void dashboardTapsOpenTheirScreenOnceTheCountEnds() throws Exception {
        waitFor(() -> dash(R.id.ramPercentageTextView).equals("63%") && dash(R.id.storagePercentageTextView).equals("75%"));
        Thread.sleep(100); // the counters' threads have finished
        // Each dashboard area opens its screen only once its count animation has ended, as
        // assertTap checks.
        assertTap(R.id.storageCircleLayout, JieSystemCacheActivity.class);
        assertTap(R.id.ramCircleLayout, JieSystemMemoryActivity.class);
        assertTap(R.id.cpuTemperatureLayout, JieSystemMemoryActivity.class);
        // a refresh replays the counts without opening anything
        controller.pause().resume();
        waitFor(() -> dash(R.id.tipsTextView).startsWith("★"));
        // Real time and one second of looper time both pass, so any start delayed by the replayed
        // counts would have happened by now.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(nextStarted());
    }

    @Test
    public void tipsAndActionButtonFollowCacheThenMemoryThenDeepClean() throws Exception {
        View fab = activity.findViewById(R.id.fab);
        assertEquals("★ 清除快取垃圾，釋放儲存空間 !", dash(R.id.tipsTextView));
        waitFor(() -> fab.getVisibility() == View.VISIBLE);
        fab.performClick();
        assertEquals(JieSystemCacheActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Setting the flag directly stands for a clean finished in the child screen.
        JieSystemCacheActivity.isCleared = true;
        assertTipsAfterBack("★ 釋放記憶體，讓手機更順暢 !");
        fab.performClick();
        assertEquals(JieSystemMemoryActivity.class.getName(), nextStarted().getComponent().getClassName());

        JieSystemMemoryActivity.isCleared = true;
        assertTipsAfterBack("★ 深度清理：前往儲存空間設定，清除更多檔案 !");
        // The floating button stays visible for the deep-clean step.
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        assertEquals(JieSystemCacheActivity.class.getName(), nextStarted().getComponent().getClassName());

        JieSystemCacheActivity.isDeepCleared = true;
        assertTipsAfterBack("★ 您的裝置已完成加速 !");
        // Once every step is done, the floating button is hidden.
        assertEquals(View.GONE, fab.getVisibility());
    }

    private void assertTipsAfterBack(String tips) throws Exception {
        controller.pause().resume();
        waitFor(() -> dash(R.id.tipsTextView).equals(tips));
        // Runs the work still queued after the tip changes before the test taps again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertTap(int id, Class<?> screen) throws Exception {
        activity.findViewById(id).performClick();
        // Right after the tap nothing has started, because the screen opens only when the count
        // ends.
        assertNull("opened before the count ended", nextStarted());
        // A one-element array lets the lambda keep the intent it found.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        // Gives the count's thread a moment before the next tap.
        Thread.sleep(50);
    }

    private String dash(int id) {
        return header(activity, id);
    }

    private View row(String title) {
        return Screens.row(activity, title);
    }
}
