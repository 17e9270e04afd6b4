package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class Community implements Serializable {
    private long id;
    private String comPanyName;
    private long proNewsId;
    private String proNewsTitle;
    private String mobile;
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getComPanyName() { return comPanyName; }
    public void setComPanyName(String comPanyName) { this.comPanyName = comPanyName; }
    public long getProNewsId() { return proNewsId; }
    public void setProNewsId(long proNewsId) { this.proNewsId = proNewsId; }
    public String getProNewsTitle() { return proNewsTitle; }
    public void setProNewsTitle(String proNewsTitle) { this.proNewsTitle = proNewsTitle; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
}
