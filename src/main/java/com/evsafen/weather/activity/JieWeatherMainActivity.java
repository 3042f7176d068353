/*
 * Main weather screen that places a JieWeatherContent panel in the header area. When another
 * screen returns a JieWeather, the panel switches to that weather's city.
 */
package com.evsafen.weather.activity;

import com.evsafen.ui.activity.JieUIMainActivity;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.weather.content.JieWeatherContent;
import com.evsafen.weather.vo.JieWeather;

public class JieWeatherMainActivity extends JieUIMainActivity {

    protected JieWeatherContent weatherContent = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        // The header is made tall enough for the toolbar plus 250dp of weather panel.
        updateHeaderContentHeight(getToolbarHeight() + EvsaFenTools.dpToPx(250));
        weatherContent = new JieWeatherContent();
        addHeaderContent(weatherContent);
    }

    @Override
    protected void returnView(JiePassObject passObject) {
        super.returnView(passObject);

        // Only a JieWeather in the first slot changes the city, because instanceof is false for
        // null and for other types. This is what JieWeatherListContent sends back through
        // returnActivity when a city is picked.
        if (passObject.getObject(0) != null && passObject.getObject(0) instanceof JieWeather) {
            JieWeather weather = (JieWeather)passObject.getObject(0);
            weatherContent.changeCity(weather.city);
        }
    }
}
