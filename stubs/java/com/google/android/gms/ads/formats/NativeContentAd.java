// Stand-in for the Google Mobile Ads SDK, written for this project, with only the members the code calls.
package com.google.android.gms.ads.formats;

import java.util.Collections;
import java.util.List;

/**
 * A plain content ad with fixed assets.
 */
public class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    private final Image logo = plainImage();

    public CharSequence getHeadline() {
        return "測試內容";
    }

    public CharSequence getBody() {
        return "這是一則測試用的內容廣告。";
    }

    public Image getLogo() {
        return logo;
    }

    public List<Image> getImages() {
        return Collections.singletonList(plainImage());
    }

    public CharSequence getCallToAction() {
        return "查看";
    }
}
