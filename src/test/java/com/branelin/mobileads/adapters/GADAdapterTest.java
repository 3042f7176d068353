/*
 * Checks GADAdapter, which passes Branelin banners and interstitials to Google Mobile Ads through
 * its custom event listener interfaces. Recorder implements both listeners and logs each callback
 * in order, so every assertion compares an exact event sequence. Branelin loads report only when
 * the main looper idles, so a test can check state before and after. The listeners the adapter
 * installs on Branelin objects, and fields such as mBanner and adBannerSize, are reached by
 * reflection through field().
 */
package com.branelin.mobileads.adapters;

import android.app.Activity;
import android.view.View;

import com.branelin.mobileads.BranelinErrorCode;
import com.branelin.mobileads.BranelinInterstitial;
import com.branelin.mobileads.BranelinView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.evsafen.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * GADAdapter as the Google Mobile Ads mediation host drives it, through the Branelin stand-in:
 * Branelin events reach the mediation listener as the adapter maps them.
 */
@RunWith(RobolectricTestRunner.class)
public class GADAdapterTest {

    private Activity activity;
    private GADAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new GADAdapter();
    }

    @Test
    public void hostGetsBannerAndShowsInterstitial() {
        Recorder banner = new Recorder();
        Recorder interstitial = new Recorder();
        adapter.requestBannerAd(activity, banner, "banner-unit", AdSize.BANNER, null, null);
        adapter.requestInterstitialAd(activity, interstitial, "interstitial-unit", null, null);
        // This show comes before the load has finished. Nothing is reported, and the later
        // sequence has no extra opened event.
        adapter.showInterstitial();
        assertEquals(Collections.emptyList(), banner.events);
        assertEquals(Collections.emptyList(), interstitial.events);

        // Idling delivers both loads: the banner reports its BranelinView, and the interstitial
        // reports a plain loaded.
        idle();
        assertEquals(Collections.singletonList("loaded view"), banner.events);
        assertTrue(banner.view instanceof BranelinView);
        assertEquals(Collections.singletonList("loaded"), interstitial.events);

        // Two show-and-idle rounds append opened, then closed, after the load.
        adapter.showInterstitial();
        idle();
        adapter.showInterstitial();
        idle();
        assertEquals(Arrays.asList("loaded", "opened", "closed"), interstitial.events);
    }

    // Events the stand-in never raises by itself (click, expand, collapse, each error code) go
    // through the Branelin listener that GADAdapter set on the view.
    @Test
    public void bannerEventsAndSizes() throws Exception {
        Recorder first = new Recorder();
        adapter.requestBannerAd(activity, first, "banner-unit", AdSize.BANNER, null, null);
        BranelinView firstView = lastBanner();
        // A child view on the first banner shows later whether the adapter cleared it.
        firstView.addView(new View(activity));
        List<String> mapped = new ArrayList<>();
        // Each size is a new request on the same adapter, and mBanner then holds the view just
        // made.
        for (AdSize size : new AdSize[] {AdSize.BANNER, AdSize.MEDIUM_RECTANGLE, AdSize.LEADERBOARD, AdSize.SMART_BANNER, new AdSize(468, 60)}) {
            adapter.requestBannerAd(activity, new Recorder(), "banner-unit", size, null, null);
            mapped.add(GADAdapterTest.<String>field(lastBanner(), "adBannerSize"));
        }
        // BANNER, MEDIUM_RECTANGLE and LEADERBOARD keep their sizes; SMART_BANNER and the unlisted
        // 468x60 both become 320x50.
        assertEquals(Arrays.asList("320x50", "300x250", "728x90", "320x50", "320x50"), mapped);
        // a repeat request destroyed the first banner: its load reports nothing
        idle();
        assertEquals(Collections.emptyList(), first.events);
        // The destroyed banner has also lost the child view added above.
        assertEquals(0, firstView.getChildCount());

        Recorder recorder = new Recorder();
        adapter.requestBannerAd(activity, recorder, "banner-unit", AdSize.BANNER, null, null);
        BranelinView view = lastBanner();
        // Read from the view, so the calls below go exactly where Branelin's own events would.
        BranelinView.BannerAdListener branelin = field(view, "bannerAdListener");
        branelin.onBannerClicked(view);
        branelin.onBannerExpanded(view);
        branelin.onBannerCollapsed(view);
        // Three Branelin calls give four host events, in this order.
        assertEquals(Arrays.asList("clicked", "opened", "leftApplication", "closed"), recorder.events);
        // collapsed, the banner is still shown: it is not destroyed
        assertEquals(branelin, field(view, "bannerAdListener"));
    }

    @Test
    public void errorCodesAndFailures() throws Exception {
        Recorder banner = new Recorder();
        adapter.requestBannerAd(activity, banner, "banner-unit", AdSize.BANNER, null, null);
        BranelinView view = lastBanner();
        BranelinView.BannerAdListener branelin = field(view, "bannerAdListener");
        // Every BranelinErrorCode, in declaration order, is sent to the same banner.
        for (BranelinErrorCode code : BranelinErrorCode.values()) {
            branelin.onBannerFailed(view, code);
        }
        int internal = AdRequest.ERROR_CODE_INTERNAL_ERROR;
        int network = AdRequest.ERROR_CODE_NETWORK_ERROR;
        int noFill = AdRequest.ERROR_CODE_NO_FILL;
        int invalid = AdRequest.ERROR_CODE_INVALID_REQUEST;
        // There is one AdRequest code per Branelin value, in the same order, so a new enum value
        // needs an entry here at its position.
        assertEquals(Arrays.asList(internal, network, internal, invalid, noFill, noFill, noFill, network, internal, internal, network, internal),
                banner.errors);

        // An empty unit id fails through the stand-in; a request made from inside the failure
        // callback keeps its new interstitial.
        Recorder emptyBanner = new Recorder();
        adapter.requestBannerAd(activity, emptyBanner, "", AdSize.BANNER, null, null);
        final Recorder retried = new Recorder();
        Recorder failing = new Recorder() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Requested inside the failure callback, while the failing interstitial is still
                // being reported.
                adapter.requestInterstitialAd(activity, retried, "interstitial-unit", null, null);
            }
        };
        adapter.requestInterstitialAd(activity, failing, "", null, null);
        // This show comes before any load completes and adds no event.
        adapter.showInterstitial();
        idle();
        // The empty unit id maps to an invalid request, and the failing interstitial reports once.
        assertEquals(Collections.singletonList(invalid), emptyBanner.errors);
        assertEquals(Collections.singletonList("failed"), failing.events);
        // One idle ran both the failure and the retried load, and the retried interstitial
        // survived the failure handling.
        assertEquals(Collections.singletonList("loaded"), retried.events);

        // The interstitial listener of the adapter's current mInterstitial, which is now the
        // retried one.
        BranelinInterstitial.InterstitialAdListener branelinInterstitial = field(field(adapter, "mInterstitial"), "interstitialAdListener");
        branelinInterstitial.onInterstitialClicked(null);
        adapter.onDestroy();
        // After onDestroy, showing and idling add nothing: the list ends at the click.
        adapter.showInterstitial();
        idle();
        assertEquals(Arrays.asList("loaded", "clicked"), retried.events);
    }

    private BranelinView lastBanner() throws Exception {
        return field(adapter, "mBanner");
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(object);
    }

    /** The mediation listener of a host: records the events in order. */
    private static class Recorder implements CustomEventBannerListener, CustomEventInterstitialListener {
        /**
         * Callback names in call order; "loaded view" marks a banner load.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Error codes, one per onAdFailedToLoad call, in order.
         */
        final List<Integer> errors = new ArrayList<>();
        /**
         * The view from the latest banner load.
         */
        View view;

        @Override public void onAdLoaded(View view) { this.view = view; events.add("loaded view"); }
        @Override public void onAdLoaded() { events.add("loaded"); }
        @Override public void onAdFailedToLoad(int errorCode) { errors.add(errorCode); events.add("failed"); }
        @Override public void onAdOpened() { events.add("opened"); }
        @Override public void onAdClicked() { events.add("clicked"); }
        @Override public void onAdClosed() { events.add("closed"); }
        @Override public void onAdLeftApplication() { events.add("leftApplication"); }
    }
}
