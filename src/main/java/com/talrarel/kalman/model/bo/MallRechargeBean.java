/*
 * Wraps a list of entries, each with a creation date as text, a double amount and a type name.
 * IntegralBean.IntegralInfo uses the same layout.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class MallRechargeBean implements Serializable {
    private List<MallRechargeInfo> list;
    public List<MallRechargeInfo> getList() { return list; }
    public void setList(List<MallRechargeInfo> list) { this.list = list; }
    /**
     * Static nested and value-only. This type and IntegralInfo share no inheritance, so code
     * handling both must treat them separately.
     */
    public static class MallRechargeInfo implements Serializable {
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
