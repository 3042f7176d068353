package com.branelin.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import java.util.List;

/**
 * Collects explicit intents for every activity that can answer a request and offers them in one
 * chooser.
 */
public class IntentHelper {

    /**
     * The first intent is the chooser's target and the rest are shown before it. Returns false,
     * starting nothing, when the list is empty.
     */
    public static boolean startActivityForResult(Activity activity, List<Intent> intents, int requestCode) {
        if (intents.isEmpty()) {
            return false;
        }
        Intent chooser = Intent.createChooser(intents.get(0), null);
        List<Intent> others = intents.subList(1, intents.size());
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, others.toArray(new Parcelable[others.size()]));
        activity.startActivityForResult(chooser, requestCode);
        return true;
    }

    /**
     * Adds to intents one copy of intent per activity that resolves it, aimed at that activity.
     */
    public static void queryAll(PackageManager packageManager, List<Intent> intents, Intent intent) {
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
            Intent explicit = new Intent(intent);
            explicit.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            explicit.setPackage(info.activityInfo.packageName);
            intents.add(explicit);
        }
    }

    public static Intent createGetContent(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType);
        return intent;
    }
}
