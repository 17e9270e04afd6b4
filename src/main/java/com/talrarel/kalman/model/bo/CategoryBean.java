package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class CategoryBean implements Serializable {
    public static class CategoryInfo implements Serializable {
        private String gcId;
        private String tId;
        private String name;
        public String getGcId() { return gcId; }
        public void setGcId(String gcId) { this.gcId = gcId; }
        public String gettId() { return tId; }
        public void settId(String tId) { this.tId = tId; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }
}
