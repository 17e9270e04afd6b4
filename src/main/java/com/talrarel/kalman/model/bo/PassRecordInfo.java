/*
 * Wraps a list of pass records, each holding six strings: userId, hardEquiId, type, tm, ma and mi.
 * Every field is a String, so no value is parsed, checked or converted here.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class PassRecordInfo implements Serializable {
    private List<PassRecord> list;
    public List<PassRecord> getList() { return list; }
    public void setList(List<PassRecord> list) { this.list = list; }
    public static class PassRecord implements Serializable {
        private String userId;
        private String hardEquiId;
        /**
         * type is free text rather than an int or enum, so code testing it must compare strings
         * with equals.
         */
        private String type;
        private String tm;
        private String ma;
        private String mi;
        public String getUserId() { return userId; }
        public void setUserId(String userId) { this.userId = userId; }
        public String getHardEquiId() { return hardEquiId; }
        public void setHardEquiId(String hardEquiId) { this.hardEquiId = hardEquiId; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getTm() { return tm; }
        public void setTm(String tm) { this.tm = tm; }
        public String getMa() { return ma; }
        public void setMa(String ma) { this.ma = ma; }
        public String getMi() { return mi; }
        public void setMi(String mi) { this.mi = mi; }
    }
}
