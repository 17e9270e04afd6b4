/*
 * Wraps a list of family member entries, each with identity and contact fields, health fields such
 * as bloodType and allergic, and an owner flag.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class QrFamilyInfo implements Serializable {
    private List<QrFamilyInfoBo> list;
    public List<QrFamilyInfoBo> getList() { return list; }
    public void setList(List<QrFamilyInfoBo> list) { this.list = list; }
    public static class QrFamilyInfoBo implements Serializable {
        private String id;
        private String headImage;
        private String userName;
        /**
         * owner defaults to false, so an entry whose source never sets it reads as not the owner.
         */
        private boolean owner;
        /**
         * userBirthday is a long with no unit fixed here; an unset birthday reads as 0 and cannot
         * be told apart from one explicitly set to 0.
         */
        private long userBirthday;
        private String phone;
        private String bloodType;
        private String allergic;
        private String address;
        /**
         * talk, like every other text field here, is stored and returned unchanged, with no length
         * or content check.
         */
        private String talk;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getHeadImage() { return headImage; }
        public void setHeadImage(String headImage) { this.headImage = headImage; }
        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
        public boolean isOwner() { return owner; }
        public void setOwner(boolean owner) { this.owner = owner; }
        public long getUserBirthday() { return userBirthday; }
        public void setUserBirthday(long userBirthday) { this.userBirthday = userBirthday; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getBloodType() { return bloodType; }
        public void setBloodType(String bloodType) { this.bloodType = bloodType; }
        public String getAllergic() { return allergic; }
        public void setAllergic(String allergic) { this.allergic = allergic; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public String getTalk() { return talk; }
        public void setTalk(String talk) { this.talk = talk; }
    }
}
