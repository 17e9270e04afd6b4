package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class CommunityBean implements Serializable {
    private String name;
    private boolean owner;
    private int faceMaxNum;
    private double faceCost;
    private int faceCostModel;
    private int isFaceCostRestrict;
    private int prepaidPropertyFee;
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isOwner() { return owner; }
    public void setOwner(boolean owner) { this.owner = owner; }
    public int getFaceMaxNum() { return faceMaxNum; }
    public void setFaceMaxNum(int faceMaxNum) { this.faceMaxNum = faceMaxNum; }
    public double getFaceCost() { return faceCost; }
    public void setFaceCost(double faceCost) { this.faceCost = faceCost; }
    public int getFaceCostModel() { return faceCostModel; }
    public void setFaceCostModel(int faceCostModel) { this.faceCostModel = faceCostModel; }
    public int getIsFaceCostRestrict() { return isFaceCostRestrict; }
    public void setIsFaceCostRestrict(int isFaceCostRestrict) { this.isFaceCostRestrict = isFaceCostRestrict; }
    public int getPrepaidPropertyFee() { return prepaidPropertyFee; }
    public void setPrepaidPropertyFee(int prepaidPropertyFee) { this.prepaidPropertyFee = prepaidPropertyFee; }
}
