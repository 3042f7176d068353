/*
 * Loads banner, native and interstitial ads from the Google Mobile Ads SDK, using unit ids read
 * from string resources. Results go back by calling a named method on an observer through
 * JieFunction. loadAd chooses banner or native, and a loaded ad view replaces whatever is in the
 * given layout and fades in. Failed loads retry through the same method while the instance's
 * retryCount is under three, and a click on a banner or native ad starts a fresh load into the
 * same layout. Interstitials are loaded first and shown later with showInterstitialAd, whose
 * observer and callback are kept in fields for onAdClosed.
 */
package com.evsafen.ui.util;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

public class JieAdLoader{

    /**
     * Passing this to loadAd always loads a native ad and TYPE_BANNER_ONLY always loads a banner;
     * any other value picks one of the two at random.
     */
    public static final int TYPE_BANNER_NATIVE = 1;
    public static final int TYPE_BANNER_ONLY = 0;
    private String nativeId = "";
    private String bannerId = "";
    private String interstitialId = "";
    /**
     * Counts retries after failed loads for every ad type on this instance; nothing here resets
     * it, so once it reaches 3 no further retries happen.
     */
    private int retryCount = 0;
    private InterstitialAd interstitialAd = null;

    /**
     * Observer and callback for the interstitial close event, set only by showInterstitialAd; the
     * load methods take their own observer and callback as parameters.
     */
    private Object observer = null;
    private String callback = null;

    public JieAdLoader(){
        nativeId = JieResource.getString(R.string.nativeId);
        bannerId = JieResource.getString(R.string.bannerId);
        interstitialId = JieResource.getString(R.string.interstitialId);
    }

    public void loadAd(Object observer, RelativeLayout adLayout, String callback){
        // -1 matches neither type constant, so this overload leaves the choice to chance.
        loadAd(observer, adLayout, callback, -1);
    }
    public void loadAd(Object observer, RelativeLayout adLayout, String callback, int type){
        switch(type){
            case TYPE_BANNER_NATIVE:{
                loadNativeAd(observer, adLayout, callback);
            }
            return;
            case TYPE_BANNER_ONLY:{
                loadBannerAd(observer, adLayout, callback);
            }
            return;
        }
        // Reached only for a type other than the two constants: a banner when getHalFProbability()
        // returns true, otherwise a native ad.
        if(JieRandomTools.getHalFProbability()) {
            loadBannerAd(observer, adLayout, callback);
        } else{
            loadNativeAd(observer, adLayout, callback);
        }
    }
    public void loadNativeAd(Object observer, RelativeLayout adLayout, String callback){
        // Both the app-install and the content formats are requested. Whichever arrives is
        // inflated into its own layout and bound through JieUINativeAdViewHolder, and the holder
        // is then passed to the callback so the caller can reach the bound views.
        AdLoader adLoader = new AdLoader.Builder(JieActivity.currentActivity, nativeId)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        NativeAppInstallAdView adView = (NativeAppInstallAdView)JieActivity.currentActivity.getLayoutInflater(R.layout.jie_ui_view_native_app_ad);
                        JieUINativeAdViewHolder nativeAdViewHolder = new JieUINativeAdViewHolder(adView.findViewById(R.id.itemLayout));
                        nativeAdViewHolder.setNativeAppInstallAdData(ad, adView);
                        // With a null layout the ad is still bound and the callback still fires,
                        // which leaves placement to the caller.
                        if(adLayout != null){
                            // Clearing the layout first means a reload after a click or a retry
                            // replaces the previous ad instead of stacking a second one.
                            adLayout.removeAllViews();
                            adLayout.addView(adView);
                            adLayout.setVisibility(View.VISIBLE);
                            JieAnimation.fadeIn(adView, 500);
                        }
                        // Unlike the banner and interstitial paths, an empty callback string still
                        // triggers the call here.
                        if(observer != null && callback != null) {
                            JieFunction.call(observer, nativeAdViewHolder, callback);
                        }
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        NativeContentAdView adView = (NativeContentAdView)JieActivity.currentActivity.getLayoutInflater(R.layout.jie_ui_view_native_content_ad);
                        JieUINativeAdViewHolder nativeAdViewHolder = new JieUINativeAdViewHolder(adView.findViewById(R.id.itemLayout));
                        nativeAdViewHolder.setNativeContentAdData(ad, adView);
                        if(adLayout != null){
                            adLayout.removeAllViews();
                            adLayout.addView(adView);
                            adLayout.setVisibility(View.VISIBLE);
                            JieAnimation.fadeIn(adView, 500);
                        }
                        if(observer != null && callback != null) {
                            JieFunction.call(observer, nativeAdViewHolder, callback);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // Example: a new loader that fails four times in a row makes three retries
                        // and then stops.
                        if(retryCount < 3) {
                            retryCount ++;
                            loadNativeAd(observer, adLayout, callback);
                        }
                    }
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        // A click starts loading a replacement ad, which swaps in through
                        // removeAllViews when it arrives.
                        loadNativeAd(observer, adLayout, callback);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }
    public void loadBannerAd(Object observer, RelativeLayout adLayout, String callback){
        // A new AdView is created on every call, and the layout receives it only in onAdLoaded, so
        // a failed banner leaves the layout's current content in place.
        final AdView adView = new AdView(JieActivity.currentActivity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(bannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if(adLayout != null){
                    adLayout.removeAllViews();
                    adLayout.addView(adView);
                    adLayout.setVisibility(View.VISIBLE);
                    JieAnimation.fadeIn(adView, 500);
                }

                // The callback gets the AdView itself as data and is skipped for a null or empty
                // callback name.
                if(observer != null && callback != null && callback.equals("") == false) {
                    JieFunction.call(observer, adView, callback);
                }
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if(retryCount < 3) {
                    retryCount ++;
                    loadBannerAd(observer, adLayout, callback);
                }
            }
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                loadBannerAd(observer, adLayout, callback);
            }
        });
    }
    public void loadInterstitialAd(){
        loadInterstitialAd(null, null);
    }
    public void loadInterstitialAd(final Object observer, final String callback){
        // Each call replaces the stored interstitial, so isInterstitialAdLoaded and
        // showInterstitialAd always refer to the most recent load.
        interstitialAd = new InterstitialAd(JieActivity.currentActivity);
        interstitialAd.setAdUnitId(interstitialId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if(observer != null && callback != null && callback.equals("") == false) {
                    // The load callback receives null as data; it only signals that an ad is
                    // ready.
                    JieFunction.call(observer, null, callback);
                }
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if(retryCount < 3) {
                    retryCount ++;
                    // The retry keeps the observer and callback when both are usable, and
                    // otherwise loads without any.
                    if(observer != null && callback != null && callback.equals("") == false) {
                        loadInterstitialAd(observer, callback);
                    } else{
                        loadInterstitialAd();
                    }
                } else{
                    if(observer != null && callback != null && callback.equals("") == false) {
                        // Once the retries are used up, the callback is still called with the same
                        // null data as a success, so the caller must check isInterstitialAdLoaded
                        // to tell the two apart.
                        JieFunction.call(observer, null, callback);
                    }
                }
            }
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // observer and callback set by showInterstitialAd
                if(JieAdLoader.this.observer != null && JieAdLoader.this.callback != null && JieAdLoader.this.callback.equals("") == false) {
                    JieFunction.call(JieAdLoader.this.observer, null, JieAdLoader.this.callback);
                }
            }
        });
    }
    public boolean isInterstitialAdLoaded(){
        boolean isLoaded = false;
        // Returns false until some interstitial load has been started.
        if(interstitialAd != null) {
            isLoaded = interstitialAd.isLoaded();
        }
        return isLoaded;
    }
    public boolean showInterstitialAd(){
        return showInterstitialAd(null, null);
    }
    public boolean showInterstitialAd(Object observer, String callback){
        boolean isShowed = false;
        // The ad is shown only when loaded and EvsaFenTools.isAllowShowAd(true) agrees. Otherwise
        // this returns false and the stored close callback is left unchanged.
        if(interstitialAd != null && isInterstitialAdLoaded() && EvsaFenTools.isAllowShowAd(true)){
            this.observer = observer;
            this.callback = callback;
            interstitialAd.show();
            isShowed = true;
        }
        return isShowed;
    }
}
