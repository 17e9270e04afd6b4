/*
 * Holds a list of face entries. Each entry has identity and contact text, an image reference,
 * numeric type and state codes, two long time values, linked house records and two boolean flags.
 * The only logic is getPhotoPath, which turns the stored image reference into a sized URL through
 * ImageUrls unless it is null or already starts with "http". Every other member only stores or
 * returns a field.
 */
package com.talrarel.kalman.model.bo;

import com.talrarel.kalman.util.ImageUrls;
import java.io.Serializable;
import java.util.List;

public class Face implements Serializable {
    private List<FaceBo> list;
    public List<FaceBo> getList() { return list; }
    public void setList(List<FaceBo> list) { this.list = list; }
    /**
     * Static nested, so an entry can be created and serialized without a Face instance. Java
     * serialization of an entry also walks houseList, which works only if the List implementation
     * held there is itself serializable.
     */
    public static class FaceBo implements Serializable {
        private String id;
        private String headId;
        private String name;
        private String mobile;
        private String image;
        private int type;
        private int subType;
        private int headState;
        private String stateName;
        private String failReason;
        private String headFailReason;
        private long expireTime;
        private long faceEndTime;
        private List<HouseBo> houseList;
        /**
         * Both flags start false and change only through their setters; nothing in this class
         * reads them.
         */
        private boolean check;
        private boolean showState;
        /**
         * Null passes through as null, and any value starting with "http" (which includes "https")
         * is returned unchanged. Otherwise the id and a size string go to ImageUrls. The size is
         * built by string concatenation, so w=200 and h=150 give "200x150", not a sum.
         */
        public String getPhotoPath(int w, int h) { return image == null || image.startsWith("http") ? image : ImageUrls.getImageUrlById(image, w + "x" + h); }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getHeadId() { return headId; }
        public void setHeadId(String headId) { this.headId = headId; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getMobile() { return mobile; }
        public void setMobile(String mobile) { this.mobile = mobile; }
        public String getImage() { return image; }
        public void setImage(String image) { this.image = image; }
        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
        public int getSubType() { return subType; }
        public void setSubType(int subType) { this.subType = subType; }
        public int getHeadState() { return headState; }
        public void setHeadState(int headState) { this.headState = headState; }
        public String getStateName() { return stateName; }
        public void setStateName(String stateName) { this.stateName = stateName; }
        public String getFailReason() { return failReason; }
        public void setFailReason(String failReason) { this.failReason = failReason; }
        public String getHeadFailReason() { return headFailReason; }
        public void setHeadFailReason(String headFailReason) { this.headFailReason = headFailReason; }
        public long getExpireTime() { return expireTime; }
        public void setExpireTime(long expireTime) { this.expireTime = expireTime; }
        public long getFaceEndTime() { return faceEndTime; }
        public void setFaceEndTime(long faceEndTime) { this.faceEndTime = faceEndTime; }
        public List<HouseBo> getHouseList() { return houseList; }
        public void setHouseList(List<HouseBo> houseList) { this.houseList = houseList; }
        public boolean isCheck() { return check; }
        public void setCheck(boolean check) { this.check = check; }
        public boolean isShowState() { return showState; }
        public void setShowState(boolean showState) { this.showState = showState; }
        /**
         * Static nested inside FaceBo; each house record holds only an id and a position name.
         */
        public static class HouseBo implements Serializable {
            private String id;
            private String positionName;
            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getPositionName() { return positionName; }
            public void setPositionName(String positionName) { this.positionName = positionName; }
        }
    }
}
