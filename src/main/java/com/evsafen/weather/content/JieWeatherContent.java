/*
 * Weather header panel with a temperature circle, a rain circle, a location row and a tips line.
 * initView binds views, then updateWeather blanks and disables the panel and asks the Taiwan or
 * global DAO for the list. The list comes back by name to getWeatherListResult, which calls
 * changeCity. On a match, changeCity calls updateUI, which re-enables taps and schedules
 * animations through JieFunction.delayCall by method name. Callbacks are resolved from strings, so
 * renaming any public method here breaks them silently. isGlobalWeather must be set before
 * initView, since setUpUI and updateWeather read it.
 */
package com.evsafen.weather.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieFunction;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieTextCounter;
import com.evsafen.ui.util.JieTips;
import com.evsafen.weather.activity.JieWeatherSelectorActivity;
import com.evsafen.weather.data.JieWeatherGlobalDAO;
import com.evsafen.weather.data.JieWeatherTaiwanDAO;
import com.evsafen.weather.vo.JieWeather;

import java.util.ArrayList;

public class JieWeatherContent extends JieUIContent {

    /**************************************************************************
     *
     * 變數 (Variables)
     *
     *************************************************************************/

    public boolean isGlobalWeather = false;
    /**
     * City shown in the location row. changeCity replaces it only when a matching entry is found.
     */
    public String defaultCity = "臺北市";

    /**
     * Stays empty until the DAO result arrives, so an earlier changeCity finds nothing.
     */
    private ArrayList<JieWeather> weatherList = new ArrayList<JieWeather>();
    /**
     * Null until changeCity finds a match. The play and show methods read it without a null check
     * and rely on the circles staying disabled until updateUI runs.
     */
    private JieWeather weather = null;
    private RelativeLayout temperatureCircleLayout = null;
    private RelativeLayout rainCircleLayout = null;
    private LinearLayout locationLayout = null;
    private TextView locationTextView =  null;
    private TextView weatherTipsTextView = null;
    private ImageView weatherImageView = null;
    private TextView dateTextView = null;
    private TextView temperatureTextView = null;
    private TextView rainTextView = null;
    private TextView rainLabelTextView = null;

    /**************************************************************************
     *
     * 基本方法 (Basic Methods)
     *
     *************************************************************************/

    @Override
    protected int getContentViewSource() {
        return R.layout.jie_weather_layout_content;
    }

    @Override
    protected void initView(View contentView) {
        // Views must be bound before updateWeather, since disableUI writes to them at once.
        setUpUI((RelativeLayout) contentView);
        updateWeather();
    }

    /**************************************************************************
     *
     * UI方法 (UI Methods)
     *
     *************************************************************************/

    private void setUpUI (RelativeLayout layout) {
        RelativeLayout temperatureBgCircleLayout = layout.findViewById(R.id.temperatureBgCircleLayout);
        temperatureBgCircleLayout.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(80), JieColor.primary, EvsaFenTools.dpToPx(1), JieColor.white));
        temperatureCircleLayout = layout.findViewById(R.id.temperatureCircleLayout);
        temperatureCircleLayout.setBackgroundDrawable(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(70), JieColor.primary, EvsaFenTools.dpToPx(5), JieColor.white));
        JieAnimation.fadeIn(temperatureCircleLayout, 300L);
        // In global mode the circles get no tap handler, so the rain-percentage animation and tips
        // never run there.
        if (isGlobalWeather == false) { addClickListener(this, temperatureCircleLayout, "clickTemperatureCircleLayout"); }

        RelativeLayout rainBgCircleLayout = layout.findViewById(R.id.rainBgCircleLayout);
        rainBgCircleLayout.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(60), JieColor.primary, EvsaFenTools.dpToPx(1), JieColor.white));
        rainCircleLayout = layout.findViewById(R.id.rainCircleLayout);
        rainCircleLayout.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(50), JieColor.primary, EvsaFenTools.dpToPx(5), JieColor.white));
        JieAnimation.fadeIn(rainCircleLayout, 300L, 150L);
        if (isGlobalWeather == false) { addClickListener(this, rainCircleLayout, "clickRainCircleLayout"); }

        locationLayout = layout.findViewById(R.id.locationLayout);
        JieAnimation.fadeIn(locationLayout, 300L, 300L);
        this.addClickListener(this, locationLayout, "clickLocationLayout");
        ImageView locationImageView = layout.findViewById(R.id.locationImageView);
        locationImageView.setColorFilter(JieColor.white);

        weatherImageView = layout.findViewById(R.id.weatherImageView);
        temperatureTextView = layout.findViewById(R.id.temperatureTextView);
        rainTextView = layout.findViewById(R.id.rainTextView);
        locationTextView = layout.findViewById(R.id.locationTextView);
        dateTextView = layout.findViewById(R.id.dateTextView);
        weatherTipsTextView = layout.findViewById(R.id.weatherTipsTextView);

        // In global mode the rain circle shows the weather description instead of a percentage, so
        // its label is changed to match.
        if (isGlobalWeather) {
            rainLabelTextView = layout.findViewById(R.id.rainLabelTextView);
            rainLabelTextView.setText("天氣狀態");
        }
    }

    /**
     * Resets every value to "-", disables all three tap targets and, when offline, shows the
     * no-network message at once instead of the loading text.
     */
    private void disableUI () {
        temperatureTextView.setText("-");
        temperatureCircleLayout.setEnabled(false);
        rainTextView.setText("-");
        rainCircleLayout.setEnabled(false);
        locationTextView.setText(defaultCity);
        locationLayout.setEnabled(false);
        dateTextView.setText(JieDateTools.getTodayString("yyyy/MM/dd EEEE"));
        weatherTipsTextView.setText("正在載入天氣資訊中...");
        if (EvsaFenTools.isConnectedNetwork() == false) {
            playWeatherTipsAnimation(new JiePassObject("目前沒有網路連線，無法取得天氣資訊。"));
        }
    }

    private void enableUI () {
        locationTextView.setText(defaultCity);
        temperatureCircleLayout.setEnabled(true);
        rainCircleLayout.setEnabled(true);
        locationLayout.setEnabled(true);
    }

    public void updateWeather () {
        disableUI();
        // The result arrives later through the callback named here. That name must match
        // getWeatherListResult exactly.
        if (isGlobalWeather == false) {
            JieWeatherTaiwanDAO.getWeatherList(this, "getWeatherListResult");
        } else {
            JieWeatherGlobalDAO.getWeatherList(this, "getWeatherListResult");
        }
    }

    public void getWeatherListResult (Object data) {
        // Unchecked cast. The DAO must deliver an ArrayList of JieWeather.
        weatherList = (ArrayList<JieWeather>)data;
        changeCity(defaultCity);
    }

    /**
     * The feed could not be had: the panel stays disabled, and the tips line says so (offline, it
     * keeps the no-network message).
     */
    public void getWeatherListResult () {
        if (EvsaFenTools.isConnectedNetwork()) {
            playWeatherTipsAnimation(new JiePassObject("目前無法取得天氣資訊，請稍後再試。"));
        }
    }

    /**************************************************************************
     *
     * 功能方法 (Functional Methods)
     *
     *************************************************************************/

    public void changeCity (String city) {
        // The list is searched by the "city" field. With no match, weather becomes null,
        // defaultCity is kept and the panel stays disabled.
        disableUI();
        weather = (JieWeather)JieArrayListTools.getObjectByKey("city", city, weatherList);
        disableUI();
        if (weather != null) {
            defaultCity = city;
            updateUI();
        } else {
            JiePrint.print("查無此地點天氣。");
        }
    }

    /**
     * Animations are staggered, with the temperature circle at 0.25 and rain at 0.4. Taiwan mode
     * fetches tips asynchronously. Global mode builds the tips from the min and max temperatures
     * and fills the rain circle with the description.
     */
    private void updateUI () {
        enableUI();
        JieFunction.delayCall(this, "playTemperatureCircleAnimation", 0.25);
        if (isGlobalWeather == false) {
            JieFunction.delayCall(this, "playRainCircleAnimation", 0.4);
            JieWeatherTaiwanDAO.getWeatherTips(this, defaultCity, "getWeatherTipsResult");
        } else {
            String weatherTips = "今日氣溫：" + weather.minTemperature + "℃ - " + weather.maxTemperature + "℃ ";
            JieFunction.delayCall(this, "playWeatherTipsAnimation", 0.5, weatherTips);
            rainTextView.setText(weather.weatherDesc);
            JieAnimation.fadeIn(rainTextView);
        }
    }

    public void getWeatherTipsResult (Object data) {
        // The current tip fades out first, and the 0.5 delay before the new text is set lets that
        // fade run.
        JieAnimation.fadeOut(weatherTipsTextView, 500L);
        JieFunction.delayCall(this, "playWeatherTipsAnimation", 0.5, data.toString());
    }

    /**
     * The failure overload sends a fixed message down the same fade-out and fade-in path.
     */
    public void getWeatherTipsResult () {
        getWeatherTipsResult("目前無法取得天氣小提醒。");
    }

    /**************************************************************************
     *
     * 事件方法 (Event Methods)
     *
     *************************************************************************/

    public void clickTemperatureCircleLayout (Object tag) {
        playTemperatureCircleAnimation();
        JieFunction.delayCall(this, "showTemperatureTips", 0.5);
    }

    public void clickRainCircleLayout (Object tag) {
        playRainCircleAnimation();
        JieFunction.delayCall(this, "showRainTips", 0.5);
    }

    public void clickLocationLayout (Object tag) {
        // The whole list goes to the picker, and the chosen entry comes back to
        // JieWeatherMainActivity.returnView, which calls changeCity.
        openActivity(JieWeatherSelectorActivity.class, this.weatherList);
    }

    public void playTemperatureCircleAnimation () {
        // The Taiwan DAO supplies the icon in both modes.
        weatherImageView.setImageResource(JieWeatherTaiwanDAO.getWeatherIconResource(weather));
        JieAnimation.alpha(temperatureCircleLayout, 0.0F, 1.0F, 500L);
        // Midpoint using integer division. For min 18 and max 25 it gives 18 + 7/2 = 18 + 3 = 21,
        // since Math.round receives an already truncated int. Non-numeric strings throw
        // NumberFormatException.
        int temperature = Integer.parseInt(weather.minTemperature) + Math.round( (Integer.parseInt(weather.maxTemperature) - Integer.parseInt(weather.minTemperature)) / 2 );
        int speed = 10;
        // Temperatures below 20 pass a speed of 20 to the counter; others pass 10.
        if (temperature < 20) { speed = 20; }
        new JieTextCounter().count(temperatureTextView, temperature, "", "℃", speed);
    }

    public void playRainCircleAnimation () {
        JieAnimation.alpha(rainCircleLayout, 0.0F, 1.0F, 500L);
        // Reached only in Taiwan mode, where rainProbability must be a numeric string. Below 50
        // the counter gets speed 8 instead of 4.
        int pop = Integer.parseInt(weather.rainProbability);
        int speed = 4;
        if (pop < 50) { speed = 8; }
        new JieTextCounter().count(rainTextView, pop, "", "%", speed);
    }

    public void playWeatherTipsAnimation (JiePassObject passObject) {
        // Used by delayCall, which wraps its extra argument in a JiePassObject; the text is its
        // first object.
        weatherTipsTextView.setText(passObject.getObject(0).toString());
        JieAnimation.fadeIn(weatherTipsTextView, 500L);
    }

    public void showTemperatureTips () {
        JieTips.show(weather.city + "→ " + "今日氣溫：" + weather.minTemperature + "℃ - " + weather.maxTemperature + "℃ " + weather.temperatureDesc);
    }

    public void showRainTips () {
        JieTips.show(weather.city + "→ " + "降雨機率：" + weather.rainProbability + "% " + weather.weatherDesc);
    }
}
