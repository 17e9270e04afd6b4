/*
 * Wraps a list of property cost entries, each with an id, a type, an amount as a double, a remark,
 * a structure name, a pay date and a check flag.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class PropertyCostBean implements Serializable {
    private List<PropertyCostInfo> list;
    public List<PropertyCostInfo> getList() { return list; }
    public void setList(List<PropertyCostInfo> list) { this.list = list; }
    public static class PropertyCostInfo implements Serializable {
        private String id;
        private String costType;
        private double costMoney;
        private String costRemark;
        private String structureName;
        /**
         * payDate is a String, not a long, so it is shown or compared as text and never parsed
         * here.
         */
        private String payDate;
        /**
         * check is a mutable flag held beside the fetched values; it starts false for each new
         * instance and can be toggled in place without touching the other fields.
         */
        private boolean check;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getCostType() { return costType; }
        public void setCostType(String costType) { this.costType = costType; }
        public double getCostMoney() { return costMoney; }
        public void setCostMoney(double costMoney) { this.costMoney = costMoney; }
        public String getCostRemark() { return costRemark; }
        public void setCostRemark(String costRemark) { this.costRemark = costRemark; }
        public String getStructureName() { return structureName; }
        public void setStructureName(String structureName) { this.structureName = structureName; }
        public String getPayDate() { return payDate; }
        public void setPayDate(String payDate) { this.payDate = payDate; }
        public boolean isCheck() { return check; }
        public void setCheck(boolean check) { this.check = check; }
    }
}
