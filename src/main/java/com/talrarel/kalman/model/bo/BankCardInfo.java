package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class BankCardInfo implements Serializable {
    private List<BankCard> list;
    public List<BankCard> getList() { return list; }
    public void setList(List<BankCard> list) { this.list = list; }
    public static class BankCard implements Serializable {
        private String id;
        private String name;
        private String bankName;
        private String bankNum;
        private String cardUserName;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getBankName() { return bankName; }
        public void setBankName(String bankName) { this.bankName = bankName; }
        public String getBankNum() { return bankNum; }
        public void setBankNum(String bankNum) { this.bankNum = bankNum; }
        public String getCardUserName() { return cardUserName; }
        public void setCardUserName(String cardUserName) { this.cardUserName = cardUserName; }
    }
}
