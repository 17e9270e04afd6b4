/*
 * Wraps a list of entries, each with a creation date as text, a double money amount and a type
 * name. The layout matches MallRechargeBean.MallRechargeInfo field for field.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class IntegralBean implements Serializable {
    private List<IntegralInfo> list;
    public List<IntegralInfo> getList() { return list; }
    public void setList(List<IntegralInfo> list) { this.list = list; }
    public static class IntegralInfo implements Serializable {
        private String createDate;
        /**
         * A double, so sums of these amounts can show floating-point rounding.
         */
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
