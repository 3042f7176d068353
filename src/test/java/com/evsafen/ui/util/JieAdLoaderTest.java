/*
 * Drives the launcher and memory screens under Robolectric to check how ads reach the UI: a native
 * ad taking over a list row, header and body banner slots along with the toolbar margin that
 * follows the header, the interstitial's once-per-interval rule, and the byte-based cutting of
 * native ad texts. launcher() waits until the launcher's list exists and its interstitial is
 * loaded. tapMemoryBoost() clicks the matching row and returns the started Intent, and the memory
 * screen is built from that Intent. setUp and tearDown reset the static ad clock on both sides of
 * every test, and waitFor idles the main looper between looks so asynchronous ad loads can settle.
 */
package com.evsafen.ui.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evsafen.Screens;
import com.evsafen.jiesystem.activity.JieSystemMainActivity;
import com.evsafen.jiesystem.activity.JieSystemMemoryActivity;
import com.evsafen.ui.R;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.evsafen.Screens.idle;
import static com.evsafen.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ads in the app through the Google Mobile Ads stand-in: a list's default "more apps" row gives
 * way to a native ad, banners fill their slots, interstitials show at most once per interval.
 */
@RunWith(RobolectricTestRunner.class)
public class JieAdLoaderTest {

    @Before
    public void setUp() {
        // Resetting before the test as well means an interstitial shown by an earlier test in the
        // same process cannot hold back this test's first show.
        EvsaFenTools.resetAdShowTime();
        // without usage access the memory screen lists no apps: boost row, usage row, one ad row
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
    }

    @After
    public void tearDown() {
        // the ad clock is static: leave it as a fresh start finds it
        EvsaFenTools.resetAdShowTime();
    }

    /**
     * Launcher, memory-boost row, then the memory screen's ad row; the banners are the calls the
     * screen makes (enableBodyBannerAd(1) once a boost ends, its no-app hook enabling top media).
     */
    @Test
    public void adRowAndBannersBecomeAds() throws Exception {
        // The memory screen is built from the Intent the launcher started on the boost-row tap, so
        // it gets whatever extras the launcher put there.
        final JieSystemMemoryActivity memory = Robolectric.buildActivity(JieSystemMemoryActivity.class, tapMemoryBoost(launcher())).setup().get();
        final RecyclerView list = memory.findViewById(R.id.recyclerView);
        // Ads load asynchronously, so the test polls until a NativeAdView appears anywhere under
        // the list.
        waitFor(() -> find(list, NativeAdView.class) != null);
        View row = find(list, NativeAdView.class);
        // Climbs from the ad view up to the list's direct child, so that the row's own
        // contentLayout can be checked and not just the ad inside it.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // A GONE contentLayout shows that the ad replaced the row's usual content instead of
        // sitting beside it.
        assertEquals(View.GONE, row.findViewById(R.id.contentLayout).getVisibility());
        // In a list row the ad's media sits below the texts, never above.
        assertNativeAd(row, false, true);

        ViewGroup body = memory.findViewById(R.id.bodyBannerAdLayout);
        ViewGroup header = memory.findViewById(R.id.headerBannerAdLayout);
        View toolbar = memory.findViewById(R.id.toolbar);
        // The baseline margin is taken before any header banner shows, so the later checks can
        // compare against it.
        int margin = ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).bottomMargin;
        // Body banner with 1 is expected to be a native ad with top media; the header gets a
        // native ad with neither media layout.
        memory.enableBodyBannerAd(1);
        memory.enableHeaderBannerAd();
        idle();
        assertEquals(View.VISIBLE, body.getVisibility());
        assertNativeAd(body, true, false);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertNativeAd(header, false, false);
        // The header banner pushes the toolbar's bottom margin down by exactly dpToPx(80) over the
        // baseline, and disabling the header restores the baseline exactly.
        assertEquals(margin + EvsaFenTools.dpToPx(80), ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).bottomMargin);

        memory.disableHeaderBannerAd();
        // With 0 the body slot is expected to hold a classic AdView banner rather than a native
        // ad.
        memory.enableBodyBannerAd(0);
        idle();
        assertEquals(View.GONE, header.getVisibility());
        assertEquals(margin, ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).bottomMargin);
        assertTrue(find(body, AdView.class) != null);
        // Hiding takes effect at once, because visibility is checked with no idle in between.
        memory.disableBodyBannerAd();
        assertEquals(View.GONE, body.getVisibility());

        // The returned boolean tells which slot was chosen: true means header, false means body.
        boolean isHeader = memory.enableHeaderOrBodyBannerAd();
        idle();
        assertEquals(View.VISIBLE, (isHeader ? header : body).getVisibility());
    }

    /** The launcher shows its interstitial as it opens a child screen. */
    @Test
    public void interstitialAtMostOncePerInterval() throws Exception {
        JieSystemMainActivity first = launcher();
        // launcher() already waited for this, so it stands as the baseline before the tap.
        assertTrue(first.isInterstitialAdLoaded());
        tapMemoryBoost(first);
        // Showing the interstitial consumes it, so the loaded flag drops to false.
        assertFalse("shown as the child screen opens", first.isInterstitialAdLoaded());

        // A second launcher loads its own interstitial, but the show time kept in the shared
        // EvsaFenTools instance still blocks it within the interval.
        JieSystemMainActivity second = launcher();
        tapMemoryBoost(second);
        assertTrue("not again within showAdTimeInterval", second.isInterstitialAdLoaded());

        // 31 seconds later (showAdTimeInterval is 30)
        Field field = EvsaFenTools.class.getDeclaredField("adShowedTime");
        // adShowedTime lives on the sharedInstance object, so both private fields are reached by
        // reflection to age the last show.
        Field shared = EvsaFenTools.class.getDeclaredField("sharedInstance");
        field.setAccessible(true);
        shared.setAccessible(true);
        // Subtracting 31000 ms from the stored time makes the last show look 31 s old, which is
        // past the 30 s interval, so the next tap shows the ad.
        field.setLong(shared.get(null), field.getLong(shared.get(null)) - 31000);
        tapMemoryBoost(second);
        assertFalse(second.isInterstitialAdLoaded());
    }

    @Test
    public void nativeAdTextsCutByBytesAndContentIconFallback() throws Exception {
        JieSystemMainActivity main = launcher();
        List<String> titles = new ArrayList<>();
        // the limits count bytes (30 for the title, 90 for the body): a CJK letter takes 3
        String cjk10 = "一二三四五六七八九十";
        // cjk30 is 90 bytes in UTF-8, exactly the body limit; the extra 零 makes 93 bytes, which is
        // cut back to cjk30 followed by "...".
        String cjk30 = cjk10 + cjk10 + cjk10;
        // Headline bytes run 29, 30, 33 and 31; only the 29-byte text stays as it is, so a text
        // that reaches the limit gets "..." even when nothing has to be cut.
        for (String headline : new String[] {"abcdefghijklmnopqrstuvwxyz123", "abcdefghijklmnopqrstuvwxyz1234", cjk10 + "零", "A" + cjk10}) {
            NativeAppInstallAdView adView = (NativeAppInstallAdView) main.getLayoutInflater(R.layout.jie_ui_view_native_app_ad);
            // Each headline gets a freshly inflated view and holder, so no title carries over from
            // the previous round.
            new JieUINativeAdViewHolder(adView.findViewById(R.id.itemLayout)).setNativeAppInstallAdData(appInstallAd(headline, cjk30 + "零"), adView);
            titles.add(text(adView, R.id.titleTextView));
            assertEquals(cjk30 + "...", text(adView, R.id.descTextView));
        }
        // "A" plus ten CJK letters is 31 bytes; cutting to at most 30 drops the last letter,
        // leaving 1 + 9×3 = 28 bytes before "...".
        assertEquals(List.of("abcdefghijklmnopqrstuvwxyz123", "abcdefghijklmnopqrstuvwxyz1234...", cjk10 + "...", "A一二三四五六七八九..."), titles);

        // assertSame proves the first image's Drawable object is handed to the icon as it is.
        final Drawable image = new ColorDrawable();
        NativeAd.Image first = new NativeAd.Image() {
            @Override public Drawable getDrawable() { return image; }
        };
        assertSame(image, contentIcon(main, Collections.singletonList(first)).getDrawable());
        // With no logo and no images the icon falls back to R.drawable.ic_info, which is read from
        // the shadow drawable's source resource id.
        assertEquals(R.drawable.ic_info, shadowOf(contentIcon(main, Collections.<NativeAd.Image>emptyList()).getDrawable()).getCreatedFromResId());
    }

    /**
     * Builds a content ad whose logo is null and whose images are the given list, so the imageView
     * shows whatever the holder picks when there is no logo.
     */
    private static ImageView contentIcon(JieSystemMainActivity main, final List<NativeAd.Image> images) {
        NativeContentAdView adView = (NativeContentAdView) main.getLayoutInflater(R.layout.jie_ui_view_native_content_ad);
        new JieUINativeAdViewHolder(adView.findViewById(R.id.itemLayout)).setNativeContentAdData(new NativeContentAd() {
            @Override public Image getLogo() { return null; }
            @Override public List<Image> getImages() { return images; }
        }, adView);
        return adView.findViewById(R.id.imageView);
    }

    /**
     * Only the headline and body are overridden; every other getter keeps the NativeAppInstallAd
     * class's default.
     */
    private static NativeAppInstallAd appInstallAd(final String headline, final String body) {
        return new NativeAppInstallAd() {
            @Override public CharSequence getHeadline() { return headline; }
            @Override public CharSequence getBody() { return body; }
        };
    }

    /** The native ad in slot shows the stand-in ad's texts, and the media layouts asked for. */
    private static void assertNativeAd(View slot, boolean topMedia, boolean bottomMedia) {
        // The expected texts come from freshly constructed ad objects, so a row must show exactly
        // what the default ad getters return; the "" + turns each CharSequence into a String for
        // the comparison.
        NativeAdView adView = find(slot, NativeAdView.class);
        NativeAppInstallAd app = new NativeAppInstallAd();
        NativeContentAd content = new NativeContentAd();
        boolean isApp = adView instanceof NativeAppInstallAdView;
        assertEquals("" + (isApp ? app.getHeadline() : content.getHeadline()), text(adView, R.id.titleTextView));
        assertEquals("" + (isApp ? app.getBody() : content.getBody()), text(adView, R.id.descTextView));
        assertEquals("" + (isApp ? app.getCallToAction() : content.getCallToAction()), text(adView, R.id.valueTextView));
        assertEquals("AD", text(adView, R.id.tagTextView));
        assertEquals(topMedia, adView.findViewById(R.id.topMediaLayot).getVisibility() == View.VISIBLE);
        assertEquals(bottomMedia, adView.findViewById(R.id.bottomMediaLayot).getVisibility() == View.VISIBLE);
    }

    private static JieSystemMainActivity launcher() throws Exception {
        final JieSystemMainActivity main = Robolectric.buildActivity(JieSystemMainActivity.class).setup().get();
        // Both conditions are required, because the interstitial test relies on the ad being ready
        // before the first tap.
        waitFor(() -> main.findViewById(R.id.recyclerView) != null && main.isInterstitialAdLoaded());
        return main;
    }

    /**
     * Clicks every laid-out row whose title matches memory_boost, then returns the next started
     * Intent, or null when nothing was started.
     */
    private static Intent tapMemoryBoost(JieSystemMainActivity main) {
        String title = main.getString(com.evsafen.jiesystem.R.string.memory_boost);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(text(row, R.id.titleTextView))) {
                row.performClick();
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // type.cast narrows the match to T and passes null through when nothing matches.
        return type.cast(Screens.find(view, type::isInstance));
    }

    /** Waits as Screens.waitFor does, idling the main looper just before each look. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // The per-round action is empty; idling happens inside the condition instead, so the
        // looper runs immediately before every check.
        Screens.waitFor(() -> { }, () -> {
            idle();
            return condition.getAsBoolean();
        });
    }
}
