/*
 * Holds a city's weather text and two temperatures, temp1 and temp2, all as Strings, so no number
 * is parsed or ordered here.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class WeatherInfo implements Serializable {
    private String city;
    private String weather;
    private String temp1;
    private String temp2;
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getWeather() { return weather; }
    public void setWeather(String weather) { this.weather = weather; }
    public String getTemp1() { return temp1; }
    public void setTemp1(String temp1) { this.temp1 = temp1; }
    public String getTemp2() { return temp2; }
    public void setTemp2(String temp2) { this.temp2 = temp2; }
}
