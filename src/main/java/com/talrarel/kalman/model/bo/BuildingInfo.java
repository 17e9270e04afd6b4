package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class BuildingInfo implements Serializable {
    private List<Building> list;
    public List<Building> getList() { return list; }
    public void setList(List<Building> list) { this.list = list; }
    public static class Building implements Serializable {
        private String communityName;
        private String postionName;
        public String getCommunityName() { return communityName; }
        public void setCommunityName(String communityName) { this.communityName = communityName; }
        public String getPostionName() { return postionName; }
        public void setPostionName(String postionName) { this.postionName = postionName; }
    }
}
