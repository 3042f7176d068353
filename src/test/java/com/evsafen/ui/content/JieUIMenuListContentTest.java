/*
 * Tests of the launcher's menu rows, served from the test server's config. Each test starts the
 * launcher and waits until the configured rows appear. The tests tap rows of each type and check
 * the intent that results: a screen, a store page, a custom tab or a web page. They also cover a
 * sub-menu screen and an app or page app that is already installed. Last, they cover a recycled
 * row being rebound and an icon download whose bytes are not an image.
 */
package com.evsafen.ui.content;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsafen.TestServer;
import com.evsafen.jiesystem.activity.JieSystemMainActivity;
import com.evsafen.jiesystem.activity.JieSystemMemoryActivity;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIMenuActivity;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieImageLoader;
import com.evsafen.ui.util.JiePassObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import static com.evsafen.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rows of the launcher's menu, with the stand-in server's config (stubs/server/files/config.txt). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class JieUIMenuListContentTest {

    /**
     * Built fresh in each test's setup, so no test shares a screen with another.
     */
    private JieSystemMainActivity activity;

    /**
     * Waiting for the page row means the configured menu has loaded before any test taps a row.
     */
    @Before
    public void launch() throws Exception {
        TestServer.start();
        activity = Robolectric.buildActivity(JieSystemMainActivity.class).setup().get();
        waitFor(() -> row(activity, "粉絲專頁") != null);
    }

    @Test
    public void eachRowTypeDoesWhatItsTypeSays() throws Exception {
        tap("記憶體加速"); // activity
        assertEquals(JieSystemMemoryActivity.class.getName(), nextStarted().getComponent().getClassName());

        tap("手電筒"); // app, not installed: its store page
        assertEquals("market://details?id=com.example.flashlight", nextStarted().getDataString());

        tap("使用說明"); // url: a custom tab in the app's colour
        Intent tab = nextStarted();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://www.example.com/help", tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertEquals(JieColor.primary, tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));

        tap("粉絲專頁"); // facebook, no Facebook app: the web page
        assertEquals("https://www.facebook.com/123456789012345", nextStarted().getDataString());

        tap("更多功能"); // more
        waitForDrawer(activity, true);

        // the app row's iconURL (the stand-in's 16x16 icon.png) replaces its resource icon
        ImageView icon = row(activity, "手電筒").findViewById(R.id.imageView);
        // The icon downloads in the background, so the test polls until a bitmap replaces the
        // resource drawable. A width of 16 then shows it is the downloaded image.
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
        assertEquals(16, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    /**
     * A sub-menu row opens a menu screen titled by that row. That screen's header opens its first
     * item, as the header check shows.
     */
    @Test
    public void subMenuOpensMenuScreenWhoseHeaderOpensItsFirstItem() throws Exception {
        tap("實用工具");
        Intent next = nextStarted();
        assertEquals(JieUIMenuActivity.class.getName(), next.getComponent().getClassName());

        // The screen is built from the exact started intent, so it receives what the row passed
        // along.
        JieUIMenuActivity menuActivity = Robolectric.buildActivity(JieUIMenuActivity.class, next).setup().get();
        waitFor(() -> row(menuActivity, "筆記本") != null);
        assertEquals("實用工具", menuActivity.getSupportActionBar().getTitle().toString());
        assertTrue(row(menuActivity, "常見問題") != null);

        TextView headerTitle = menuActivity.findViewById(R.id.headerContentViewPager).findViewById(R.id.titleTextView);
        assertEquals("實用工具", headerTitle.getText().toString());
        headerTitle.performClick();
        assertEquals("https://www.example.com/faq", nextStarted().getDataString());
    }

    /**
     * Registering a launcher filter for the flashlight component makes the app count as installed.
     * Installing the page app's package makes the page row open its app scheme instead of the web
     * page.
     */
    @Test
    public void installedAppAndFacebookAppOpenDirectly() throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName flashlight = new ComponentName("com.example.flashlight", "com.example.flashlight.Main");
        packageManager.addActivityIfNotPresent(flashlight);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(flashlight, launcher);
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        packageManager.installPackage(facebook);

        tap("手電筒");
        assertEquals(flashlight, nextStarted().getComponent());
        tap("粉絲專頁");
        assertEquals("fb://page/123456789012345", nextStarted().getDataString());
    }

    /**
     * The holder of the row that shows a value is rebound to the plain row's position. Binding
     * must reset the views the value row had turned on, or the old value would stay visible.
     */
    @Test
    public void aRecycledValueRowShowsAPlainMenuWithItsArrowAlone() {
        RecyclerView list = activity.findViewById(R.id.bodyContentViewPager).findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row(activity, "使用說明")); // shows its value 新
        list.getAdapter().bindViewHolder(holder, list.getChildAdapterPosition(row(activity, "記憶體加速")));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.valueTextView).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.arrowImageView).getVisibility());
    }

    /** A caller of JieImageLoader, counting its callbacks. */
    public static class Loads {
        public int loaded;
        public int failed;

        public void loaded(Object view) {
            loaded++;
        }

        public void failed(Object view, JiePassObject error) {
            failed++;
        }
    }

    /**
     * Two loads of the same broken address must both fail. A second failure shows the first
     * failure was not kept, and the icon was fetched again.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes for real: no bitmap from bytes that are no image
    public void anIconThatIsNoImageFailsAndIsFetchedAgain() throws Exception {
        TestServer.serve("broken.png", "no image");
        Loads loads = new Loads();
        for (int i = 1; i <= 2; i++) {
            JieImageLoader.load(loads, new ImageView(activity), "http://127.0.0.1:8765/broken.png", "loaded", "failed");
            // A copy of i, since the lambda can only capture a variable that is never reassigned.
            int times = i;
            waitFor(() -> loads.failed + loads.loaded == times);
        }
        assertEquals(2, loads.failed);
    }

    /**
     * Idles after the click, so work the tap posted has run before the caller reads the started
     * intent.
     */
    private void tap(String title) {
        row(activity, title).performClick();
        idle();
    }
}
