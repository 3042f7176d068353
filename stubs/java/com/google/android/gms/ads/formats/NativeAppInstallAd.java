// Stand-in for the Google Mobile Ads SDK, written for this project, with only the members the code calls.
package com.google.android.gms.ads.formats;

/**
 * A plain app-install ad with fixed assets.
 */
public class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    private final Image icon = plainImage();

    public CharSequence getHeadline() {
        return "測試應用程式";
    }

    public CharSequence getBody() {
        return "這是一則測試用的應用程式廣告。";
    }

    public Image getIcon() {
        return icon;
    }

    public CharSequence getCallToAction() {
        return "安裝";
    }
}
