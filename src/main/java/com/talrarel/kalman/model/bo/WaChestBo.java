/*
 * Wraps a list of items, each pairing a product (name, description, images) with the shop that
 * offers it, plus an expiration time and an int used value. All fields are plain storage, set and
 * read through their accessors without checks.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class WaChestBo implements Serializable {
    private List<WaChestInfoBo> list;
    public List<WaChestInfoBo> getList() { return list; }
    public void setList(List<WaChestInfoBo> list) { this.list = list; }
    public static class WaChestInfoBo implements Serializable {
        private String id;
        private String productName;
        private String productDesc;
        /**
         * productImages is one String, so any splitting into several images happens outside this
         * class.
         */
        private String productImages;
        private String shopName;
        private String shopLogo;
        private String shopAddress;
        private String shopPhone;
        /**
         * expirationDate is a long with no unit fixed here; an unset one reads as 0.
         */
        private long expirationDate;
        private int used;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getProductName() { return productName; }
        public void setProductName(String productName) { this.productName = productName; }
        public String getProductDesc() { return productDesc; }
        public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
        public String getProductImages() { return productImages; }
        public void setProductImages(String productImages) { this.productImages = productImages; }
        public String getShopName() { return shopName; }
        public void setShopName(String shopName) { this.shopName = shopName; }
        public String getShopLogo() { return shopLogo; }
        public void setShopLogo(String shopLogo) { this.shopLogo = shopLogo; }
        public String getShopAddress() { return shopAddress; }
        public void setShopAddress(String shopAddress) { this.shopAddress = shopAddress; }
        public String getShopPhone() { return shopPhone; }
        public void setShopPhone(String shopPhone) { this.shopPhone = shopPhone; }
        public long getExpirationDate() { return expirationDate; }
        public void setExpirationDate(long expirationDate) { this.expirationDate = expirationDate; }
        /**
         * isUsed returns the int as stored, so callers compare it to a number; setUsed accepts any
         * int with no range check.
         */
        public int isUsed() { return used; }
        public void setUsed(int used) { this.used = used; }
    }
}
