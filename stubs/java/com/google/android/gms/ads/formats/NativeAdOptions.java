// Stand-in for the Google Mobile Ads SDK, written for this project, with only the members the code calls.
package com.google.android.gms.ads.formats;

/**
 * Options for native ad requests; they change nothing here.
 */
public class NativeAdOptions {

    public static final int ADCHOICES_TOP_RIGHT = 1;

    private NativeAdOptions() {
    }

    public static class Builder {

        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
