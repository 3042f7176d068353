/*
 * Adapts Google Mobile Ads custom-event mediation to the BranelinView banner and
 * BranelinInterstitial classes. Each request method builds a fresh instance, installs a listener
 * that translates that instance's callbacks into calls on the mediation listener, and starts
 * loading. The adapter keeps at most one banner and one interstitial in its fields, and these are
 * shared across requests, the show, pause and resume calls, and teardown. An interstitial must be
 * requested and report ready before showInterstitial displays anything.
 */
package com.branelin.mobileads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.branelin.mobileads.BranelinErrorCode;
import com.branelin.mobileads.BranelinInterstitial;
import com.branelin.mobileads.BranelinView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public class GADAdapter implements CustomEventBanner, CustomEventInterstitial {
    private static final String TAG = "GADAdapter";

    /**
     * Holds the banner created by the latest requestBannerAd; it is null before the first request
     * and after a release.
     */
    private BranelinView mBanner = null;
    /**
     * Holds the interstitial from the latest request; it is cleared on failure, dismissal or
     * destroy, so a non-null value means one may still load or show.
     */
    private BranelinInterstitial mInterstitial = null;

    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener listener, String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        Log.i(TAG, "requestBannerAd " + hashCode());
        // Destroying any earlier banner first means repeated requests on one adapter never leave
        // an old view alive that could still call the listener.
        releaseBanner();

        mBanner = new BranelinView(context);
        mBanner.setAdBannerId(serverParameter);
        // For example, AdSize.LEADERBOARD becomes "728x90".
        mBanner.setAdBannerSize(getAdBannerSize(adSize));
        mBanner.setBannerAdListener(new BranelinView.BannerAdListener() {
            @Override
            public void onBannerLoaded(BranelinView banner) {
                Log.i(TAG, "onBannerLoaded");
                // The loaded view itself is handed over so mediation can place it on screen.
                listener.onAdLoaded(banner);
            }

            @Override
            public void onBannerFailed(BranelinView banner, BranelinErrorCode errorCode) {
                Log.i(TAG, "onBannerFailed");
                listener.onAdFailedToLoad(getErrorCode(errorCode));
            }

            @Override
            public void onBannerClicked(BranelinView banner) {
                Log.i(TAG, "onBannerClicked");
                listener.onAdClicked();
            }

            @Override
            public void onBannerExpanded(BranelinView banner) {
                Log.i(TAG, "onBannerExpanded");
                // Every expansion is reported as both opened and leaving the application, in that
                // order.
                listener.onAdOpened();
                listener.onAdLeftApplication();
            }

            @Override
            public void onBannerCollapsed(BranelinView banner) {
                Log.i(TAG, "onBannerCollapsed");
                // The collapsed banner is still shown; releaseBanner destroys it later.
                listener.onAdClosed();
            }
        });

        mBanner.loadAd();
    }

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        Log.i(TAG, "requestInterstitialAd " + hashCode());
        releaseInterstitial();

        // The context must be an Activity; any other context throws ClassCastException here,
        // before a listener is attached or a load starts.
        mInterstitial = new BranelinInterstitial((Activity) context, serverParameter);
        mInterstitial.setInterstitialAdListener(new BranelinInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialShown(BranelinInterstitial interstitial) {
                Log.i(TAG, "onInterstitialShown");
                listener.onAdOpened();
            }

            @Override
            public void onInterstitialLoaded(BranelinInterstitial interstitial) {
                Log.i(TAG, "onInterstitialLoaded");
                listener.onAdLoaded();
            }

            @Override
            public void onInterstitialFailed(BranelinInterstitial interstitial, BranelinErrorCode errorCode) {
                Log.i(TAG, "onInterstitialFailed");
                // Releasing before notifying leaves mInterstitial null, so a later
                // showInterstitial does nothing until a new request is made.
                releaseInterstitial();

                listener.onAdFailedToLoad(getErrorCode(errorCode));
            }

            @Override
            public void onInterstitialDismissed(BranelinInterstitial interstitial) {
                Log.i(TAG, "onInterstitialDismissed");
                // A dismissed interstitial is destroyed, so showing another one needs a new
                // requestInterstitialAd.
                releaseInterstitial();

                listener.onAdClosed();
            }

            @Override
            public void onInterstitialClicked(BranelinInterstitial interstitial) {
                Log.i(TAG, "onInterstitialClicked");
                listener.onAdClicked();
            }
        });

        mInterstitial.load();
    }

    @Override
    public void showInterstitial() {
        // When nothing is loaded, the interstitial was already released, or it is not ready, the
        // call is silently ignored and no callback reaches the listener.
        if (mInterstitial != null && mInterstitial.isReady()) {
            mInterstitial.show();
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy " + hashCode());
        // Both fields are released, so later pause, resume or show calls find null and do nothing.
        releaseBanner();
        releaseInterstitial();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause " + hashCode());
        if (mBanner != null) {
            // Pausing only detaches the current banner's screen-state receiver; with no banner
            // this is a no-op.
            mBanner.unregisterScreenStateBroadcastReceiver();
        }
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume " + hashCode());
        if (mBanner != null) {
            // Resume re-attaches the receiver that onPause removed, again only for a live banner.
            mBanner.registerScreenStateBroadcastReceiver();
        }
    }

    private void releaseBanner() {
        if (mBanner != null) {
            // The field is nulled after destroy so a second release, or a lifecycle call, never
            // touches a destroyed view.
            mBanner.destroy();
            mBanner = null;
        }
    }

    private void releaseInterstitial() {
        if (mInterstitial != null) {
            mInterstitial.destroy();
            mInterstitial = null;
        }
    }

    // Unknown sizes fall back to the standard 320x50 banner
    private String getAdBannerSize(AdSize adSize) {
        // Sizes are compared in order; for MEDIUM_RECTANGLE the BANNER test fails and the second
        // test matches, giving "300x250".
        return adSize.equals(AdSize.BANNER) ? "320x50" : (adSize.equals(AdSize.MEDIUM_RECTANGLE) ? "300x250" : (adSize.equals(AdSize.LEADERBOARD) ? "728x90" : "320x50"));
    }

    // Maps Branelin error codes to Google Mobile Ads error codes
    private int getErrorCode(BranelinErrorCode errorCode) {
        // Several codes collapse to one value: CANCELLED, NETWORK_NO_FILL and NO_FILL all become
        // no fill, and unlisted codes reach the default. A null errorCode throws
        // NullPointerException at this switch.
        switch (errorCode) {
            case SERVER_ERROR:
                return AdRequest.ERROR_CODE_INTERNAL_ERROR;
            case NETWORK_INVALID_STATE:
                return AdRequest.ERROR_CODE_NETWORK_ERROR;
            case INTERNAL_ERROR:
                return AdRequest.ERROR_CODE_INTERNAL_ERROR;
            case ADAPTER_CONFIGURATION_ERROR:
                return AdRequest.ERROR_CODE_INVALID_REQUEST;
            case CANCELLED:
                return AdRequest.ERROR_CODE_NO_FILL;
            case NETWORK_NO_FILL:
                return AdRequest.ERROR_CODE_NO_FILL;
            case NO_FILL:
                return AdRequest.ERROR_CODE_NO_FILL;
            case NETWORK_TIMEOUT:
                return AdRequest.ERROR_CODE_NETWORK_ERROR;
            case ADAPTER_NOT_FOUND:
                return AdRequest.ERROR_CODE_INTERNAL_ERROR;
            case VIDEO_CACHE_ERROR:
                return AdRequest.ERROR_CODE_INTERNAL_ERROR;
            case VIDEO_DOWNLOAD_ERROR:
                return AdRequest.ERROR_CODE_NETWORK_ERROR;
            case MRAID_LOAD_ERROR:
                return AdRequest.ERROR_CODE_INTERNAL_ERROR;
            default:
                return AdRequest.ERROR_CODE_INTERNAL_ERROR;
        }
    }
}
