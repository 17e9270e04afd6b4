package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class DevicePwdHistoryInfo implements Serializable {
    private List<DevicePwdHistoryInfoBo> list;
    public List<DevicePwdHistoryInfoBo> getList() { return list; }
    public void setList(List<DevicePwdHistoryInfoBo> list) { this.list = list; }
    public static class DevicePwdHistoryInfoBo implements Serializable {
        private String id;
        private String password;
        private String remark;
        private int state;
        private String needSync;
        private int groupno;
        private String passendtime;
        private String authendtime;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getPassword() { return password; }
        public void setPassword(String password) { this.password = password; }
        public String getRemark() { return remark; }
        public void setRemark(String remark) { this.remark = remark; }
        public int getState() { return state; }
        public void setState(int state) { this.state = state; }
        public String getNeedSync() { return needSync; }
        public void setNeedSync(String needSync) { this.needSync = needSync; }
        public int getGroupno() { return groupno; }
        public void setGroupno(int groupno) { this.groupno = groupno; }
        public String getPassendtime() { return passendtime; }
        public void setPassendtime(String passendtime) { this.passendtime = passendtime; }
        public String getAuthendtime() { return authendtime; }
        public void setAuthendtime(String authendtime) { this.authendtime = authendtime; }
    }
}
