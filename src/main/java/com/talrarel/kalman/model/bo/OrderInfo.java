/*
 * Models order data as a three-level tree: the outer object carries an id, a state, a token and
 * either one order in map or several in list; each order holds delivery, logistics and money
 * fields plus its products. Every member is plain storage with a matching getter and setter, so
 * nothing here computes totals, checks states or keeps the levels consistent, and whatever fills
 * the object decides which of map and list is set.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class OrderInfo implements Serializable {
    private String id;
    private int state;
    private String abcToken;
    /**
     * Holds a single order, while list below holds several; both can be set at once, and each
     * stays null until its setter runs.
     */
    private OrderInfoBO map;
    private List<OrderInfoBO> list;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public String getAbcToken() { return abcToken; }
    public void setAbcToken(String abcToken) { this.abcToken = abcToken; }
    public OrderInfoBO getMap() { return map; }
    public void setMap(OrderInfoBO map) { this.map = map; }
    public List<OrderInfoBO> getList() { return list; }
    public void setList(List<OrderInfoBO> list) { this.list = list; }
    /**
     * One order. Money values are doubles and counts are ints, each set on its own, so
     * productTotalMoney is not derived from productList and matches the sum of product prices only
     * if whatever fills the order keeps them in step.
     */
    public static class OrderInfoBO implements Serializable {
        private String id;
        private int state;
        private String consigneeName;
        private String consigneeMobile;
        private String address;
        private String remark;
        private String logComName;
        private String waybill;
        /**
         * Both timestamps are longs with no unit fixed in this class; an unset one reads as 0.
         */
        private long createDate;
        private long payDatetime;
        private double payMo;
        private double carMo;
        private double productTotalMoney;
        /**
         * productCount and productNumber are separate ints, and neither is computed from the size
         * of productList, so an unset one reads 0 even when products are present.
         */
        private int productCount;
        private int productNumber;
        /**
         * Null until set; a caller must allow for both a null list and an empty one before
         * iterating.
         */
        private List<Product> productList;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public int getState() { return state; }
        public void setState(int state) { this.state = state; }
        public String getConsigneeName() { return consigneeName; }
        public void setConsigneeName(String consigneeName) { this.consigneeName = consigneeName; }
        public String getConsigneeMobile() { return consigneeMobile; }
        public void setConsigneeMobile(String consigneeMobile) { this.consigneeMobile = consigneeMobile; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public String getRemark() { return remark; }
        public void setRemark(String remark) { this.remark = remark; }
        public String getLogComName() { return logComName; }
        public void setLogComName(String logComName) { this.logComName = logComName; }
        public String getWaybill() { return waybill; }
        public void setWaybill(String waybill) { this.waybill = waybill; }
        public long getCreateDate() { return createDate; }
        public void setCreateDate(long createDate) { this.createDate = createDate; }
        public long getPayDatetime() { return payDatetime; }
        public void setPayDatetime(long payDatetime) { this.payDatetime = payDatetime; }
        public double getPayMo() { return payMo; }
        public void setPayMo(double payMo) { this.payMo = payMo; }
        public double getCarMo() { return carMo; }
        public void setCarMo(double carMo) { this.carMo = carMo; }
        public double getProductTotalMoney() { return productTotalMoney; }
        public void setProductTotalMoney(double productTotalMoney) { this.productTotalMoney = productTotalMoney; }
        public int getProductCount() { return productCount; }
        public void setProductCount(int productCount) { this.productCount = productCount; }
        public int getProductNumber() { return productNumber; }
        public void setProductNumber(int productNumber) { this.productNumber = productNumber; }
        public List<Product> getProductList() { return productList; }
        public void setProductList(List<Product> productList) { this.productList = productList; }
        /**
         * One product line: productImage is a single string while images is a list of ImageBo,
         * kept apart, so setting one does not fill the other.
         */
        public static class Product implements Serializable {
            private String productTitle;
            private String productImage;
            private List<ImageBo> images;
            /**
             * The two prices are stored as doubles side by side; nothing here orders them, so
             * productNowPrice can be above, equal to or below productOrigPrice.
             */
            private double productNowPrice;
            private double productOrigPrice;
            private int mallOrderCount;
            public String getProductTitle() { return productTitle; }
            public void setProductTitle(String productTitle) { this.productTitle = productTitle; }
            public String getProductImage() { return productImage; }
            public void setProductImage(String productImage) { this.productImage = productImage; }
            public List<ImageBo> getImages() { return images; }
            public void setImages(List<ImageBo> images) { this.images = images; }
            public double getProductNowPrice() { return productNowPrice; }
            public void setProductNowPrice(double productNowPrice) { this.productNowPrice = productNowPrice; }
            public double getProductOrigPrice() { return productOrigPrice; }
            public void setProductOrigPrice(double productOrigPrice) { this.productOrigPrice = productOrigPrice; }
            public int getMallOrderCount() { return mallOrderCount; }
            public void setMallOrderCount(int mallOrderCount) { this.mallOrderCount = mallOrderCount; }
        }
    }
}
