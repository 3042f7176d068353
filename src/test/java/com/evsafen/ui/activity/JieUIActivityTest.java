/*
 * Robolectric tests of the screen shell. Each launches a screen, waits until its drawer exists and
 * its toolbar menu has items, then drives drawer items, the header logo and toolbar items, and
 * checks the intent each one starts. Before each test the server is started with its config
 * removed, so no dialog covers the screen. The last test keeps an HTTP request waiting on a socket
 * that never replies, then destroys the screen and checks that the request ends in its cancel
 * callback.
 */
package com.evsafen.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.evsafen.TestServer;
import com.evsafen.jiesystem.activity.JieSystemMainActivity;
import com.evsafen.ui.R;
import com.evsafen.ui.util.JieHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;

import cz.msebera.android.httpclient.Header;

import static com.evsafen.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The drawer and the toolbar items of the screen shell. */
@RunWith(RobolectricTestRunner.class)
public class JieUIActivityTest {

    /** A library caller's screen that puts the AD and more items in its toolbar. */
    public static class AdScreen extends JieUIActivity {
        /**
         * The other tests reach these items by title, so this override decides which toolbar items
         * they can find on this screen.
         */
        @Override
        protected void addToolbarMenu() {
            addToolbarAdMenu();
            addToolbarMoreMenu();
        }
    }

    /**
     * Runs before each test, so each test starts with the server up and no config file, whatever
     * an earlier test served.
     */
    @Before
    public void noConfig() throws Exception {
        TestServer.start();
        TestServer.remove("config.txt"); // no config: no message or update dialog
    }

    /**
     * Each drawer item is selected as if tapped, and its started intent is read back before the
     * next item is selected, so each assertion checks that item's own intent.
     */
    @Test
    public void drawerShowsVersionAndItsItemsStartWhatTheyName() throws Exception {
        JieSystemMainActivity activity = launch(JieSystemMainActivity.class);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        TextView version = navigation.findViewById(R.id.versionTextView);
        assertEquals("手機系統管家 v1.0", version.getText().toString());

        Menu items = navigation.getMenu();
        items.performIdentifierAction(R.id.nav_report, 0);
        assertEquals("mailto:report@example.com", nextStarted().getDataString());
        items.performIdentifierAction(R.id.nav_star, 0);
        assertEquals("market://details?id=com.evsafen.jiesystem", nextStarted().getDataString());
        items.performIdentifierAction(R.id.nav_like, 0);
        assertEquals("https://www.facebook.com/100000000000000", nextStarted().getDataString());
        items.performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享 \"手機系統管家\" 給朋友", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.evsafen.jiesystem", share.getStringExtra(Intent.EXTRA_TEXT));
        items.performIdentifierAction(R.id.nav_app, 0);
        assertEquals("market://search?q=pub:Example Developer", nextStarted().getDataString());

        // The logo check needs the drawer open first. The final wait expects the drawer to close
        // after the logo starts its mail intent.
        activity.openNavigation();
        waitForDrawer(activity, true);
        navigation.getHeaderView(0).findViewById(R.id.logoButton).performClick();
        assertEquals("mailto:report@example.com", nextStarted().getDataString());
        waitForDrawer(activity, false);
    }

    /**
     * The hotel item is on the launcher's own toolbar, while the more and AD items come only from
     * AdScreen's override.
     */
    @Test
    public void toolbarItemsOpenHotelsDrawerAndInterstitial() throws Exception {
        JieSystemMainActivity main = launch(JieSystemMainActivity.class);
        selectToolbarItem(main, "預訂飯店住宿");
        assertEquals(JieUIHotelSiteActivity.class.getName(), nextStarted().getComponent().getClassName());

        AdScreen screen = launch(AdScreen.class);
        selectToolbarItem(screen, "更多功能");
        waitForDrawer(screen, true);

        // no interstitial loaded yet: loading shows while one loads, then it is shown
        View loading = screen.findViewById(R.id.loadingLayout);
        selectToolbarItem(screen, "AD");
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor(() -> loading.getVisibility() == View.GONE);
        assertFalse(screen.isInterstitialAdLoaded()); // loaded, then used by the show
    }

    /**
     * Destroying the screen has to turn a request that is still waiting into a cancel, not a
     * failure or a success.
     */
    @Test
    public void destroyCancelsPendingRequests() throws Exception {
        ActivityController<AdScreen> screen = Robolectric.buildActivity(AdScreen.class).setup();
        String[] result = new String[1];
        // Port 0 picks a free port on loopback, and the backlog of 1 lets the connection queue.
        // Nothing ever reads or replies on it, so the request is still open when the screen is
        // destroyed.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort())); // takes the request, never answers
            JieHttpClient.get("http://example.com/slow.txt", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int status, Header[] headers, byte[] body) { result[0] = "success"; }
                @Override
                public void onFailure(int status, Header[] headers, byte[] body, Throwable error) { result[0] = "failure"; }
                @Override
                public void onCancel() { result[0] = "cancel"; }
            });
            // The wait ends on whichever callback fires first, so the final assertion tells cancel
            // apart from failure.
            screen.destroy();
            waitFor(() -> result[0] != null);
        } finally {
            // Runs even when the wait or the request fails, so later tests find the server started
            // again.
            TestServer.start();
        }
        assertEquals("cancel", result[0]);
    }

    /**
     * Returns after the first item whose title matches. A missing title fails the test with that
     * title in the message.
     */
    private static void selectToolbarItem(JieUIActivity activity, String title) {
        Menu menu = activity.toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                return;
            }
        }
        throw new AssertionError("no toolbar item " + title);
    }

    /**
     * Setup alone is not taken to fill in the drawer and the toolbar menu, so the helper polls for
     * both and then runs the tasks still queued on the main looper.
     */
    private static <T extends JieUIActivity> T launch(Class<T> screen) throws Exception {
        T activity = Robolectric.buildActivity(screen).setup().get();
        waitFor(() -> activity.drawer != null && activity.toolbar.getMenu().size() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
