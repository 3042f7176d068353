/*
 * A list row that shows a built-in "more apps" install prompt until a real ad arrives, then hides
 * that prompt and passes the ad to the caller through JieFunction.call. loadAd records who to
 * notify (observer, callback method name, optional list position) and asks a JieAdLoader to load
 * into adLayout, naming loadAdComplete as its callback. loadAdComplete reads those stored fields,
 * so it depends on loadAd having run first on the same holder.
 */
package com.evsafen.ui.view;

import android.view.View;

import com.google.android.gms.ads.AdView;
import com.evsafen.ui.R;
import com.evsafen.ui.util.JieAdLoader;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieFunction;
import com.evsafen.ui.util.JieResource;

public class JieUIDefaultAdViewHolder extends JieUIListItemViewHolder {

    /**
     * These are set by loadAd and read by loadAdComplete; a position of -1 means the callback
     * receives no position.
     */
    private Object observer = null;
    private String callback = "";
    private int position = -1;

    public JieUIDefaultAdViewHolder(View itemView) {
        super(itemView);

        // Overrides the base defaults: the install label is shown as a pink pill, the arrow is
        // hidden, and tapping the row opens more apps.
        itemLayout.setBackgroundColor(JieColor.adBackground);
        iconImageView.clearColorFilter();
        iconImageView.setImageResource(R.drawable.ic_get_app);
        titleTextView.setText(JieResource.getString(R.string.more_apps));
        descTextView.setText(JieResource.getString(R.string.default_ad_desc));
        valueTextView.setVisibility(View.VISIBLE);
        valueTextView.setText(JieResource.getString(R.string.install));
        setValueTextViewBackgroundColor(JieColor.pink);
        arrowImageView.setVisibility(View.GONE);

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EvsaFenTools.openMoreApp();
            }
        });

    }

    public void loadAd(Object observer, String callback, int type) {
        // Passing -1 makes loadAdComplete use the callback form without a position.
        loadAd(observer, -1, callback, type);
    }

    public void loadAd(Object observer, int position, String callback, int type) {

        this.observer = observer;
        this.callback = callback;
        this.position = position;

        JieAdLoader adLoader = new JieAdLoader();
        // The string must match the name of the loadAdComplete method below, since that method is
        // identified only by this name.
        adLoader.loadAd(this, adLayout, "loadAdComplete", type);

    }

    public void loadAdComplete(Object object) {

        // 隐藏默认布局
        contentLayout.setVisibility(View.GONE);

        if (object instanceof JieUINativeAdViewHolder) {
            JieUINativeAdViewHolder nativeAdViewHolder = (JieUINativeAdViewHolder) object;
            // Only native ads are passed with a position, and only when one was given.
            if (position != -1) {
                JieFunction.call(observer, nativeAdViewHolder, callback, position);
            } else {
                JieFunction.call(observer, nativeAdViewHolder, callback);
            }
        } else {
            // Any result that is not a native ad holder is treated as a banner AdView.
            AdView adView = (AdView) object;
            JieFunction.call(observer, adView, callback);
        }

    }
}
