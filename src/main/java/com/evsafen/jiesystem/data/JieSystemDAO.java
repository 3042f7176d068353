package com.evsafen.jiesystem.data;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.evsafen.jiesystem.vo.JieSystemApp;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.util.JieFunction;
import com.evsafen.ui.util.JiePrint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Device readings (memory, storage, temperatures) and app lists through Android's services, on
 * JieActivity.currentActivity. App lists are built on a worker thread and reach the observer
 * through JieFunction.call; kills and cache clearing answer at once.
 */
public class JieSystemDAO {

    /**
     * How far back getPackageUsageStatsAppList looks for use: one day.
     */
    private static final long USAGE_STATS_TIME = 24L * 60 * 60 * 1000;

    public static long getTotalMemory() {
        return getMemoryInfo().totalMem;
    }

    public static long getAvailMemory() {
        return getMemoryInfo().availMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        getActivityManager().getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public static long getTotalStorage() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getFreeStorage() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    /**
     * The first thermal zone that reads a positive value, in ℃ (millidegrees are divided by
     * 1000); 0 when none can be read.
     */
    public static float getCpuTemperature() {
        for (int i = 0; new File("/sys/class/thermal/thermal_zone" + i + "/temp").exists(); i++) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader("/sys/class/thermal/thermal_zone" + i + "/temp"));
                float temperature = Float.parseFloat(reader.readLine().trim());
                reader.close();
                if (temperature > 1000) {
                    temperature = temperature / 1000;
                }
                if (temperature > 0) {
                    return temperature;
                }
            } catch (Exception e) {
                JiePrint.print(e);
            }
        }
        return 0;
    }

    /**
     * From the sticky ACTION_BATTERY_CHANGED intent, which gives tenths of a degree; 0 when no
     * battery state has been broadcast.
     */
    public static float getBatteryTemperature() {
        Intent intent = JieActivity.currentActivity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return 0;
        }
        return intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    /**
     * Bytes as whole KB, MB with one decimal, or GB with two: 0KB, 512KB, 12.5MB, 3.27GB.
     */
    public static String getSizeString(long size) {
        double kb = size / 1024.0;
        if (Math.abs(kb) < 1024) {
            return String.format(Locale.US, "%.0fKB", kb);
        } else if (Math.abs(kb) < 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", kb / 1024);
        }
        return String.format(Locale.US, "%.2fGB", kb / 1024 / 1024);
    }

    /**
     * Running apps (one per package, memory summed over its processes), without this app and
     * system apps. Answers an ArrayList of JieSystemApp.
     */
    public static void getTaskAppList(final Object observer, final String callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JieFunction.call(observer, loadTaskAppList(), callback);
            }
        }).start();
    }

    /**
     * Total memory of the running apps that getTaskAppList lists. Answers a Long.
     */
    public static void getTaskAppMemory(final Object observer, final String callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long memory = 0;
                for (JieSystemApp app : loadTaskAppList()) {
                    memory += app.memory;
                }
                JieFunction.call(observer, memory, callback);
            }
        }).start();
    }

    private static ArrayList<JieSystemApp> loadTaskAppList() {
        ActivityManager activityManager = getActivityManager();
        PackageManager packageManager = JieActivity.currentActivity.getPackageManager();
        String ownPackageName = JieActivity.currentActivity.getPackageName();

        LinkedHashMap<String, JieSystemApp> appMap = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
        // Documented to be null when no process runs.
        if (processList != null) {
            for (ActivityManager.RunningAppProcessInfo process : processList) {
                for (String packageName : process.pkgList) {
                    JieSystemApp app = appMap.get(packageName);
                    if (app == null) {
                        if (packageName.equals(ownPackageName)) {
                            continue;
                        }
                        try {
                            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                continue;
                            }
                            app = new JieSystemApp();
                            app.packageName = packageName;
                            app.name = packageManager.getApplicationLabel(info).toString();
                            app.icon = packageManager.getApplicationIcon(info);
                            appMap.put(packageName, app);
                        } catch (PackageManager.NameNotFoundException e) {
                            continue;
                        }
                    }
                    // Total PSS is in KB.
                    app.memory += activityManager.getProcessMemoryInfo(new int[]{process.pid})[0].getTotalPss() * 1024L;
                }
            }
        }
        return new ArrayList<>(appMap.values());
    }

    /**
     * Installed non-system apps with version, first install time in date, and size (app + data)
     * and cache from StorageStatsManager on API 26+ (the APK size when the stats can't be read).
     * Answers an ArrayList of JieSystemApp.
     */
    public static void getInstallAppList(final Object observer, final String callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PackageManager packageManager = JieActivity.currentActivity.getPackageManager();

                ArrayList<JieSystemApp> appList = new ArrayList<>();
                for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
                    ApplicationInfo info = packageInfo.applicationInfo;
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }
                    JieSystemApp app = new JieSystemApp();
                    app.packageName = packageInfo.packageName;
                    app.name = packageManager.getApplicationLabel(info).toString();
                    app.icon = packageManager.getApplicationIcon(info);
                    app.version = packageInfo.versionName;
                    app.date = packageInfo.firstInstallTime;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            StorageStatsManager storageStatsManager = (StorageStatsManager) JieActivity.currentActivity.getSystemService(Context.STORAGE_STATS_SERVICE);
                            StorageStats stats = storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, app.packageName, Process.myUserHandle());
                            app.size = stats.getAppBytes() + stats.getDataBytes();
                            app.cache = stats.getCacheBytes();
                        } catch (Exception e) {
                            JiePrint.print(e);
                        }
                    }
                    if (app.size == 0) {
                        app.size = new File(info.sourceDir).length();
                    }
                    appList.add(app);
                }

                JieFunction.call(observer, appList, callback);
            }
        }).start();
    }

    public static boolean checkPackageUsageStatsPermission() {
        // Usage stats exist from API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        AppOpsManager appOpsManager = (AppOpsManager) JieActivity.currentActivity.getSystemService(Context.APP_OPS_SERVICE);
        return appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), JieActivity.currentActivity.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Those of apps used within the last day, each with its last-used time
     * set in date. Answers an ArrayList of JieSystemApp.
     */
    public static void getPackageUsageStatsAppList(final Object observer, final ArrayList<JieSystemApp> apps, final String callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UsageStatsManager usageStatsManager = (UsageStatsManager) JieActivity.currentActivity.getSystemService(Context.USAGE_STATS_SERVICE);
                long endTime = System.currentTimeMillis();
                long beginTime = endTime - USAGE_STATS_TIME;

                HashMap<String, Long> lastTimeUsedMap = new HashMap<>();
                for (UsageStats stats : usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, beginTime, endTime)) {
                    Long lastTimeUsed = lastTimeUsedMap.get(stats.getPackageName());
                    if (stats.getLastTimeUsed() > beginTime && (lastTimeUsed == null || stats.getLastTimeUsed() > lastTimeUsed)) {
                        lastTimeUsedMap.put(stats.getPackageName(), stats.getLastTimeUsed());
                    }
                }

                ArrayList<JieSystemApp> appList = new ArrayList<>();
                for (JieSystemApp app : apps) {
                    if (lastTimeUsedMap.containsKey(app.packageName)) {
                        app.date = lastTimeUsedMap.get(app.packageName);
                        appList.add(app);
                    }
                }

                JieFunction.call(observer, appList, callback);
            }
        }).start();
    }

    /**
     * Kills the apps' background processes, then calls callback() with no argument.
     */
    public static void killTaskApp(Object observer, ArrayList<JieSystemApp> apps, String callback) {
        for (JieSystemApp app : apps) {
            getActivityManager().killBackgroundProcesses(app.packageName);
        }
        JieFunction.call(observer, null, callback);
    }

    /**
     * Kills one app's background processes, then calls callback(app, passObject) with position as
     * pass object 0.
     */
    public static void killTaskApp(Object observer, JieSystemApp app, int position, String callback) {
        getActivityManager().killBackgroundProcesses(app.packageName);
        JieFunction.call(observer, app, callback, position);
    }

    /**
     * An app may only clear its own cache: this app's cache files are deleted, and the scanned
     * cache of apps is answered as the Long size freed.
     */
    public static void clearCache(Object observer, ArrayList<JieSystemApp> apps, String callback) {
        deleteFiles(JieActivity.currentActivity.getCacheDir());

        long releaseCache = 0;
        for (JieSystemApp app : apps) {
            releaseCache += app.cache;
        }
        JieFunction.call(observer, releaseCache, callback);
    }

    private static void deleteFiles(File directory) {
        for (File file : directory.listFiles()) {
            if (file.isDirectory()) {
                deleteFiles(file);
            }
            file.delete();
        }
    }

    private static ActivityManager getActivityManager() {
        return (ActivityManager) JieActivity.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
