/*
 * Hotel header that shows an icon and a title naming the location, if one was given, and makes the
 * icon and title clickable. location must be set before the view is created, as initView reads it.
 */
package com.evsafen.ui.content;

import android.view.View;

import com.evsafen.ui.R;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.vo.JieLocation;

public class JieUIHotelSiteHeaderContent extends JieUIHeaderContent {

    public JieLocation location = null;

    @Override
    protected void initView(View view) {
        super.initView(view);
        headerIconImageView.setImageResource(R.drawable.ic_hotel);
        headerIconImageView.setColorFilter(JieColor.white);
        if (location == null) {
            headerTitleTextView.setText("預訂飯店住宿");
        } else {
            headerTitleTextView.setText("預訂『"+location.name+"』住宿");
        }
        headerDescTextView.setText("▼ 請選擇飯店訂房比價網站");
        // Clicks call a public openURL method by name on the host activity, which
        // JieUIHotelSiteActivity provides.
        addClickListener(activity, headerIconImageView, "openURL");
        addClickListener(activity, headerTitleTextView, "openURL");
    }
}
