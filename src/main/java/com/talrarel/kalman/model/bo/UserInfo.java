/*
 * Holds a user's account data: ids and password, mobile, name, photo, type, balance, pay-password
 * and online flags, mall account fields, remaining times, expiry and taobao relation fields.
 * getPhotoPath is the only method that derives a value; every other member stores or returns a
 * field unchanged.
 */
package com.talrarel.kalman.model.bo;

import com.talrarel.kalman.util.ImageUrls;
import java.io.Serializable;

public class UserInfo implements Serializable {
    private String userId;
    private String password;
    private String mobile;
    private String name;
    private String photo;
    private int type;
    private double balance;
    private boolean hasPayPass;
    private boolean online;
    private String mallUserId;
    private String mallUserPwd;
    private String mallUserToken;
    private int lessTimes;
    /**
     * expireTime and expireTimeStr are set separately, and neither is derived from the other here,
     * so they agree only if whatever sets them keeps them so.
     */
    private long expireTime;
    private String expireTimeStr;
    private int taobaoRelation;
    private String taobaoRelationId;
    /**
     * Returns photo unchanged when it is null or already starts with "http"; otherwise treats it
     * as an id and asks ImageUrls.getImageUrlById for a sized address, passing w and h joined as
     * "WxH", so w 120 and h 80 pass "120x80". startsWith is case-sensitive, so a value starting
     * "HTTP" goes through ImageUrls.
     */
    public String getPhotoPath(int w, int h) { return photo == null || photo.startsWith("http") ? photo : ImageUrls.getImageUrlById(photo, w + "x" + h); }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public double getBalance() { return balance; }
    public void setBalance(double balance) { this.balance = balance; }
    public boolean isHasPayPass() { return hasPayPass; }
    public void setHasPayPass(boolean hasPayPass) { this.hasPayPass = hasPayPass; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public String getMallUserId() { return mallUserId; }
    public void setMallUserId(String mallUserId) { this.mallUserId = mallUserId; }
    public String getMallUserPwd() { return mallUserPwd; }
    public void setMallUserPwd(String mallUserPwd) { this.mallUserPwd = mallUserPwd; }
    public String getMallUserToken() { return mallUserToken; }
    public void setMallUserToken(String mallUserToken) { this.mallUserToken = mallUserToken; }
    public int getLessTimes() { return lessTimes; }
    public void setLessTimes(int lessTimes) { this.lessTimes = lessTimes; }
    public long getExpireTime() { return expireTime; }
    public void setExpireTime(long expireTime) { this.expireTime = expireTime; }
    public String getExpireTimeStr() { return expireTimeStr; }
    public void setExpireTimeStr(String expireTimeStr) { this.expireTimeStr = expireTimeStr; }
    public int getTaobaoRelation() { return taobaoRelation; }
    public void setTaobaoRelation(int taobaoRelation) { this.taobaoRelation = taobaoRelation; }
    public String getTaobaoRelationId() { return taobaoRelationId; }
    public void setTaobaoRelationId(String taobaoRelationId) { this.taobaoRelationId = taobaoRelationId; }
}
