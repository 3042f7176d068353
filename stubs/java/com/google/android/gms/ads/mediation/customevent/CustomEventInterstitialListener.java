// Stand-in for the Google Mobile Ads SDK, written for this project, with only the members the code calls.
package com.google.android.gms.ads.mediation.customevent;

/**
 * Interstitial events a custom event adapter reports back to mediation.
 */
public interface CustomEventInterstitialListener extends CustomEventListener {

    void onAdLoaded();
}
