/*
 * Holds an id, the p string, an int coin count, a double dkBalance, and a taobaoRelation code with
 * its taobaoRelationId.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class MallUserBean implements Serializable {
    private String id;
    private String p;
    /**
     * coins is an int and dkBalance a double, so only dkBalance can hold fractions, and the two
     * use different arithmetic.
     */
    private int coins;
    private double dkBalance;
    /**
     * taobaoRelation and taobaoRelationId are set separately; nothing ties the code to whether the
     * id is present.
     */
    private int taobaoRelation;
    private String taobaoRelationId;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getP() { return p; }
    public void setP(String p) { this.p = p; }
    public int getCoins() { return coins; }
    public void setCoins(int coins) { this.coins = coins; }
    public double getDkBalance() { return dkBalance; }
    public void setDkBalance(double dkBalance) { this.dkBalance = dkBalance; }
    public int getTaobaoRelation() { return taobaoRelation; }
    public void setTaobaoRelation(int taobaoRelation) { this.taobaoRelation = taobaoRelation; }
    public String getTaobaoRelationId() { return taobaoRelationId; }
    public void setTaobaoRelationId(String taobaoRelationId) { this.taobaoRelationId = taobaoRelationId; }
}
