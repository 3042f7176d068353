// Stand-in for the Branelin ad SDK, written for this project, with only the members the code calls.
package com.branelin.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

/**
 * A banner view. loadAd answers later, on the main looper: loaded, or ADAPTER_CONFIGURATION_ERROR
 * when no banner id is set. Nothing is reported once the view is destroyed.
 */
public class BranelinView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(BranelinView banner);

        void onBannerFailed(BranelinView banner, BranelinErrorCode errorCode);

        void onBannerClicked(BranelinView banner);

        void onBannerExpanded(BranelinView banner);

        void onBannerCollapsed(BranelinView banner);
    }

    private String adBannerId = null;
    private String adBannerSize = null;
    private BannerAdListener bannerAdListener = null;

    public BranelinView(Context context) {
        super(context);
    }

    public void setAdBannerId(String adBannerId) {
        this.adBannerId = adBannerId;
    }

    public void setAdBannerSize(String adBannerSize) {
        this.adBannerSize = adBannerSize;
    }

    public void setBannerAdListener(BannerAdListener bannerAdListener) {
        this.bannerAdListener = bannerAdListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bannerAdListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(adBannerId)) {
                    bannerAdListener.onBannerFailed(BranelinView.this, BranelinErrorCode.ADAPTER_CONFIGURATION_ERROR);
                } else {
                    bannerAdListener.onBannerLoaded(BranelinView.this);
                }
            }
        });
    }

    // The banner does not refresh here, so there is no screen state to follow.
    public void registerScreenStateBroadcastReceiver() {
    }

    public void unregisterScreenStateBroadcastReceiver() {
    }

    public void destroy() {
        bannerAdListener = null;
        removeAllViews();
    }
}
