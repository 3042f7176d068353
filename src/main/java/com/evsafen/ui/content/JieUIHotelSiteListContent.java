/*
 * Hotel site list that shows each site in hotelSiteArray with an action label, plus one native ad
 * placed by chance. The array and city must be set before the view is created. A click opens the
 * site's URL for city, which stays empty unless the host set it.
 */
package com.evsafen.ui.content;

import android.view.View;

import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieHotelSite;

/**
 @file      JieUIHotelSiteListContent
 @brief     清單
 */
public class JieUIHotelSiteListContent extends JieUIListContent {

    public JieHotelSite[] hotelSiteArray = null;
    public String city = "";

    @Override
    protected void initView(View view) {
        super.initView(view);
        addAllItems(JieArrayListTools.arrayToList(hotelSiteArray));
        // Two flips place the ad: true then true inserts it at index 0 above every site, true then
        // false inserts it at index 2, between the second and third of four sites, and false first
        // appends it after the sites.
        if (JieRandomTools.getHalFProbability()) {
            if (JieRandomTools.getHalFProbability()) {
                insertAdItem(0);
            } else {
                insertAdItem(2);
            }
        } else {
            addAdItem();
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int position) {
        JieHotelSite hotelSite = (JieHotelSite)getItem(position);
        listItemViewHolder.iconImageView.setImageResource(hotelSite.iconResource);
        listItemViewHolder.titleTextView.setText(hotelSite.title);
        listItemViewHolder.descTextView.setText(hotelSite.desc);
        listItemViewHolder.valueTextView.setVisibility(View.VISIBLE);
        // types 0 (trivago) and 1 (hotelscombined) are price comparison sites
        if (hotelSite.type == JieHotelSite.TYPE_HOTELS_COMBINED
                || hotelSite.type == JieHotelSite.TYPE_TRIVAGO) {
            listItemViewHolder.valueTextView.setText("比價查詢");
            listItemViewHolder.setValueTextViewBackgroundColor(JieColor.cyan);
        } else {
            // Every other type, such as booking and agoda, gets the booking label in light green.
            listItemViewHolder.valueTextView.setText("立即預訂");
            listItemViewHolder.setValueTextViewBackgroundColor(JieColor.lightGreen);
        }
        listItemViewHolder.arrowImageView.setVisibility(View.GONE);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int position) {
        JieHotelSite hotelSite = (JieHotelSite)getItem(position);
        EvsaFenTools.openURL(hotelSite.getHotelSiteCityURL(city));
    }

    @Override
    protected void setNativeAdViewHolder(JieUINativeAdViewHolder nativeAdViewHolder, int position) {
        super.setNativeAdViewHolder(nativeAdViewHolder, position);
        // Only an ad in the last position by getItemListSize gets bottom media. Ads inserted at
        // index 0 or 2 do not, as long as sites follow them.
        if (position == getItemListSize()-1) {
            nativeAdViewHolder.enableBottimMedia();
        }
    }
}
