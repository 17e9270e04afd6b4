package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class CityInfo implements Serializable {
    private String cityId;
    private String cityName;
    private String cityCode;
    private String districtName;
    private String pxChar;
    private List<CityInfo> children;
    private CityInfoBo cityInfoBo = new CityInfoBo();
    public String getCityId() { return cityId; }
    public void setCityId(String cityId) { this.cityId = cityId; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getDistrictName() { return districtName; }
    public void setDistrictName(String districtName) { this.districtName = districtName; }
    public String getPxChar() { return pxChar; }
    public void setPxChar(String pxChar) { this.pxChar = pxChar; }
    public List<CityInfo> getChildren() { return children; }
    public void setChildren(List<CityInfo> children) { this.children = children; }
    public CityInfoBo getCityInfoBo() { return cityInfoBo; }
    public void setCityInfoBo(CityInfoBo cityInfoBo) { this.cityInfoBo = cityInfoBo; }
    public static class CityInfoBo implements Serializable {
        private String code;
        private String name;
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }
}
