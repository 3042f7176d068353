/*
 * Fills a list row with a Google Mobile Ads native app-install or content ad. Each row view is
 * registered as the matching ad asset (headline, icon or image, body, call to action), and
 * setNativeAd is called last. The constructor expects the layout to have tag, value, arrow and
 * item views, and it marks the row as an ad. Titles longer than 30 bytes and bodies longer than 90
 * bytes are shortened with "...". enableTopMedia and enableBottimMedia show a media slot inside
 * whichever ad view was stored by a set...AdData call, which must come first, and hide the
 * separator line; disableMedia reverses this.
 */
package com.evsafen.ui.view;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.formats.AdChoicesView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieStringTools;

public class JieUINativeAdViewHolder extends JieUIListItemViewHolder {

    /**
     * Both pairs are stored so enableMedia can rebind media later, and the install pair is checked
     * first.
     */
    private NativeAppInstallAd nativeAppInstallAd = null;
    private NativeAppInstallAdView appInstallAdView = null;
    private NativeContentAd nativeContentAd = null;
    private NativeContentAdView contentAdView = null;

    private LinearLayout mediaLayout = null;
    private MediaView mediaView = null;

    public JieUINativeAdViewHolder(View itemView) {
        super(itemView);

        // These views are used without null checks, so the inflated layout must include tag, value
        // and arrow views.
        tagTextView.setVisibility(View.VISIBLE);
        tagTextView.setText("AD");
        valueTextView.setVisibility(View.VISIBLE);
        arrowImageView.setVisibility(View.GONE);

        // The AdChoicesView is built on the current activity and appended directly to itemLayout.
        AdChoicesView adChoicesView = new AdChoicesView(JieActivity.currentActivity);
        itemLayout.addView(adChoicesView);

    }

    public void setNativeAppInstallAdData(final NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView appInstallAdView) {

        this.nativeAppInstallAd = nativeAppInstallAd;
        this.appInstallAdView = appInstallAdView;

        String title = nativeAppInstallAd.getHeadline().toString();
        // Length is counted in bytes of the default charset (UTF-8 on Android), not characters.
        // For example, ten CJK characters at 3 bytes each reach the 30-byte limit and get
        // truncated.
        if (title.getBytes().length >= 30) {
            title = JieStringTools.substringToByByte(title, 30) + "...";
        }

        String desc = nativeAppInstallAd.getBody().toString();
        if (desc.getBytes().length >= 90) {
            desc = JieStringTools.substringToByByte(desc, 90) + "...";
        }

        titleTextView.setText(title);
        // Each text is set first and then its view is registered, so the ad view knows which
        // on-screen view shows each asset.
        appInstallAdView.setHeadlineView(titleTextView);
        iconImageView.setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        appInstallAdView.setIconView(iconImageView);
        descTextView.setText(desc);
        appInstallAdView.setBodyView(descTextView);
        valueTextView.setText(nativeAppInstallAd.getCallToAction());
        appInstallAdView.setCallToActionView(valueTextView);
        setValueTextViewBackgroundColor(JieColor.pink);
        // setNativeAd comes after every asset view is registered so that all of them are bound to
        // this ad.
        appInstallAdView.setNativeAd(nativeAppInstallAd);

    }

    public void setNativeContentAdData(NativeContentAd nativeContentAd, NativeContentAdView contentAdView) {

        this.nativeContentAd = nativeContentAd;
        this.contentAdView = contentAdView;

        String title = nativeContentAd.getHeadline().toString();
        if (title.getBytes().length >= 30) {
            title = JieStringTools.substringToByByte(title, 30) + "...";
        }

        String desc = nativeContentAd.getBody().toString();
        if (desc.getBytes().length >= 90) {
            desc = JieStringTools.substringToByByte(desc, 90) + "...";
        }

        titleTextView.setText(title);
        contentAdView.setHeadlineView(titleTextView);

        // The image falls back in order: the ad's logo, then its first image, then the built-in
        // info icon when the ad has neither.
        if (nativeContentAd.getLogo() != null) {
            iconImageView.setImageDrawable(nativeContentAd.getLogo().getDrawable());
        } else if (nativeContentAd.getImages().size() > 0) {
            iconImageView.setImageDrawable(nativeContentAd.getImages().get(0).getDrawable());
        } else {
            iconImageView.setImageResource(R.drawable.ic_info);
        }
        contentAdView.setImageView(iconImageView);

        descTextView.setText(desc);
        contentAdView.setBodyView(descTextView);
        valueTextView.setText(nativeContentAd.getCallToAction());
        contentAdView.setCallToActionView(valueTextView);
        setValueTextViewBackgroundColor(JieColor.pink);
        contentAdView.setNativeAd(nativeContentAd);

    }

    public void enableTopMedia() {
        enableMedia(R.id.topMediaLayot, R.id.topMediaView);
    }

    public void enableBottimMedia() {
        enableMedia(R.id.bottomMediaLayot, R.id.bottomMediaView);
    }

    /**
     * If neither ad view has been stored, nothing is shown, but the line is still hidden.
     */
    private void enableMedia(int mediaLayoutId, int mediaViewId) {
        if (appInstallAdView != null) {
            mediaLayout = appInstallAdView.findViewById(mediaLayoutId);
            mediaLayout.setVisibility(View.VISIBLE);
            mediaView = mediaLayout.findViewById(mediaViewId);
            appInstallAdView.setMediaView(mediaView);
            // setNativeAd is called again so that the newly assigned media view is bound to the
            // ad.
            appInstallAdView.setNativeAd(nativeAppInstallAd);
        } else if (contentAdView != null) {
            mediaLayout = contentAdView.findViewById(mediaLayoutId);
            mediaLayout.setVisibility(View.VISIBLE);
            mediaView = mediaLayout.findViewById(mediaViewId);
            contentAdView.setMediaView(mediaView);
            contentAdView.setNativeAd(nativeContentAd);
        }

        // The separator is hidden while media shows and comes back only through disableMedia.
        lineLayout.setVisibility(View.GONE);
    }

    public void disableMedia() {
        // This only acts after enableMedia has found a media layout, so calling it first does
        // nothing.
        if (mediaLayout != null) {
            mediaLayout.setVisibility(View.GONE);
            lineLayout.setVisibility(View.VISIBLE);
        }
    }

}
