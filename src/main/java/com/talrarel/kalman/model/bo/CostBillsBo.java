package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class CostBillsBo implements Serializable {
    private String id;
    private double costMoney;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public double getCostMoney() { return costMoney; }
    public void setCostMoney(double costMoney) { this.costMoney = costMoney; }
}
