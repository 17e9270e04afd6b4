/*
 * Serves as a container for the nested MallMenuInfo type, which holds a name, an image, an int
 * jump type, a jump key string and an int source. The outer class has no state of its own.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class MallMenuBean implements Serializable {
    /**
     * Static nested, so MallAdvBean can hold a list of these without any MallMenuBean instance.
     */
    public static class MallMenuInfo implements Serializable {
        private String name;
        private String image;
        private int jumpType;
        private String jumpKey;
        private int source;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getImage() { return image; }
        public void setImage(String image) { this.image = image; }
        public int getJumpType() { return jumpType; }
        public void setJumpType(int jumpType) { this.jumpType = jumpType; }
        public String getJumpKey() { return jumpKey; }
        public void setJumpKey(String jumpKey) { this.jumpKey = jumpKey; }
        public int getSource() { return source; }
        public void setSource(int source) { this.source = source; }
    }
}
