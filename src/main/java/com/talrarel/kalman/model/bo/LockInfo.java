/*
 * Holds a list of entries, each pairing an id and a mobile string with owner and manager flags.
 * HardAuthKey keeps the same two flags on each device record.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class LockInfo implements Serializable {
    private List<LockInfoBo> list;
    public List<LockInfoBo> getList() { return list; }
    public void setList(List<LockInfoBo> list) { this.list = list; }
    public static class LockInfoBo implements Serializable {
        private String id;
        private String mobile;
        /**
         * Both flags default to false and are independent; nothing here keeps them exclusive.
         */
        private boolean owner;
        private boolean manager;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getMobile() { return mobile; }
        public void setMobile(String mobile) { this.mobile = mobile; }
        public boolean isOwner() { return owner; }
        public void setOwner(boolean owner) { this.owner = owner; }
        public boolean isManager() { return manager; }
        public void setManager(boolean manager) { this.manager = manager; }
    }
}
