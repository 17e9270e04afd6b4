package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class AddressInfo implements Serializable {
    private List<AddressInfoBo> list;
    public List<AddressInfoBo> getList() { return list; }
    public void setList(List<AddressInfoBo> list) { this.list = list; }
    public static class AddressInfoBo implements Serializable {
        private String id;
        private String name;
        private String mobile;
        private String sysAreaId;
        private String allName;
        private String address;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getMobile() { return mobile; }
        public void setMobile(String mobile) { this.mobile = mobile; }
        public String getSysAreaId() { return sysAreaId; }
        public void setSysAreaId(String sysAreaId) { this.sysAreaId = sysAreaId; }
        public String getAllName() { return allName; }
        public void setAllName(String allName) { this.allName = allName; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
    }
}
