/*
 * Serializable holder for a position, its place names and a device id and token;
 * LocationCacheAddressManager writes it as JSON and LocationCache reads it back. Gson fills the
 * private fields by their names, so renaming a field loses values already stored under the old
 * name.
 */
package com.misavan.sdk.cache.location;

import java.io.Serializable;

public class LocationInfo implements Serializable {
    /**
     * A double defaults to 0.0, so an unset position cannot be told apart from the point 0,0.
     */
    private double latitude;
    private double longitude;
    private String city;
    private String district;
    private String address;
    private String deviceId;
    private String deviceToken;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * getLat and getLng read the same fields as getLatitude and getLongitude.
     */
    public double getLat() {
        return latitude;
    }

    public double getLng() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * getCityName returns city and getAreaName returns district; neither has a field of its own.
     */
    public String getCityName() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAreaName() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
