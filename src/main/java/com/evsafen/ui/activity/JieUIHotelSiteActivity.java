/*
 * Screen for choosing a hotel booking site, optionally scoped to a location passed in as the first
 * pass object. initView hands that location to a header content and builds a list content whose
 * site order and city depend on it. Both contents are set up before they are added, because their
 * own initView reads these fields later, when their views are created. openURL is reached from the
 * toolbar menu and, by callback name, from clicks on the header icon and title, and opens the
 * first site in the list's array.
 */
package com.evsafen.ui.activity;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIHotelSiteHeaderContent;
import com.evsafen.ui.content.JieUIHotelSiteListContent;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieHotelSite;
import com.evsafen.ui.vo.JieLocation;

public class JieUIHotelSiteActivity extends JieUIActivity {

    /**
     * Stays null when the first pass object is null; each branch below then falls back to its
     * city-free behaviour.
     */
    private JieLocation location                        = null;

    private JieHotelSite trivago                        = new JieHotelSite(JieHotelSite.TYPE_TRIVAGO);
    private JieHotelSite hotelscombined                 = new JieHotelSite(JieHotelSite.TYPE_HOTELS_COMBINED);
    private JieHotelSite agoda                          = new JieHotelSite(JieHotelSite.TYPE_AGODA);
    private JieHotelSite booking                        = new JieHotelSite(JieHotelSite.TYPE_BOOKING);

    private JieUIHotelSiteHeaderContent hotelHeaderContent  = null;
    private JieUIHotelSiteListContent hotelListContent      = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        getSupportActionBar().setTitle("飯店訂房比價查詢");
        if (passObject.getObject(0) != null) {
            location = (JieLocation)passObject.getObject(0);
        }
        // Grows the header area by 120 dp, converted to pixels, over the inherited height.
        updateHeaderContentHeight(getHeaderContentHeight()+EvsaFenTools.dpToPx(120));
        hotelHeaderContent = new JieUIHotelSiteHeaderContent();
        hotelHeaderContent.location = location;
        addHeaderContent(hotelHeaderContent);
        hotelListContent = new JieUIHotelSiteListContent();
        // With a location, booking sites lead and city becomes the location name; without one,
        // city keeps its default empty string and comparison sites lead.
        if (location != null) {
            hotelListContent.hotelSiteArray = new JieHotelSite[]{booking, agoda, hotelscombined, trivago};
            hotelListContent.city = location.name;
        } else {
            hotelListContent.hotelSiteArray = new JieHotelSite[]{trivago, hotelscombined, agoda, booking};
        }
        addBodyContent(hotelListContent);
    }

    @Override
    protected  void addToolbarMenu() {
        addToolbarMenu("飯店訂房比價價詢", R.drawable.ic_search);
    }

    @Override
    protected void clickToolbarMenu(int position) {
        super.clickToolbarMenu(position);
        // Position 0 is the single search item added in addToolbarMenu; null is passed because
        // openURL ignores its argument.
        if (position == 0) {
            openURL(null);
        }
    }

    public void openURL(Object view) {
        if (location != null) {
            // Index 0 is booking when a location was given and trivago otherwise, matching the
            // order chosen in initView.
            EvsaFenTools.openURL(hotelListContent.hotelSiteArray[0].getHotelSiteCityURL(location.name));
        } else {
            EvsaFenTools.openURL(hotelListContent.hotelSiteArray[0].url);
        }
    }
}
