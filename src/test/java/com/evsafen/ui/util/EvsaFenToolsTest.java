package com.evsafen.ui.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.evsafen.Screens;
import com.evsafen.TestServer;
import com.evsafen.jiesystem.activity.JieSystemMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * EvsaFenTools.call from a screen: asks for CALL_PHONE, dials once granted, offers the settings
 * page after a refusal, and retries when the settings page returns.
 */
@RunWith(RobolectricTestRunner.class)
public class EvsaFenToolsTest {

    private static final String CALL_PHONE = Manifest.permission.CALL_PHONE;
    private static final int CODE = EvsaFenTools.PERMISSION_CALL_PHONE_REQUEST_CODE;
    private static final String SETTINGS_TIP = "需要開啟撥打電話權限，\n才能使用撥打電話功能。";

    /**
     * The config answers 404 at once: a refused connection would have loopj retry, and its
     * SystemClock.sleep would run the tips' display time out.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.remove("config.txt");
    }

    @Test
    public void callAsksThenDialsOnceGranted() {
        JieSystemMainActivity activity = launch();

        EvsaFenTools.call("0912345678");
        assertNull(dialed(activity));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(CODE, request.requestCode);
        assertArrayEquals(new String[]{CALL_PHONE}, request.requestedPermissions);

        shadowOf(application()).grantPermissions(CALL_PHONE);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals("tel:0912345678", dialed(activity));

        // granted from now on: dials at once
        EvsaFenTools.call("0227208889");
        assertEquals("tel:0227208889", dialed(activity));
    }

    @Test
    public void refusalOffersSettingsWhoseResultRetries() {
        JieSystemMainActivity activity = launch();
        // refused for good ("don't ask again"): only the settings page can grant it now
        shadowOf(application().getPackageManager()).setShouldShowRequestPermissionRationale(CALL_PHONE, false);
        EvsaFenTools.call("0912345678");
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertNull(dialed(activity));
        assertNotNull(tip(activity, SETTINGS_TIP));

        tap(activity, "設定開啟權限");
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.evsafen.jiesystem", settings.intent.getDataString());
        assertEquals(CODE, settings.requestCode);
        assertNull(await(activity, SETTINGS_TIP, false));

        // back from settings still refused: the tip offers the page again
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(dialed(activity));
        tap(activity, "設定開啟權限");
        settings = shadowOf(activity).getNextStartedActivityForResult();

        shadowOf(application()).grantPermissions(CALL_PHONE);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("tel:0912345678", dialed(activity));
    }

    @Test
    public void refusalWhileTheSystemStillAsksOnlyTips() {
        JieSystemMainActivity activity = launch();
        shadowOf(application().getPackageManager()).setShouldShowRequestPermissionRationale(CALL_PHONE, true);

        EvsaFenTools.call("0912345678");
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertNotNull(tip(activity, "請先允許撥打電話權限，才能使用撥打電話功能。"));
        assertNull(find(activity.getWindow().getDecorView(), "設定開啟權限"));

        // an interrupted request (no results) is a refusal too
        EvsaFenTools.call("0912345678");
        activity.onRequestPermissionsResult(CODE, new String[0], new int[0]);
        idle();
        assertNull(dialed(activity));
        assertNull(find(activity.getWindow().getDecorView(), "設定開啟權限"));
    }

    private static JieSystemMainActivity launch() {
        JieSystemMainActivity activity = Robolectric.buildActivity(JieSystemMainActivity.class).setup().get();
        idle();
        // from here the clock moves only with the test, not with animation frames, so a tip
        // stays up (LENGTH_LONG) while the test looks at it
        ShadowChoreographer.setPaused(true);
        return activity;
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /** The system's answer to the permission request. */
    private static void answer(Activity activity, int result) {
        activity.onRequestPermissionsResult(CODE, new String[]{CALL_PHONE}, new int[]{result});
        idle();
    }

    /** The number dialed since the last look (the permission request is a start too), or null. */
    private static String dialed(Activity activity) {
        String number = null;
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CALL.equals(started.getAction())) {
                number = started.getDataString();
            }
        }
        return number;
    }

    private static View tip(Activity activity, String label) {
        return await(activity, label, true);
    }

    /**
     * Waits up to three seconds for the tip showing label to be shown (while an earlier tip still
     * holds the process-wide snackbar queue) or gone; returns it, or null.
     */
    private static View await(Activity activity, String label, boolean shown) {
        View view = find(activity.getWindow().getDecorView(), label);
        for (int i = 0; (view != null) != shown && i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            view = find(activity.getWindow().getDecorView(), label);
        }
        return view;
    }

    private static void tap(Activity activity, String label) {
        View button = tip(activity, label);
        assertNotNull(label, button);
        button.performClick();
        idle();
    }

    private static View find(View view, String label) {
        return Screens.find(view, v -> v instanceof TextView && v.isShown() && label.equals(((TextView) v).getText().toString().trim()));
    }

    private static void idle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }
}
