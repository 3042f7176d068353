// Stand-in for the Google Mobile Ads SDK, written for this project, with only the members the code calls.
package com.google.android.gms.ads.mediation;

/**
 * The request details handed to a mediation adapter; none are read here.
 */
public interface MediationAdRequest {
}
