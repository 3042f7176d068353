/*
 * Describes one hotel booking or price-comparison site as a card: the constructor fills the title,
 * description, base URL and icon for one of the four TYPE_ constants. getHotelSiteCityURL then
 * picks between that base URL and a city-specific one looked up through JieHotelSiteCityURLDAO,
 * which receives this object.
 */
package com.evsafen.ui.vo;

import com.evsafen.ui.R;
import com.evsafen.ui.data.JieHotelSiteCityURLDAO;

public class JieHotelSite {

    /**
     * The four site kinds are 0 to 3 and are selected only through the constructor's switch.
     */
    public final static int TYPE_TRIVAGO = 0;
    public final static int TYPE_HOTELS_COMBINED = 1;
    public final static int TYPE_AGODA = 2;
    public final static int TYPE_BOOKING = 3;

    public int type = JieHotelSite.TYPE_TRIVAGO;
    public String title = "";
    public String desc = "";
    public String url = "";
    public int iconResource = 0;

    /**
     * A type outside 0 to 3 matches no case and keeps the defaults: empty title, description and
     * URL, and icon 0.
     */
    public JieHotelSite(int type) {
        this.type = type;
        switch(this.type){
            case JieHotelSite.TYPE_TRIVAGO:
                this.title = "Trivago 比價查詢";
                this.desc = "最划算價格找到最理想的飯店";
                this.url = "http://ad.mchannles.com/redirect.php?k=YOUR_REDIRECT_KEY&uid1=&uid2=&uid3=&uid4=&uid5";
                this.iconResource = R.drawable.ic_hotel_site_trivago;
                break;
            case JieHotelSite.TYPE_HOTELS_COMBINED:
                this.title = "Hotels Combined 比價查詢";
                this.desc = "全球最大飯店比價搜尋";
                this.url = "https://www.hotelscombined.com/?a_aid=YOUR_AFFILIATE_ID";
                this.iconResource = R.drawable.ic_hotel_site_hotelscombined;
                break;
            case JieHotelSite.TYPE_AGODA:
                this.title = "Agoda 訂房網站";
                this.desc = "國內外特惠住宿線上訂房";
                this.url = "https://www.agoda.com/zh-tw/country/taiwan.html?cid=YOUR_AFFILIATE_ID";
                this.iconResource = R.drawable.ic_hotel_site_agoda;
                break;
            case JieHotelSite.TYPE_BOOKING:
                this.title = "Booking.com 訂房網站";
                this.desc = "預訂免付費,免取消手續費";
                this.url = "https://www.booking.com/index.html?aid=YOUR_AFFILIATE_ID";
                this.iconResource = R.drawable.ic_hotel_site_booking;
                break;
        }
    }

    /**
     * A null or empty city returns the base url unchanged. Any other city is resolved by the DAO
     * for this site.
     */
    public String getHotelSiteCityURL (String city) {
        return ((city != null && city.equals("") == false)? JieHotelSiteCityURLDAO.getHotelSiteCityURL(this, city) : this.url);
    }
}
