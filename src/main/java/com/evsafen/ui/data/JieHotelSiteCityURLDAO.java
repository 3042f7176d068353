/*
 * Maps a hotel site and a city name to that site's page for the city. The lookup uses a JSON list
 * read from the HotelSiteCityURLData.json asset when the shared instance is created. It scans that
 * list for the first entry whose city matches; with no match it returns the site's default url.
 */
package com.evsafen.ui.data;

import com.evsafen.ui.util.JieIOTools;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.vo.JieHotelSite;

import java.util.ArrayList;

public class JieHotelSiteCityURLDAO {
    private static JieHotelSiteCityURLDAO sharedInstance = new JieHotelSiteCityURLDAO();
    private ArrayList<JieJSONObject> hotelSiteCityURLObjectList = new ArrayList<>();
    /**
     * Runs once, while the class initializes its shared instance, so the asset is read before the
     * first lookup.
     */
    public JieHotelSiteCityURLDAO(){
        JieJSONObject dataJsonOject = new JieJSONObject(JieIOTools.readAssets("HotelSiteCityURLData.json"));
        hotelSiteCityURLObjectList = dataJsonOject.getJSONArrayList();
    }
    // type: 1 = hotelscombined; 2 = agoda; 3 = booking
    public static String getHotelSiteCityURL(JieHotelSite hotelSite, String city){
        // Input written with 台 is compared in its 臺 form.
        city = city.replaceAll("台", "臺");
        String url = hotelSite.url;
        if(hotelSite.type == JieHotelSite.TYPE_TRIVAGO) {
            return url;
        }
        for(JieJSONObject hotelSiteCityURLObject : sharedInstance.hotelSiteCityURLObjectList){
            if(hotelSiteCityURLObject.getString("city").equals(city)){
                // A site type with no case here keeps the default url, even for a city found in
                // the list.
                switch(hotelSite.type){
                    case JieHotelSite.TYPE_HOTELS_COMBINED:
                    url = hotelSiteCityURLObject.getString("hotelscombined");
                    break;
                    case JieHotelSite.TYPE_AGODA:
                    url = hotelSiteCityURLObject.getString("agoda");
                    break;
                    case JieHotelSite.TYPE_BOOKING:
                    url = hotelSiteCityURLObject.getString("booking");
                    break;
                }
                break;
            }
        }
        return url;
    }
}
