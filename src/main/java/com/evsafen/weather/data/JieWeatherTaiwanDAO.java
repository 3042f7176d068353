/*
 * Fetches weather data asynchronously in two forms. getWeatherList downloads one XML dataset and
 * converts every location into a JieWeather, while getWeatherTips picks a per-city dataset and
 * extracts a single tip string. In both, the HTTP success handler prepares the response text,
 * reads the result out of it, and passes it to the method named by callback on observer through
 * JieFunction.call. List parsing runs in the private parseWeatherList through the eagerly created
 * shared instance, and getWeatherIconResource maps a parsed description to a drawable id. Each
 * forecast element is read from its first time block only.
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
public class JieWeatherTaiwanDAO {

    /**
     * Created at class load; the static HTTP callbacks use it only to call the private instance
     * method parseWeatherList.
     */
    private static JieWeatherTaiwanDAO sharedInstance = new JieWeatherTaiwanDAO();


    /**
     * 取得各城市的天氣列表
     *
     * @param observer 在非同步執行後, 哪個類別的物件要接收執行結果
     * @param callback 在非同步執行後, 要呼叫哪個方法, 以取得執行結果
     */
    public static void getWeatherList(final Object observer, final String callback) {

        String url = "http://opendata.cwb.gov.tw/opendata/MFC/F-C0032-001.xml";
        // On failure the observer gets no data, so the no-argument form of the callback is called.
        JieHttpClient.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                JieFunction.call(observer, null, callback);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                // The response is passed through removeAllNextLineAndSpaces first, so JieXMLParser
                // works on that form rather than on the raw body.
                String xml = JieStringTools.removeAllNextLineAndSpaces(responseString);
                // parseWeatherList never throws out. On bad XML it returns whatever it built
                // before the failure, possibly an empty list, and that is what the callback
                // receives.
                ArrayList<JieWeather> weatherList = sharedInstance.parseWeatherList(xml);

                JieFunction.call(observer, weatherList, callback);
            }
        });
    }


    /**
     * 解析各城市的天氣列表
     *
     * @param xml 要解析的 XML 格式字串
     */
    private ArrayList<JieWeather> parseWeatherList(String xml) {

        ArrayList<JieWeather> weatherList = new ArrayList<>();
        // Any null lookup, failed cast or empty time list throws into the catch below and stops
        // the whole loop. Only locations completed before the failure remain in weatherList, so a
        // fault in the fifth location leaves four entries.
        try {
            HashMap<String, Object> result = JieXMLParser.parse(xml);
            String dataset = result.get("dataset").toString();
            result = JieXMLParser.parse(dataset);

            // The cast expects repeated location children to come back as a list of their inner
            // XML strings.
            ArrayList<String> locationList = (ArrayList<String>) result.get("location");
            for (String location : locationList) {

                HashMap<String, Object> mapLocation = JieXMLParser.parse(location);

                JieWeather weather = new JieWeather();
                weather.city = mapLocation.get("locationName").toString();

                // 取出 Wx, MaxT, MinT, CI 及 PoP
                ArrayList<String> weatherElementList = (ArrayList<String>) mapLocation.get("weatherElement");
                // Element names other than the five checked are skipped. If a name appears twice,
                // the later element overwrites the field.
                for (String weatherElement : weatherElementList) {

                    HashMap<String, Object> mapWeatherElement = JieXMLParser.parse(weatherElement);
                    String elementName = mapWeatherElement.get("elementName").toString();

                    if (elementName.equals("Wx")) {

                        // Unlike the single-entry read in the global DAO, time is read here as a
                        // list of blocks and only index 0 is used. An empty list throws
                        // IndexOutOfBoundsException, which ends parsing for this and all later
                        // locations.
                        ArrayList<String> timeList = (ArrayList<String>) mapWeatherElement.get("time");

                        HashMap<String, Object> mapWx = JieXMLParser.parse(timeList.get(0).toString());
                        HashMap<String, Object> mapParameter = JieXMLParser.parse(mapWx.get("parameter").toString());

                        weather.weatherDesc = mapParameter.get("parameterName").toString();
                    }
                    else if (elementName.equals("MaxT")) {

                        ArrayList<String> timeList = (ArrayList<String>) mapWeatherElement.get("time");

                        HashMap<String, Object> mapMaxT = JieXMLParser.parse(timeList.get(0).toString());
                        HashMap<String, Object> mapParameter = JieXMLParser.parse(mapMaxT.get("parameter").toString());

                        weather.maxTemperature = mapParameter.get("parameterName").toString();
                    }
                    else if (elementName.equals("MinT")) {

                        ArrayList<String> timeList = (ArrayList<String>) mapWeatherElement.get("time");

                        HashMap<String, Object> mapMinT = JieXMLParser.parse(timeList.get(0).toString());
                        HashMap<String, Object> mapParameter = JieXMLParser.parse(mapMinT.get("parameter").toString());

                        weather.minTemperature = mapParameter.get("parameterName").toString();
                    }
                    else if (elementName.equals("CI")) {

                        // CI fills temperatureDesc and PoP fills rainProbability; both keep the
                        // raw parameterName text without any conversion.
                        ArrayList<String> timeList = (ArrayList<String>) mapWeatherElement.get("time");

                        HashMap<String, Object> mapCI = JieXMLParser.parse(timeList.get(0).toString());
                        HashMap<String, Object> mapParameter = JieXMLParser.parse(mapCI.get("parameter").toString());

                        weather.temperatureDesc = mapParameter.get("parameterName").toString();
                    }
                    else if (elementName.equals("PoP")) {

                        ArrayList<String> timeList = (ArrayList<String>) mapWeatherElement.get("time");

                        HashMap<String, Object> mapPoP = JieXMLParser.parse(timeList.get(0).toString());
                        HashMap<String, Object> mapParameter = JieXMLParser.parse(mapPoP.get("parameter").toString());

                        weather.rainProbability = mapParameter.get("parameterName").toString();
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

        // Returned when no keyword below matches, including an empty description.
        int resId = R.drawable.ic_weather_cloud_sun;

        // weatherDesc must be non-null; parseWeatherList sets it only when the location had a Wx
        // element.
        String desc = weather.weatherDesc;
        // Rain words are tested first, so 晴午後短暫陣雨 gives ic_weather_rain_sun here, and 短暫陣雨 without
        // 晴 gives ic_weather_rain.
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


    /**
     * 取得 [天氣小提醒] 資訊
     *
     * @param observer 在非同步執行後, 哪個類別的物件要接收執行結果
     * @param city     城市名稱
     * @param callback 在非同步執行後, 要呼叫哪個方法, 以取得執行結果
     */
    public static void getWeatherTips(final Object observer, String city, final String callback) {

        // The [id] placeholder is filled by exact equals on the city name, so spelling must match.
        // For example, 臺北市 matches but 台北市 does not. The chain maps 22 names, and a null city
        // throws before any request is sent.
        String url = "http://opendata.cwb.gov.tw/opendata/MFC/[id].xml";
        if (city.equals("臺北市")) {
            url = url.replace("[id]", "F-C0032-009");
        }
        else if (city.equals("新北市")) {
            url = url.replace("[id]", "F-C0032-010");
        }
        else if (city.equals("基隆市")) {
            url = url.replace("[id]", "F-C0032-011");
        }
        else if (city.equals("花蓮縣")) {
            url = url.replace("[id]", "F-C0032-012");
        }
        else if (city.equals("宜蘭縣")) {
            url = url.replace("[id]", "F-C0032-013");
        }
        else if (city.equals("金門縣")) {
            url = url.replace("[id]", "F-C0032-014");
        }
        else if (city.equals("澎湖縣")) {
            url = url.replace("[id]", "F-C0032-015");
        }
        else if (city.equals("臺南市")) {
            url = url.replace("[id]", "F-C0032-016");
        }
        else if (city.equals("高雄市")) {
            url = url.replace("[id]", "F-C0032-017");
        }
        else if (city.equals("嘉義縣")) {
            url = url.replace("[id]", "F-C0032-018");
        }
        else if (city.equals("嘉義市")) {
            url = url.replace("[id]", "F-C0032-019");
        }
        else if (city.equals("苗栗縣")) {
            url = url.replace("[id]", "F-C0032-020");
        }
        else if (city.equals("臺中市")) {
            url = url.replace("[id]", "F-C0032-021");
        }
        else if (city.equals("桃園市")) {
            url = url.replace("[id]", "F-C0032-022");
        }
        else if (city.equals("新竹縣")) {
            url = url.replace("[id]", "F-C0032-023");
        }
        else if (city.equals("新竹市")) {
            url = url.replace("[id]", "F-C0032-024");
        }
        else if (city.equals("屏東縣")) {
            url = url.replace("[id]", "F-C0032-025");
        }
        else if (city.equals("南投縣")) {
            url = url.replace("[id]", "F-C0032-026");
        }
        else if (city.equals("臺東縣")) {
            url = url.replace("[id]", "F-C0032-027");
        }
        else if (city.equals("彰化縣")) {
            url = url.replace("[id]", "F-C0032-028");
        }
        else if (city.equals("雲林縣")) {
            url = url.replace("[id]", "F-C0032-029");
        }
        else if (city.equals("連江縣")) {
            url = url.replace("[id]", "F-C0032-030");
        }

        // On failure the observer gets no data, so the no-argument form of the callback is called.
        JieHttpClient.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                JieFunction.call(observer, null, callback);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                String xml = JieStringTools.removeAllNextLineAndSpaces(responseString);
                // The tip is found by plain string search between the parameterValue tags rather
                // than through JieXMLParser, so no other part of the response is read.
                String weatherTips = JieStringTools.substringAfterFromTo(xml, "<parameterValue>", "</parameterValue>");

                // Here the observer receives a String rather than a list, through the same
                // callback mechanism.
                JieFunction.call(observer, weatherTips, callback);
            }
        });
    }

}
