/*
 * Holds a token string, an int count, an expiry kept both as a long and as a preformatted string,
 * and a double total.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class MallUserTokenBean implements Serializable {
    private String token;
    private int lessTimes;
    /**
     * expireTime and expireTimeStr are independent fields. Setting one never updates the other, so
     * both must be set to stay in step.
     */
    private long expireTime;
    private String expireTimeStr;
    private double totalMoney;
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public int getLessTimes() { return lessTimes; }
    public void setLessTimes(int lessTimes) { this.lessTimes = lessTimes; }
    public long getExpireTime() { return expireTime; }
    public void setExpireTime(long expireTime) { this.expireTime = expireTime; }
    public String getExpireTimeStr() { return expireTimeStr; }
    public void setExpireTimeStr(String expireTimeStr) { this.expireTimeStr = expireTimeStr; }
    public double getTotalMoney() { return totalMoney; }
    public void setTotalMoney(double totalMoney) { this.totalMoney = totalMoney; }
}
