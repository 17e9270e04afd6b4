/*
 * Identifies a weather location by cityId, with cityName, areaName and areaWord alongside; every
 * field is a String stored exactly as given.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class WeatherCityInfo implements Serializable {
    private String cityId;
    private String cityName;
    private String areaName;
    private String areaWord;
    public String getCityId() { return cityId; }
    public void setCityId(String cityId) { this.cityId = cityId; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getAreaName() { return areaName; }
    public void setAreaName(String areaName) { this.areaName = areaName; }
    public String getAreaWord() { return areaWord; }
    public void setAreaWord(String areaWord) { this.areaWord = areaWord; }
}
