package com.evsafen.weather.vo;

/**
 * One city's weather from a feed. Temperatures are integer strings in ℃ and rainProbability a
 * percentage; rainProbability stays empty when the feed has none, and weatherDesc stays null when
 * the feed has no description.
 */
public class JieWeather {

    public String city = null;
    public String weatherDesc = null;
    public String minTemperature = null;
    public String maxTemperature = null;
    public String temperatureDesc = null;
    public String rainProbability = "";
}
