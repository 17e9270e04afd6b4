package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class CommunityHouseCost implements Serializable {
    private List<CommunityHouseCostBo> list;
    public List<CommunityHouseCostBo> getList() { return list; }
    public void setList(List<CommunityHouseCostBo> list) { this.list = list; }
    public static class CommunityHouseCostBo implements Serializable {
        private String id;
        private String yearMouth;
        private double cost;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getYearMouth() { return yearMouth; }
        public void setYearMouth(String yearMouth) { this.yearMouth = yearMouth; }
        public double getCost() { return cost; }
        public void setCost(double cost) { this.cost = cost; }
    }
}
