/*
 * Serializable holder for two lists of monthly cost records, one for generation costs and one for
 * management costs. Each record gives an id, a year-month string, an amount and a house id.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class PropertyPayInfo implements Serializable {
    /**
     * Serializing the holder also writes these lists, so the list implementation and each element
     * in it must be Serializable too.
     */
    List<PropertyPayInfoBo> generationCostList;
    List<PropertyPayInfoBo> manageCostList;

    public List<PropertyPayInfoBo> getManageCostList() {
        return manageCostList;
    }

    public void setManageCostList(List<PropertyPayInfoBo> manageCostList) {
        this.manageCostList = manageCostList;
    }

    public List<PropertyPayInfoBo> getGenerationCostList() {
        return generationCostList;
    }

    public void setGenerationCostList(List<PropertyPayInfoBo> generationCostList) {
        this.generationCostList = generationCostList;
    }

    public static class PropertyPayInfoBo implements Serializable {
        String id;
        String yearMouth;
        /**
         * The amount is stored as a double, so sums of amounts carry binary floating-point
         * rounding.
         */
        double cost;
        String houseId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHouseId() {
            return houseId;
        }

        public void setHouseId(String houseId) {
            this.houseId = houseId;
        }

        public String getYearMouth() {
            return yearMouth;
        }

        public void setYearMouth(String yearMouth) {
            this.yearMouth = yearMouth;
        }

        public double getCost() {
            return cost;
        }

        public void setCost(double cost) {
            this.cost = cost;
        }
    }
}
