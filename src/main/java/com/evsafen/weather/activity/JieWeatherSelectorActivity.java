/*
 * City picker screen: lists the weather entries it receives as its first passed object and puts
 * the hotel and more menus in the toolbar.
 */
package com.evsafen.weather.activity;

import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.weather.content.JieWeatherListContent;
import com.evsafen.weather.vo.JieWeather;

import java.util.ArrayList;

public class JieWeatherSelectorActivity extends JieUIActivity {

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        getSupportActionBar().setTitle("請選擇查詢地點");

        JieWeatherListContent weatherCityListContent = new JieWeatherListContent();
        // Unchecked cast: the first passed object must be an ArrayList of JieWeather, as
        // clickLocationLayout in JieWeatherContent sends.
        weatherCityListContent.weatherList = (ArrayList<JieWeather>)passObject.getObject(0);
        addBodyContent(weatherCityListContent);
    }

    @Override
    protected void addToolbarMenu() {
        // Replaces the parent's toolbar menu with only the hotel and more menus.
        addToolbarHotelMenu();
        addToolbarMoreMenu();
    }
}
