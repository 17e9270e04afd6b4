// Stand-in for the AMap location SDK (not served by Maven Central): one location result.
package com.amap.api.location;

/**
 * Unlike the AMap class, which extends android.location.Location, this stub has no Location parent
 * or its methods.
 */
public class AMapLocation {
    private final int errorCode;
    private final String errorInfo;
    double latitude, longitude;
    String city, district, aoiName, street;

    AMapLocation(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    /** 0 for a fix. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getStreet() {
        return street;
    }
}
