// Stand-in for the Google Mobile Ads SDK, written for this project, with only the members the code calls.
package com.google.android.gms.ads.mediation.customevent;

/**
 * Life-cycle calls common to custom event adapters.
 */
public interface CustomEvent {

    void onDestroy();

    void onPause();

    void onResume();
}
