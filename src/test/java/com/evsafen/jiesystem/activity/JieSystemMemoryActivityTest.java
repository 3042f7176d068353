/*
 * Checks the memory boost screen against five running processes, three installed apps and the
 * usage stats. device clears the kill record and seeds memory, apps and processes. launch waits
 * until loading is hidden and the header reads "可釋放". Tests cover the one-tap boost and a per-row
 * kill with its confirm dialog. They also cover the usage-access prompt when nothing is running,
 * and the list of recently used apps when usage access is granted. ProcessShadow supplies
 * per-process memory and records every kill.
 */
package com.evsafen.jiesystem.activity;

import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.evsafen.jiesystem.R;
import com.evsafen.jiesystem.activity.SystemScreens.ProcessShadow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.evsafen.Screens.*;
import static com.evsafen.jiesystem.activity.SystemScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Memory boost on the running processes, installed apps and usage stats given to Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp", shadows = ProcessShadow.class)
public class JieSystemMemoryActivityTest {

    /**
     * Replaced by each launch; the helpers read the screen through it.
     */
    private JieSystemMemoryActivity activity;

    @Before
    public void device() {
        ShadowChoreographer.setPaused(true); // frames only as the test idles: the header's fade loop never ends
        // killed is static and keeps growing, so it is emptied before every test.
        ProcessShadow.killed.clear();
        JieSystemMemoryActivity.isCleared = false;
        // 1024 MB available is the baseline that the freed amount is measured from.
        memory(4096, 1024);
        install("com.example.big", "Big", 0, 0, MB, 0, 0);
        install("com.example.small", "Small", 0, 0, MB, 0, 0);
        install("com.android.phone", "Phone", ApplicationInfo.FLAG_SYSTEM, 0, MB, 0, 0);
        // big runs two processes (200 + 100 MB); this app and a system app are left out
        processes(new Object[] {1, "com.evsafen.jiesystem", 50}, new Object[] {2, "com.example.small", 100},
                new Object[] {3, "com.example.big", 200}, new Object[] {4, "com.android.phone", 80}, new Object[] {5, "com.example.big", 100});
    }

    @Test
    public void boostKillsTheRunningAppsListedByMemoryAndShowsMemoryFreed() throws Exception {
        launch();
        // Big's two processes add up to 200 + 100 = 300 MB, and apps are expected largest first;
        // this app (pid 1) and the system app (pid 4) are not listed.
        assertEquals(Arrays.asList("一鍵加速 ", "Big 300.0MB", "Small 100.0MB"), rows(activity));
        // Available memory rises to 1536 MB before the boost, so the freed amount expected is 1536
        // − 1024 = 512.0MB.
        memory(4096, 1536);
        row(activity, "一鍵加速").performClick();
        List<String> killed = ProcessShadow.killed;
        // Sorted so the check does not depend on the order of the kills.
        Collections.sort(killed);
        assertEquals(Arrays.asList("com.example.big", "com.example.small"), killed);
        assertResult("512.0MB");
    }

    @Test
    public void oneRowAsksThenKillsThatAppAndRebuildsTheList() throws Exception {
        launch();
        row(activity, "Big").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog states the row's memory, 300.0MB for Big.
        assertEquals("記憶體：300.0MB\n\n確定要清理嗎？", text(dialog.getWindow().getDecorView(), android.R.id.message));
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Declining kills nothing, while accepting kills just that package.
        assertTrue(ProcessShadow.killed.isEmpty());

        row(activity, "Big").performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("com.example.big"), ProcessShadow.killed);
        // The list is rebuilt without Big.
        waitFor(() -> rows(activity).equals(Arrays.asList("一鍵加速 ", "Small 100.0MB")));

        // the last app gone: the result shows
        row(activity, "Small").performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Available memory never changed from 1024 MB here, so the amount freed shows as 0KB.
        assertResult("0KB");
    }

    @Test
    public void noAppsAndNoUsageAccessAsksForUsageAccess() throws Exception {
        // With no arguments, the process list is emptied.
        processes();
        usageAccess(AppOpsManager.MODE_IGNORED);
        launch();
        // With nothing running and usage access denied, a row asking to enable it is added.
        assertEquals(Arrays.asList("一鍵加速 ", "啟用進階功能 啟用"), rows(activity));
        row(activity, "啟用進階功能").performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextStarted().getAction());
        // Opening usage-access settings also finishes the screen and shows a toast naming the app
        // to pick.
        assertTrue(activity.isFinishing());
        assertEquals("請選擇 \"手機系統管家\"", text(ShadowToast.getLatestToast().getView(), R.id.titleTextView));

        // with usage access but nothing used lately: the boost row alone
        usageAccess(AppOpsManager.MODE_ALLOWED);
        launch();
        // With access granted but nothing used lately, only the boost row is left.
        assertEquals(Arrays.asList("一鍵加速 "), rows(activity));
    }

    @Test
    public void withUsageAccessTheAppsUsedInTheLastDayAreListedByLastUse() throws Exception {
        processes();
        usageAccess(AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        long bigUsed = now - 3_600_000, smallUsed = now - 7_200_000;
        used("com.example.big", now, bigUsed);
        used("com.example.small", now, smallUsed);
        // A second, older entry for Small must not replace its later last-use time, which is the
        // one expected in its row.
        used("com.example.small", now, now - 10_800_000); // an older entry for the same app
        install("com.example.old", "Old", 0, 0, MB, 0, 0);
        // Used two days ago, so it falls outside the last day and is not listed.
        used("com.example.old", now, now - 2 * 86_400_000L);
        launch();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // Apps are expected by last use, newest first: Big one hour ago, then Small two hours ago.
        assertEquals(Arrays.asList("一鍵加速 ", "Big 清理", "Small 清理"), rows(activity));
        assertEquals("最近使用：" + format.format(new Date(smallUsed)), text(row(activity, "Small"), R.id.descTextView));
        assertEquals("最近使用：" + format.format(new Date(bigUsed)), text(row(activity, "Big"), R.id.descTextView));
    }

    private void launch() throws Exception {
        activity = Robolectric.buildActivity(JieSystemMemoryActivity.class).setup().get();
        // The screen is ready when the boost row exists, the loading layout is gone and the header
        // reads "可釋放".
        waitFor(() -> row(activity, "一鍵加速") != null && activity.findViewById(R.id.loadingLayout).getVisibility() == View.GONE
                && header(activity, R.id.descTextView).equals("可釋放"));
    }

    private void assertResult(String freed) throws Exception {
        // The flag is set when the clean ends; the result layout is then checked for the freed
        // amount.
        waitFor(() -> JieSystemMemoryActivity.isCleared);
        View result = activity.findViewById(R.id.bodyContentViewPager).findViewById(R.id.defaultLayout);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(freed, text(result, R.id.titleTextView));
        assertEquals("已清理", text(result, R.id.descTextView));
    }

    private static void usageAccess(int mode) {
        // Sets the usage-stats op mode for this process's uid and this app's package name.
        shadowOf((AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), "com.evsafen.jiesystem", mode);
    }

    private static void used(String packageName, long now, long lastUsed) {
        // Adds a daily usage record that covers the last 24 hours up to now, with lastUsed as the
        // last time of use.
        shadowOf((UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName(packageName).setFirstTimeStamp(now - 86_400_000L).setLastTimeStamp(now).setLastTimeUsed(lastUsed).build());
    }
}
