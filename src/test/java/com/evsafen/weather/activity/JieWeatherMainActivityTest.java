/*
 * Tests the weather screen under Robolectric against the feeds served by TestServer: the Taipei
 * panel, the tips shown when the circles are tapped, the round trip to the city selector, the
 * global variant, and the missing-feed and offline paths. Each test starts TestServer and then
 * waits through waitFor until views reach their expected texts, idling the main looper 100 ms
 * between looks because the feeds load asynchronously. For the selector round trip the main
 * screen's controller is paused and stopped, the selector is built from the Intent the main screen
 * started, and after a row is picked the controller is restarted so the main screen shows the
 * chosen city. text(), shows() and cityRows() read what is currently on screen.
 */
package com.evsafen.weather.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evsafen.Screens;
import com.evsafen.TestServer;
import com.evsafen.ui.R;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.weather.vo.JieWeather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JieWeatherMainActivityTest {

    /** A library caller's global weather screen: it sets isGlobalWeather before the panel builds. */
    public static class GlobalWeatherActivity extends JieWeatherMainActivity {
        @Override
        protected void initView(JiePassObject passObject) {
            super.initView(passObject);
            weatherContent.isGlobalWeather = true;
        }
    }

    /**
     * The tips text is compared whole, so any change to the feed's Taipei tips breaks the first
     * test.
     */
    private static final String TAIPEI_TIPS = "今天臺北市多雲時晴，午後山區有短暫雷陣雨，外出請攜帶雨具。";

    @Test
    public void showsTaipeiFromFeedAndSelectorSwitchesCity() throws Exception {
        TestServer.start();
        // The controller is kept so the main screen can be paused, stopped and later restarted
        // around the selector.
        ActivityController<JieWeatherMainActivity> controller = Robolectric.buildActivity(JieWeatherMainActivity.class).setup();
        Activity activity = controller.get();

        // 臺北市: MinT 26, MaxT 32 -> midpoint 29; PoP 20; tips from F-C0032-009.
        waitFor(() -> text(activity, R.id.temperatureTextView).equals("29℃") && text(activity, R.id.rainTextView).equals("20%")
                && text(activity, R.id.weatherTipsTextView).equals(TAIPEI_TIPS));
        assertEquals("臺北市", text(activity, R.id.locationTextView));
        // The weekday name from EEEE follows the JVM's default locale, and the app's date label
        // must match that same formatting.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd EEEE").format(new Date()), text(activity, R.id.dateTextView));

        activity.findViewById(R.id.temperatureCircleLayout).performClick();
        // shows() searches the whole decor view, so the tip is found wherever it appears, a
        // Snackbar included, as long as its text matches exactly.
        waitFor(() -> shows(activity, "臺北市→ 今日氣溫：26℃ - 32℃ 舒適至悶熱"));
        activity.findViewById(R.id.rainCircleLayout).performClick();
        waitFor(() -> shows(activity, "臺北市→ 降雨機率：20% 多雲時晴"));

        activity.findViewById(R.id.locationLayout).performClick();
        // The location tap must start an activity; the Intent it recorded is checked to point at
        // the selector.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(JieWeatherSelectorActivity.class.getName(), next.getComponent().getClassName());
        controller.pause().stop();

        // The selector is built from that same Intent, so it receives whatever extras the main
        // screen sent.
        Activity selector = Robolectric.buildActivity(JieWeatherSelectorActivity.class, next).setup().get();
        List<View> rows = new ArrayList<>();
        // cityRows refills rows on every look, and the wait ends once exactly three city rows are
        // bound.
        waitFor(() -> cityRows(selector, rows).size() == 3);
        List<String> cities = new ArrayList<>();
        for (View row : rows) {
            cities.add(((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        }
        assertEquals(Arrays.asList("臺北市", "臺中市", "高雄市"), cities);
        // a key that names no field of a city finds nothing
        assertNull(JieObjectTools.getValueByKey("town", new JieWeather()));
        // 高雄市: MinT 27, MaxT 32 -> the midpoint rounds down to 29.
        assertEquals("29℃", ((TextView) rows.get(2).findViewById(R.id.valueTextView)).getText().toString());

        // Picking a city is expected to finish the selector at once, with no further idling.
        rows.get(2).performClick();
        assertTrue(selector.isFinishing());
        // onRestart and onResume run here, and after them the main screen must show the picked
        // city's rain, tips and temperature.
        controller.restart().resume();
        waitFor(() -> text(activity, R.id.locationTextView).equals("高雄市") && text(activity, R.id.rainTextView).equals("60%")
                && text(activity, R.id.weatherTipsTextView).equals("今天高雄市晴，午後有局部短暫雷陣雨，早晚溫差不大。")
                && text(activity, R.id.temperatureTextView).equals("29℃"));
    }

    @Test
    public void globalModeShowsWeatherDescription() throws Exception {
        TestServer.start();
        // GlobalWeatherActivity turns on isGlobalWeather, which switches the panel to the
        // weather-description layout.
        Activity activity = Robolectric.buildActivity(GlobalWeatherActivity.class).setup().get();

        // 臺北市 in F-C0032-007: Wx 多雲時晴, MinT 26, MaxT 32; the tips are built locally.
        waitFor(() -> text(activity, R.id.rainTextView).equals("多雲時晴") && text(activity, R.id.temperatureTextView).equals("29℃")
                && text(activity, R.id.weatherTipsTextView).equals("今日氣溫：26℃ - 32℃ "));
        // In global mode the second circle is relabelled, and its value shows the Wx text instead
        // of a percentage.
        assertEquals("天氣狀態", text(activity, R.id.rainLabelTextView));
        // No tips for the circles in global mode.
        assertFalse(activity.findViewById(R.id.temperatureCircleLayout).performClick());
        assertFalse(activity.findViewById(R.id.rainCircleLayout).performClick());
    }

    @Test
    public void missingFeedSaysSoAndNoNetworkShowsNoConnectionTip() throws Exception {
        TestServer.start();
        // Both feed files are deleted so that the normal screen and the global screen each meet a
        // missing feed.
        TestServer.remove("F-C0032-001.xml");
        TestServer.remove("F-C0032-007.xml");
        Activity loading = Robolectric.buildActivity(JieWeatherMainActivity.class).setup().get();
        waitFor(() -> text(loading, R.id.weatherTipsTextView).equals("目前無法取得天氣資訊，請稍後再試。"));
        // "-" placeholders stand in the value fields when no feed data arrives.
        assertEquals("-", text(loading, R.id.temperatureTextView));
        assertEquals("-", text(loading, R.id.rainTextView));
        // The location layout is disabled, so the selector cannot be opened without data.
        assertFalse(loading.findViewById(R.id.locationLayout).isEnabled());
        Activity global = Robolectric.buildActivity(GlobalWeatherActivity.class).setup().get();
        waitFor(() -> text(global, R.id.weatherTipsTextView).equals("目前無法取得天氣資訊，請稍後再試。"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes a newly built screen take the offline path; the screen built
        // earlier is not rechecked.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity offline = Robolectric.buildActivity(JieWeatherMainActivity.class).setup().get();
        waitFor(() -> text(offline, R.id.weatherTipsTextView).equals("目前沒有網路連線，無法取得天氣資訊。") && shows(offline, "目前沒有網路連線"));
        assertEquals("-", text(offline, R.id.temperatureTextView));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Screens.waitFor(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)), condition);
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A missing view gives "", so waitFor conditions simply stay false rather than throwing.
        return view == null ? "" : view.getText().toString();
    }

    /** Whether some TextView on the screen (a tip's Snackbar included) holds exactly this text. */
    private static boolean shows(Activity activity, String text) {
        return Screens.find(activity.getWindow().getDecorView(), view -> view instanceof TextView && ((TextView) view).getText().toString().equals(text)) != null;
    }

    /** The selector's city rows (ad rows left out), filled into rows. */
    private static List<View> cityRows(Activity activity, List<View> rows) {
        // waitFor calls this repeatedly, so the list is cleared each time and the caller keeps the
        // last result.
        rows.clear();
        for (View view : Screens.views(activity.getWindow().getDecorView())) {
            if (view instanceof RecyclerView) {
                RecyclerView list = (RecyclerView) view;
                // Positions that are not laid out give a null holder and are skipped; the exact
                // class comparison means subclasses of JieUIListItemViewHolder are not counted
                // either.
                for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                    if (holder != null && holder.getClass() == JieUIListItemViewHolder.class) {
                        rows.add(holder.itemView);
                    }
                }
            }
        }
        return rows;
    }
}
