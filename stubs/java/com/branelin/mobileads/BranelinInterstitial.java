// Stand-in for the Branelin ad SDK, written for this project, with only the members the code calls.
package com.branelin.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * A full-screen ad. load answers later, on the main looper: loaded, or ADAPTER_CONFIGURATION_ERROR
 * when the ad unit id is empty; show reports shown, then dismissed, and the ad can be shown once.
 * Nothing is reported once it is destroyed.
 */
public class BranelinInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(BranelinInterstitial interstitial);

        void onInterstitialFailed(BranelinInterstitial interstitial, BranelinErrorCode errorCode);

        void onInterstitialShown(BranelinInterstitial interstitial);

        void onInterstitialClicked(BranelinInterstitial interstitial);

        void onInterstitialDismissed(BranelinInterstitial interstitial);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private InterstitialAdListener interstitialAdListener = null;
    private boolean ready = false;

    public BranelinInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
        this.interstitialAdListener = interstitialAdListener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (interstitialAdListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    interstitialAdListener.onInterstitialFailed(BranelinInterstitial.this, BranelinErrorCode.ADAPTER_CONFIGURATION_ERROR);
                } else {
                    ready = true;
                    interstitialAdListener.onInterstitialLoaded(BranelinInterstitial.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialShown(BranelinInterstitial.this);
                }
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialDismissed(BranelinInterstitial.this);
                }
            }
        });
    }

    public void destroy() {
        interstitialAdListener = null;
        ready = false;
    }
}
