package com.evsafen.weather.content;

import android.view.View;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.weather.data.JieWeatherTaiwanDAO;
import com.evsafen.weather.vo.JieWeather;

import java.util.ArrayList;

/**
 * Picker list of weather entries. Each row shows city, temperature range and either rain chance or
 * description, plus a midpoint value badge. A tap returns that JieWeather to the activity that
 * opened this screen.
 */
public class JieWeatherListContent extends JieUIListContent {

    /**
     * Must be set before initView runs, as JieWeatherSelectorActivity does. addAllItems reads it
     * there.
     */
    public ArrayList<JieWeather> weatherList = null;

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        addAllItems(weatherList);

        // Depending on JieRandomTools.getHalFProbability(), either the activity's header or body
        // banner ad is enabled, or repeated ad items are inserted into the list.
        if (JieRandomTools.getHalFProbability()) {
            activity.enableHeaderOrBodyBannerAd();
        } else {
            insertRepeatAdItem();
        }
    }

    @Override
    protected int getItemViewSource() {
        return R.layout.jie_ui_layout_list_item;
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int position) {
        JieWeather weather = (JieWeather)getItem(position);
        listItemViewHolder.iconImageView.setImageResource(JieWeatherTaiwanDAO.getWeatherIconResource(weather));
        listItemViewHolder.iconImageView.setColorFilter(JieColor.blue);
        listItemViewHolder.titleTextView.setText(weather.city);
        // An empty rainProbability marks an entry without a rain chance, for example from the
        // global feed, so the weather description is shown instead.
        if (weather.rainProbability.equals("") == false) {
            listItemViewHolder.descTextView.setText(weather.minTemperature + "℃-" + weather.maxTemperature + "℃ (降雨機率："+  weather.rainProbability + "%)");
        } else {
            listItemViewHolder.descTextView.setText(weather.minTemperature + "℃-" + weather.maxTemperature + "℃ (天氣狀態："+  weather.weatherDesc + ")");
        }
        listItemViewHolder.valueTextView.setVisibility(View.VISIBLE);
        listItemViewHolder.setValueTextViewBackgroundColor(JieColor.cyan);
        // Same integer midpoint as JieWeatherContent: min 18 and max 25 shows 21℃.
        int temperature = Integer.parseInt(weather.minTemperature) + Math.round( (Integer.parseInt(weather.maxTemperature) - Integer.parseInt(weather.minTemperature)) / 2 );
        listItemViewHolder.valueTextView.setText(temperature + "℃");
        // The arrow is hidden, and the value badge takes its place on the right.
        listItemViewHolder.arrowImageView.setVisibility(View.GONE);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int position) {
        JieWeather weather = (JieWeather)getItem(position);
        // Hands the tapped entry back through returnActivity; JieWeatherMainActivity.returnView
        // then switches its panel to that city.
        returnActivity(weather);
    }
}
