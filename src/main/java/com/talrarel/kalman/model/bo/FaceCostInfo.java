/*
 * Records a cost entry with an id, a double money amount and a long creation value. Through list
 * it can nest further entries of the same type, forming a tree of any depth.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class FaceCostInfo implements Serializable {
    private String id;
    private double money;
    private long createDate;
    private List<FaceCostInfo> list;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public double getMoney() { return money; }
    public void setMoney(double money) { this.money = money; }
    public long getCreateDate() { return createDate; }
    public void setCreateDate(long createDate) { this.createDate = createDate; }
    public List<FaceCostInfo> getList() { return list; }
    public void setList(List<FaceCostInfo> list) { this.list = list; }
}
