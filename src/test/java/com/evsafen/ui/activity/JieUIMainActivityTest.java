package com.evsafen.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.evsafen.TestServer;
import com.evsafen.jiesystem.activity.JieSystemMainActivity;
import com.evsafen.ui.R;
import com.evsafen.ui.util.EvsaFenTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static com.evsafen.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Back on the launcher asks report / rate / quit; quit goes through the exit interstitial and the
 * quitting tip to finish a second later, or finishes at once when no ad shows.
 */
@RunWith(RobolectricTestRunner.class)
public class JieUIMainActivityTest {

    /**
     * The config answers 404 at once: a refused connection would have loopj retry, and its
     * SystemClock.sleep moves the clock that the one-second finish runs on.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.remove("config.txt");
    }

    @Test
    public void quitThroughExitInterstitial() {
        JieSystemMainActivity main = launch();
        // no ad has been shown yet in this run of the app
        EvsaFenTools.resetAdShowTime();

        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("離開 手機系統管家?", text(dialog, R.id.alertTitle));
        ListView items = dialog.getListView();
        assertEquals(3, items.getCount());
        assertEquals("回報問題", items.getItemAtPosition(0));
        assertEquals("給我們評分", items.getItemAtPosition(1));
        assertEquals("離開", items.getItemAtPosition(2));

        // from here the clock moves only when the test moves it, not with animation frames
        ShadowChoreographer.setPaused(true);
        pick(dialog, 2);
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.loadingLayout).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(900, TimeUnit.MILLISECONDS);
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertTrue(main.isFinishing());
        // the tip may wait its turn behind an earlier test's one in the process-wide snackbar queue
        boolean tip = findText(main.getWindow().getDecorView(), "正在離開…") != null;
        for (int i = 0; !tip && i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            tip = findText(main.getWindow().getDecorView(), "正在離開…") != null;
        }
        assertTrue(tip);
    }

    @Test
    public void reportRateAndQuitWithoutAd() {
        JieSystemMainActivity main = launch();

        main.onBackPressed();
        pick((AlertDialog) ShadowDialog.getLatestDialog(), 0);
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, report.getAction());
        assertEquals("mailto:report@example.com", report.getDataString());

        main.onBackPressed();
        pick((AlertDialog) ShadowDialog.getLatestDialog(), 1);
        assertEquals("market://details?id=com.evsafen.jiesystem", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(main.isFinishing());

        // an ad has just been shown, so the interval keeps the exit ad back
        EvsaFenTools.resetAdShowTime();
        EvsaFenTools.isAllowShowAd(true);
        main.onBackPressed();
        pick((AlertDialog) ShadowDialog.getLatestDialog(), 2);
        assertTrue(main.isFinishing());
        assertEquals(View.GONE, main.findViewById(R.id.loadingLayout).getVisibility());
    }

    private static JieSystemMainActivity launch() {
        JieSystemMainActivity main = Robolectric.buildActivity(JieSystemMainActivity.class).setup().get();
        idle(3);
        return main;
    }

    private static void pick(AlertDialog dialog, int position) {
        ListView items = dialog.getListView();
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle(3);
    }
}
