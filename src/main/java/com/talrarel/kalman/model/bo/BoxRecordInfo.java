package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class BoxRecordInfo implements Serializable {
    private String cardId;
    private String temp;
    private String time;
    public String getCardId() { return cardId; }
    public void setCardId(String cardId) { this.cardId = cardId; }
    public String getTemp() { return temp; }
    public void setTemp(String temp) { this.temp = temp; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
