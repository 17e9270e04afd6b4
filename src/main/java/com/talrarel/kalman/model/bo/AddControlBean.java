package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class AddControlBean implements Serializable {
    private String content;
    private long endTime;
    private int times;
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public int getTimes() { return times; }
    public void setTimes(int times) { this.times = times; }
}
