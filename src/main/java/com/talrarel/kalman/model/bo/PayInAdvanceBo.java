/*
 * Pairs an int amount with a boolean status, both given at construction; with no no-argument
 * constructor, every instance must be built with both values.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class PayInAdvanceBo implements Serializable {
    private int money;
    private boolean status;
    public PayInAdvanceBo(int money, boolean status) { this.money = money; this.status = status; }
    public int getMoney() { return money; }
    public void setMoney(int money) { this.money = money; }
    public boolean isStatus() { return status; }
    public void setStatus(boolean status) { this.status = status; }
}
