/*
 * Gathers several mall listings in one object. It holds advert entries with an image, a jump type
 * and a URL; column entries that reuse MallMenuBean.MallMenuInfo; theme entries with an image, a
 * source code and a URL; and a single goods-id string. Each list is independent, and any of them
 * is null if never set.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class MallAdvBean implements Serializable {
    private List<MallAdvInfo> advList;
    /**
     * Reuses the menu entry type from MallMenuBean, so changes to MallMenuInfo change the shape of
     * this column list too.
     */
    private List<MallMenuBean.MallMenuInfo> columnList;
    private List<MallThemeInfo> themeActivityList;
    /**
     * tbGoodsIds is one String rather than a list; splitting it into separate ids is not done
     * here.
     */
    private String tbGoodsIds;
    public List<MallAdvInfo> getAdvList() { return advList; }
    public void setAdvList(List<MallAdvInfo> advList) { this.advList = advList; }
    public List<MallMenuBean.MallMenuInfo> getColumnList() { return columnList; }
    public void setColumnList(List<MallMenuBean.MallMenuInfo> columnList) { this.columnList = columnList; }
    public List<MallThemeInfo> getThemeActivityList() { return themeActivityList; }
    public void setThemeActivityList(List<MallThemeInfo> themeActivityList) { this.themeActivityList = themeActivityList; }
    public String getTbGoodsIds() { return tbGoodsIds; }
    public void setTbGoodsIds(String tbGoodsIds) { this.tbGoodsIds = tbGoodsIds; }
    public static class MallAdvInfo implements Serializable {
        private String id;
        private String name;
        private String image;
        /**
         * jumpType is an int code stored as given; this class does not choose a target from it.
         */
        private int jumpType;
        private String url;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getImage() { return image; }
        public void setImage(String image) { this.image = image; }
        public int getJumpType() { return jumpType; }
        public void setJumpType(int jumpType) { this.jumpType = jumpType; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
    public static class MallThemeInfo implements Serializable {
        private String id;
        private String image;
        private int source;
        private String url;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getImage() { return image; }
        public void setImage(String image) { this.image = image; }
        public int getSource() { return source; }
        public void setSource(int source) { this.source = source; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
}
