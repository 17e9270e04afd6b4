/*
 * Serializable wrapper whose single data field carries system limits: the maximum face and member
 * counts and a city-area version string.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class SystemOptionInfo implements Serializable {
    SystemOption data;

    public SystemOption getData() {
        return data;
    }

    public void setData(SystemOption data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created and deserialized without an outer instance.
     */
    public static class SystemOption implements Serializable {

        /**
         * Package-private int fields default to 0 until set, so an unset limit reads as 0.
         */
        int maxFaceNum;
        int maxMemberNum;
        String cityAreaVersion;

        public int getMaxFaceNum() {
            return maxFaceNum;
        }

        public void setMaxFaceNum(int maxFaceNum) {
            this.maxFaceNum = maxFaceNum;
        }

        public int getMaxMemberNum() {
            return maxMemberNum;
        }

        public void setMaxMemberNum(int maxMemberNum) {
            this.maxMemberNum = maxMemberNum;
        }

        public String getCityAreaVersion() {
            return cityAreaVersion;
        }

        public void setCityAreaVersion(String cityAreaVersion) {
            this.cityAreaVersion = cityAreaVersion;
        }
    }
}
