/*
 * Downloads a fixed XML weather dataset asynchronously, turns each location in it into a
 * JieWeather, and hands the list to the method named by callback on observer through
 * JieFunction.call. getWeatherList starts the request, and its success handler runs the private
 * parseWeatherList through the shared static instance. getWeatherIconResource then maps a parsed
 * description to a drawable id. Parsing reads only the Wx, MaxT and MinT elements, and takes each
 * one's time entry as a single string.
 */
package com.evsafen.weather.data;

import com.evsafen.ui.R;
import com.evsafen.ui.util.JieFunction;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.util.JieXMLParser;
import com.evsafen.weather.vo.JieWeather;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 氣象資料存取物件
 */
public class JieWeatherGlobalDAO {

    /**
     * Created eagerly at class load; the static callbacks use it only to reach the private
     * instance method parseWeatherList.
     */
    private static JieWeatherGlobalDAO sharedInstance = new JieWeatherGlobalDAO();


    /**
     * 取得天氣列表
     *
     * @param observer 在非同步執行後, 哪個類別的物件要接收執行結果
     * @param callback 在非同步執行後, 要呼叫哪個方法, 以取得執行結果
     */
    public static void getWeatherList(final Object observer, final String callback) {

        String url = "http://opendata.cwb.gov.tw/opendata/MFC/F-C0032-007.xml";
        // On failure the observer gets no data, so the no-argument form of the callback is called.
        JieHttpClient.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                JieFunction.call(observer, null, callback);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                // The body goes through removeAllNextLineAndSpaces before parsing, so JieXMLParser
                // works on that form rather than on the raw response.
                String xml = JieStringTools.removeAllNextLineAndSpaces(responseString);
                ArrayList<JieWeather> weatherList = sharedInstance.parseWeatherList(xml);

                // parseWeatherList catches its own errors, so this list may be empty or partial,
                // and the callback receives it either way.
                JieFunction.call(observer, weatherList, callback);
            }
        });

    }


    /**
     * 解析天氣列表
     *
     * @param xml 要解析的 XML 格式字串
     */
    private ArrayList<JieWeather> parseWeatherList(String xml) {

        ArrayList<JieWeather> weatherList = new ArrayList<>();
        // A missing key (toString on a null lookup) or a failed cast jumps to the catch below.
        // Locations already added stay, so if the third location lacks locationName, the caller
        // gets the first two.
        try {
            HashMap<String, Object> result = JieXMLParser.parse(xml);
            String dataset = result.get("dataset").toString();
            result = JieXMLParser.parse(dataset);

            // The cast expects the parser to return the repeated location children as a list of
            // their inner XML strings.
            ArrayList<String> locationList = (ArrayList<String>) result.get("location");
            for (String location : locationList) {

                HashMap<String, Object> mapLocation = JieXMLParser.parse(location);

                JieWeather weather = new JieWeather();
                weather.city = mapLocation.get("locationName").toString();


                // 取出 Wx, MaxT, MinT
                ArrayList<String> weatherElementList = (ArrayList<String>) mapLocation.get("weatherElement");
                for (String weatherElement : weatherElementList) {

                    HashMap<String, Object> mapWeatherElement = JieXMLParser.parse(weatherElement);
                    String elementName = mapWeatherElement.get("elementName").toString();

                    if (elementName.equals("Wx")) { // 天氣描述文字

                        // Here time is taken as one entry and converted with toString, not read as
                        // a list. Its parameter child carries the value in parameterName.
                        String time = mapWeatherElement.get("time").toString();
                        HashMap<String, Object> mapTime = JieXMLParser.parse(time);

                        HashMap<String, Object> mapWx = JieXMLParser.parse(mapTime.get("parameter").toString());

                        weather.weatherDesc = mapWx.get("parameterName").toString();
                    }
                    else if (elementName.equals("MaxT")) { // 最大溫度

                        String time = mapWeatherElement.get("time").toString();
                        HashMap<String, Object> mapTime = JieXMLParser.parse(time);

                        HashMap<String, Object> mapMaxT = JieXMLParser.parse(mapTime.get("parameter").toString());

                        weather.maxTemperature = mapMaxT.get("parameterName").toString();
                    }
                    else if (elementName.equals("MinT")) { // 最小溫度

                        String time = mapWeatherElement.get("time").toString();
                        HashMap<String, Object> mapTime = JieXMLParser.parse(time);
                        HashMap<String, Object> mapMinT = JieXMLParser.parse(mapTime.get("parameter").toString());

                        weather.minTemperature = mapMinT.get("parameterName").toString();
                    }
                }

                weatherList.add(weather);
            }
        }
        catch (Exception e) {
            JiePrint.print(e);
        }

        return weatherList;
    }


    /**
     * 取得天氣 icon
     */
    public static int getWeatherIconResource(JieWeather weather) {

        // Used when no keyword below matches, for example an empty description.
        int resId = R.drawable.ic_weather_cloud_sun;

        // weatherDesc must be set; parseWeatherList sets it only when the location had a Wx
        // element.
        String desc = weather.weatherDesc;
        // Rain words are tested before cloud words, so a description with both 雨 and 晴 gives
        // ic_weather_rain_sun here, and 多雲短暫陣雨 gives ic_weather_rain through the 雨 plus 短暫 test.
        if (desc.contains("雨") && desc.contains("晴")) {
            resId = R.drawable.ic_weather_rain_sun;
        }
        else if (desc.contains("雨") && desc.contains("短暫") && desc.contains("晴")) {
            resId = R.drawable.ic_weather_rain_sun;
        }
        else if (desc.contains("雨") && desc.contains("短暫")) {
            resId = R.drawable.ic_weather_rain;
        }
        else if (desc.contains("雨")) {
            resId = R.drawable.ic_weather_rain_umbrella;
        }
        else if (desc.contains("多雲時晴")) {
            resId = R.drawable.ic_weather_cloudy_sun;
        }
        else if (desc.contains("晴時多雲")) {
            resId = R.drawable.ic_weather_cloud_sun;
        }
        else if (desc.contains("陰")) {
            resId = R.drawable.ic_weather_cloudy;
        }
        else if (desc.contains("多雲")) {
            resId = R.drawable.ic_weather_cloudy;
        }
        else if (desc.contains("晴")) {
            resId = R.drawable.ic_weather_sunny;
        }

        return resId;
    }
}
