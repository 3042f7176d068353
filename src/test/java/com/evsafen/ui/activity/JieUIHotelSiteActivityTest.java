package com.evsafen.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evsafen.jiesystem.activity.JieSystemMainActivity;
import com.evsafen.ui.R;
import com.evsafen.ui.vo.JieLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.evsafen.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hotel-site screen as the app opens it (openJieUIHotelSiteActivity with the location it
 * knows, or none): four sites and an ad row; a tap opens the city page or the site's own page.
 * A tall screen shows every row, wherever the ad row falls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class JieUIHotelSiteActivityTest {

    private static final String TRIVAGO = "http://ad.mchannles.com/redirect.php?k=YOUR_REDIRECT_KEY&uid1=&uid2=&uid3=&uid4=&uid5";
    private static final String BOOKING = "https://www.booking.com/index.html?aid=YOUR_AFFILIATE_ID";
    private static final String AGODA = "https://www.agoda.com/zh-tw/country/taiwan.html?cid=YOUR_AFFILIATE_ID";

    @Test
    public void launcherOpensHotelSitesForItsCity() {
        JieUIHotelSiteActivity hotel = open("台北市");

        RecyclerView list = hotel.findViewById(R.id.recyclerView);
        assertEquals(5, list.getAdapter().getItemCount());
        int ads = 0;
        for (int i = 0; i < 5; i++) {
            ads += list.getAdapter().getItemViewType(i);
        }
        assertEquals(1, ads);
        assertNotNull(findText(hotel.getWindow().getDecorView(), "Trivago 比價查詢"));

        assertEquals("https://www.booking.com/city/tw/taipei.zh-tw.html", tap(hotel, "Booking.com 訂房網站"));
    }

    @Test
    public void cityPagesOnlyForAKnownCity() {
        JieUIHotelSiteActivity taichung = open("臺中市");
        assertEquals(TRIVAGO, tap(taichung, "Trivago 比價查詢"));
        assertEquals("https://www.hotelscombined.com/Place/Taichung.htm", tap(taichung, "Hotels Combined 比價查詢"));
        assertEquals("https://www.agoda.com/zh-tw/city/taichung-tw.html", tap(taichung, "Agoda 訂房網站"));
        // the header leads to the first site, booking.com for a city
        assertEquals("https://www.booking.com/city/tw/taichung.zh-tw.html", tap(taichung, "預訂『臺中市』住宿"));

        JieUIHotelSiteActivity unknown = open("東京");
        assertEquals(AGODA, tap(unknown, "Agoda 訂房網站"));
        assertEquals(BOOKING, tap(unknown, "預訂『東京』住宿"));
        // the toolbar's search item does what the header does
        unknown.menu.performIdentifierAction(0, 0);
        assertEquals(BOOKING, shadowOf(unknown).getNextStartedActivity().getDataString());

        JieUIHotelSiteActivity none = open(null);
        assertEquals(BOOKING, tap(none, "Booking.com 訂房網站"));
        assertEquals(TRIVAGO, tap(none, "預訂飯店住宿"));
    }

    /** The launcher opens the screen with the location, as the app does; null for none. */
    private static JieUIHotelSiteActivity open(String city) {
        JieSystemMainActivity main = Robolectric.buildActivity(JieSystemMainActivity.class).setup().get();
        idle(3);
        JieLocation location = null;
        if (city != null) {
            location = new JieLocation();
            location.name = city;
        }
        main.openJieUIHotelSiteActivity(location);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(JieUIHotelSiteActivity.class.getName(), next.getComponent().getClassName());
        JieUIHotelSiteActivity hotel = Robolectric.buildActivity(JieUIHotelSiteActivity.class, next).setup().get();
        idle(3);
        return hotel;
    }

    /** Taps the row or header showing label; returns the page it opened. */
    private static String tap(JieUIHotelSiteActivity activity, String label) {
        View view = findText(activity.getWindow().getDecorView(), label);
        assertNotNull(label, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(3);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }
}
