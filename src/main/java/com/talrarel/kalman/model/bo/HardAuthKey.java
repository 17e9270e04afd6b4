/*
 * Bundles a numeric password value and its end time, kept as text, with a list of device records.
 * Each record carries naming, type and activation codes, an address, group membership, several
 * device-side strings, sync and limit codes, ownership flags and a list of auth entries. Each auth
 * entry pairs auth text with a serial number. All three levels only hold values: nothing here
 * checks passendtime against a clock, derives activateStateName from activateState, or relates
 * hardPwd to passEncryption.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class HardAuthKey implements Serializable {
    /**
     * As a long, this holds a number only. Leading zeros are not kept, and the range is that of a
     * signed 64-bit value.
     */
    private long password;
    /**
     * Kept as text, unlike the long createDate and lastActiveDate in each record, so comparing it
     * with those needs parsing first.
     */
    private String passendtime;
    private List<HardInfoFamilyQueryVo> list;
    public long getPassword() { return password; }
    public void setPassword(long password) { this.password = password; }
    public String getPassendtime() { return passendtime; }
    public void setPassendtime(String passendtime) { this.passendtime = passendtime; }
    public List<HardInfoFamilyQueryVo> getList() { return list; }
    public void setList(List<HardInfoFamilyQueryVo> list) { this.list = list; }
    /**
     * Static nested, so device records can be built and serialized without a HardAuthKey.
     */
    public static class HardInfoFamilyQueryVo implements Serializable {
        private String id;
        private String name;
        private int type;
        /**
         * The numeric code and its display name are separate fields. Setting one never updates the
         * other, so both must be set together to stay consistent.
         */
        private int activateState;
        private String activateStateName;
        private String address;
        private long createDate;
        private String groupId;
        private String groupName;
        private String hardEquiId;
        private String hardPwd;
        private String passEncryption;
        /**
         * createDate and lastActiveDate are plain longs with no unit stated here; a default
         * instance holds 0 for both.
         */
        private long lastActiveDate;
        /**
         * localmg, needSync, supportPass and useLimit are int codes. None is interpreted in this
         * class, and all default to 0.
         */
        private int localmg;
        private int needSync;
        private String productImage;
        private int supportPass;
        /**
         * upgradePrice is text rather than a number, so it is returned exactly as set, including
         * any formatting.
         */
        private String upgradePrice;
        private int useLimit;
        private String waveCode;
        private String waveCmtCode;
        private String welcome;
        /**
         * owner and manager are independent flags; nothing here stops both from being true, or
         * both false.
         */
        private boolean owner;
        private boolean manager;
        private List<HardAuthVo> authList;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
        public int getActivateState() { return activateState; }
        public void setActivateState(int activateState) { this.activateState = activateState; }
        public String getActivateStateName() { return activateStateName; }
        public void setActivateStateName(String activateStateName) { this.activateStateName = activateStateName; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public long getCreateDate() { return createDate; }
        public void setCreateDate(long createDate) { this.createDate = createDate; }
        public String getGroupId() { return groupId; }
        public void setGroupId(String groupId) { this.groupId = groupId; }
        public String getGroupName() { return groupName; }
        public void setGroupName(String groupName) { this.groupName = groupName; }
        public String getHardEquiId() { return hardEquiId; }
        public void setHardEquiId(String hardEquiId) { this.hardEquiId = hardEquiId; }
        public String getHardPwd() { return hardPwd; }
        public void setHardPwd(String hardPwd) { this.hardPwd = hardPwd; }
        public String getPassEncryption() { return passEncryption; }
        public void setPassEncryption(String passEncryption) { this.passEncryption = passEncryption; }
        public long getLastActiveDate() { return lastActiveDate; }
        public void setLastActiveDate(long lastActiveDate) { this.lastActiveDate = lastActiveDate; }
        public int getLocalmg() { return localmg; }
        public void setLocalmg(int localmg) { this.localmg = localmg; }
        public int getNeedSync() { return needSync; }
        public void setNeedSync(int needSync) { this.needSync = needSync; }
        public String getProductImage() { return productImage; }
        public void setProductImage(String productImage) { this.productImage = productImage; }
        public int getSupportPass() { return supportPass; }
        public void setSupportPass(int supportPass) { this.supportPass = supportPass; }
        public String getUpgradePrice() { return upgradePrice; }
        public void setUpgradePrice(String upgradePrice) { this.upgradePrice = upgradePrice; }
        public int getUseLimit() { return useLimit; }
        public void setUseLimit(int useLimit) { this.useLimit = useLimit; }
        public String getWaveCode() { return waveCode; }
        public void setWaveCode(String waveCode) { this.waveCode = waveCode; }
        public String getWaveCmtCode() { return waveCmtCode; }
        public void setWaveCmtCode(String waveCmtCode) { this.waveCmtCode = waveCmtCode; }
        public String getWelcome() { return welcome; }
        public void setWelcome(String welcome) { this.welcome = welcome; }
        public boolean isOwner() { return owner; }
        public void setOwner(boolean owner) { this.owner = owner; }
        public boolean isManager() { return manager; }
        public void setManager(boolean manager) { this.manager = manager; }
        public List<HardAuthVo> getAuthList() { return authList; }
        public void setAuthList(List<HardAuthVo> authList) { this.authList = authList; }
        /**
         * Each auth entry is nested two levels deep and holds only its two strings; the list order
         * is whatever the setter received.
         */
        public static class HardAuthVo implements Serializable {
            private String authInfo;
            private String serialNumber;
            public String getAuthInfo() { return authInfo; }
            public void setAuthInfo(String authInfo) { this.authInfo = authInfo; }
            public String getSerialNumber() { return serialNumber; }
            public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
        }
    }
}
