/*
 * Helpers shared by the system screens' tests. They seed Robolectric's device services: installed
 * packages with storage stats, running processes with their memory, and the system's memory
 * totals. They also read the header and the list rows back as text. ProcessShadow must be named in
 * a test's Config for processes to give the memory per process and for kills to be recorded. Both
 * of its maps are static and outlive a single test unless a test clears them.
 */
package com.evsafen.jiesystem.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evsafen.jiesystem.R;
import com.evsafen.ui.view.JieUIDefaultAdViewHolder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.evsafen.Screens.text;
import static org.robolectric.Shadows.shadowOf;

/** Device state and list reading shared by the system screens' tests (generic screen helpers: com.evsafen.Screens). */
final class SystemScreens {

    /**
     * Bytes in a mebibyte, so the MB figures used by the tests are multiples of 1024 × 1024.
     */
    static final long MB = 1024 * 1024;

    /** Robolectric's ActivityManager has no process memory and keeps only the last kill: both are given here. */
    @Implements(ActivityManager.class)
    public static class ProcessShadow extends ShadowActivityManager {
        /**
         * Pid to memory in KB, filled by processes; entries from earlier calls stay, and a reused
         * pid is overwritten.
         */
        static final Map<Integer, Integer> pssKb = new HashMap<>();
        /**
         * Every package passed to killBackgroundProcesses, in call order.
         */
        static final List<String> killed = new ArrayList<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // The whole figure goes into otherPss; a pid not in the map gets 0.
                infos[i].otherPss = pssKb.getOrDefault(pids[i], 0);
            }
            return infos;
        }

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // Each kill is added, so a test can see every package that was killed.
            killed.add(packageName);
        }
    }

    /** Installs a package with its storage stats (cache apart from app and data bytes). */
    static void install(String packageName, String label, int flags, long firstInstall, long appBytes, long dataBytes, long cacheBytes) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.firstInstallTime = firstInstall;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageInfo.applicationInfo.flags = flags;
        // The path follows /data/app/<package>/base.apk.
        packageInfo.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        // installPackage registers the package with the shadow package manager; its storage stats
        // are added separately just below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
        stats(packageName, appBytes, dataBytes, cacheBytes);
    }

    static void stats(String packageName, long appBytes, long dataBytes, long cacheBytes) {
        // StorageStats has no public constructor or setters, so it is built and filled by
        // reflection.
        StorageStats stats = ReflectionHelpers.callConstructor(StorageStats.class);
        ReflectionHelpers.setField(stats, "codeBytes", appBytes);
        ReflectionHelpers.setField(stats, "dataBytes", dataBytes);
        ReflectionHelpers.setField(stats, "cacheBytes", cacheBytes);
        // Stats are stored on the default volume for this process's user.
        shadowOf((StorageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_STATS_SERVICE))
                .addStorageStats(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle(), stats);
    }

    /** The running processes, each as {pid, package, MB of memory} (needs ProcessShadow). */
    static void processes(Object[]... processes) {
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        for (Object[] process : processes) {
            // Each process is named after its package and lists that package alone.
            list.add(new ActivityManager.RunningAppProcessInfo((String) process[1], (Integer) process[0], new String[] {(String) process[1]}));
            // MB × 1024 gives KB, for example 300 → 307200.
            ProcessShadow.pssKb.put((Integer) process[0], (Integer) process[2] * 1024);
        }
        // setProcesses replaces the running list as a whole, so calling with no arguments leaves
        // none running.
        shadowOf(activityManager()).setProcesses(list);
    }

    static void memory(long totalMb, long availMb) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // MB × MB constant gives bytes, for example 4096 → 4 GiB.
        memoryInfo.totalMem = totalMb * MB;
        memoryInfo.availMem = availMb * MB;
        shadowOf(activityManager()).setMemoryInfo(memoryInfo);
    }

    static ActivityManager activityManager() {
        return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }

    static String header(Activity activity, int id) {
        // Header texts are looked up inside the header pager only.
        return text(activity.findViewById(R.id.headerContentViewPager), id);
    }

    /** Each non-ad row of the screen's list as "title value" (value only when shown). */
    static List<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.bodyContentViewPager).findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        // A screen without the list view gives an empty list.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Ad rows are skipped by the type of their view holder.
            if (!(list.getChildViewHolder(row) instanceof JieUIDefaultAdViewHolder)) {
                TextView value = row.findViewById(R.id.valueTextView);
                // A hidden value still leaves the separating space, hence entries such as "一鍵清理 ".
                rows.add(text(row, R.id.titleTextView) + " " + (value.getVisibility() == View.VISIBLE ? value.getText() : ""));
            }
        }
        return rows;
    }
}
