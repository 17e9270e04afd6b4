package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class CommunityInfo implements Serializable {
    private List<CommunityInfoBo> list;
    public List<CommunityInfoBo> getList() { return list; }
    public void setList(List<CommunityInfoBo> list) { this.list = list; }
    public static class CommunityInfoBo implements Serializable {
        private String id;
        private String name;
        private String address;
        private String phone;
        private String receiptCode;
        private int dis;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getReceiptCode() { return receiptCode; }
        public void setReceiptCode(String receiptCode) { this.receiptCode = receiptCode; }
        public int getDis() { return dis; }
        public void setDis(int dis) { this.dis = dis; }
    }
}
