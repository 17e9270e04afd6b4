/*
 * Holds the community list offered for choosing, each entry keeping an id, a name, an address and
 * an int dis.
 */
package com.talrarel.kalman.model.bo;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;
import java.util.List;

public class PayCommunityInfo implements Serializable {
    private List<PayCommunityInfoBo> list;
    public List<PayCommunityInfoBo> getList() { return list; }
    public void setList(List<PayCommunityInfoBo> list) { this.list = list; }
    /**
     * Implementing IPickerViewData lets the pickerview library label an entry by calling
     * getPickerViewText, which returns name, so the label changes whenever setName does.
     */
    public static class PayCommunityInfoBo implements Serializable, IPickerViewData {
        private String id;
        private String name;
        private String address;
        private int dis;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public String getPickerViewText() { return name; }
        public void setName(String name) { this.name = name; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public int getDis() { return dis; }
        public void setDis(int dis) { this.dis = dis; }
    }
}
