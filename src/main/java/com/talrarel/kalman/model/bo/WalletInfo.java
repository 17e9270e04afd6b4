/*
 * Holds a wallet summary, with balance, total income and daily income as doubles and a
 * pay-password flag, together with a list of detail entries.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class WalletInfo implements Serializable {
    /**
     * Money is kept as double, so adding several values can pick up binary rounding, for example
     * 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double balance;
    private double allIncome;
    private double dayIncome;
    private boolean hasPayPass;
    private List<Details> list;
    public double getBalance() { return balance; }
    public void setBalance(double balance) { this.balance = balance; }
    public double getAllIncome() { return allIncome; }
    public void setAllIncome(double allIncome) { this.allIncome = allIncome; }
    public double getDayIncome() { return dayIncome; }
    public void setDayIncome(double dayIncome) { this.dayIncome = dayIncome; }
    public boolean isHasPayPass() { return hasPayPass; }
    public void setHasPayPass(boolean hasPayPass) { this.hasPayPass = hasPayPass; }
    public List<Details> getList() { return list; }
    public void setList(List<Details> list) { this.list = list; }
    /**
     * Each detail has createDate as a String, a money double and a typeName; nothing sums the
     * details, so balance and the incomes are not derived from list.
     */
    public static class Details implements Serializable {
        private String createDate;
        private double money;
        private String typeName;
        public String getCreateDate() { return createDate; }
        public void setCreateDate(String createDate) { this.createDate = createDate; }
        public double getMoney() { return money; }
        public void setMoney(double money) { this.money = money; }
        public String getTypeName() { return typeName; }
        public void setTypeName(String typeName) { this.typeName = typeName; }
    }
}
