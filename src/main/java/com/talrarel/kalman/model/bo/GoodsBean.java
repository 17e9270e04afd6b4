/*
 * Carries one page of goods results: a start value for the next request, a flag for whether
 * another page exists, and the list of goods. Each GoodsInfo holds naming, type codes, two prices,
 * image and link strings, descriptive lines, counters and its own coupon list. Each coupon holds a
 * discount with start and end times kept as strings. The types only store values: nothing here
 * computes afterPrice from price and discount, or checks coupon dates.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class GoodsBean implements Serializable {
    /**
     * The class does no paging itself. startNext and hasNextPage are returned exactly as set, and
     * a default instance reports 0 and false.
     */
    private int startNext;
    private boolean hasNextPage;
    private List<GoodsInfo> list;
    public int getStartNext() { return startNext; }
    public void setStartNext(int startNext) { this.startNext = startNext; }
    public boolean isHasNextPage() { return hasNextPage; }
    public void setHasNextPage(boolean hasNextPage) { this.hasNextPage = hasNextPage; }
    public List<GoodsInfo> getList() { return list; }
    public void setList(List<GoodsInfo> list) { this.list = list; }
    public static class GoodsInfo implements Serializable {
        /**
         * The accessors are named getgId and setgId, so JavaBeans introspection derives the
         * property name "gId" from them; renaming either changes that property name.
         */
        private String gId;
        private String name;
        private int type;
        private int sourceType;
        /**
         * Both prices are doubles, so they hold binary approximations, and arithmetic on them
         * carries floating-point rounding.
         */
        private double price;
        private double afterPrice;
        private String coverImage;
        private String imageUrl;
        private List<String> desList;
        /**
         * Here createDate is text, as are the coupon use times below, unlike the long time fields
         * in other classes of this package.
         */
        private String createDate;
        private int inOrderCount30Days;
        /**
         * isCollected and isAllow are int codes rather than booleans, so callers compare numbers;
         * a default instance holds 0 for each.
         */
        private int isCollected;
        private int isAllow;
        private String msg;
        private String shopName;
        private String shopUrl;
        private String shortUrl;
        private String url;
        private List<GoodsCouponVO> goodsCouponList;
        public String getgId() { return gId; }
        public void setgId(String gId) { this.gId = gId; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
        public int getSourceType() { return sourceType; }
        public void setSourceType(int sourceType) { this.sourceType = sourceType; }
        public double getPrice() { return price; }
        public void setPrice(double price) { this.price = price; }
        public double getAfterPrice() { return afterPrice; }
        public void setAfterPrice(double afterPrice) { this.afterPrice = afterPrice; }
        public String getCoverImage() { return coverImage; }
        public void setCoverImage(String coverImage) { this.coverImage = coverImage; }
        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public List<String> getDesList() { return desList; }
        public void setDesList(List<String> desList) { this.desList = desList; }
        public String getCreateDate() { return createDate; }
        public void setCreateDate(String createDate) { this.createDate = createDate; }
        public int getInOrderCount30Days() { return inOrderCount30Days; }
        public void setInOrderCount30Days(int inOrderCount30Days) { this.inOrderCount30Days = inOrderCount30Days; }
        public int getIsCollected() { return isCollected; }
        public void setIsCollected(int isCollected) { this.isCollected = isCollected; }
        public int getIsAllow() { return isAllow; }
        public void setIsAllow(int isAllow) { this.isAllow = isAllow; }
        public String getMsg() { return msg; }
        public void setMsg(String msg) { this.msg = msg; }
        public String getShopName() { return shopName; }
        public void setShopName(String shopName) { this.shopName = shopName; }
        public String getShopUrl() { return shopUrl; }
        public void setShopUrl(String shopUrl) { this.shopUrl = shopUrl; }
        public String getShortUrl() { return shortUrl; }
        public void setShortUrl(String shortUrl) { this.shortUrl = shortUrl; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public List<GoodsCouponVO> getGoodsCouponList() { return goodsCouponList; }
        public void setGoodsCouponList(List<GoodsCouponVO> goodsCouponList) { this.goodsCouponList = goodsCouponList; }
        /**
         * Static nested, so coupons can be built on their own; each goods item owns its own list
         * of them.
         */
        public static class GoodsCouponVO implements Serializable {
            private double discount;
            private String useStartTime;
            private String useEndTime;
            public double getDiscount() { return discount; }
            public void setDiscount(double discount) { this.discount = discount; }
            public String getUseStartTime() { return useStartTime; }
            public void setUseStartTime(String useStartTime) { this.useStartTime = useStartTime; }
            public String getUseEndTime() { return useEndTime; }
            public void setUseEndTime(String useEndTime) { this.useEndTime = useEndTime; }
        }
    }
}
