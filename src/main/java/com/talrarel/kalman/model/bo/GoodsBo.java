/*
 * Groups goods records: a single GoodsInfoBo in map and a list of them in list. Each record has an
 * id, a name, a main image plus a list of ImageBo, current and original prices, and a stock count.
 * A second nested type pairs two GoodsInfoBo values.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class GoodsBo implements Serializable {
    private GoodsInfoBo map;
    private List<GoodsInfoBo> list;
    public GoodsInfoBo getMap() { return map; }
    public void setMap(GoodsInfoBo map) { this.map = map; }
    public List<GoodsInfoBo> getList() { return list; }
    public void setList(List<GoodsInfoBo> list) { this.list = list; }
    /**
     * Declared without static, so every GoodsInfoBo is an inner instance tied to an enclosing
     * GoodsBo. Creating one needs that instance, and serializing one also serializes the enclosing
     * GoodsBo.
     */
    public class GoodsInfoBo implements Serializable {
        private String id;
        private String name;
        private String image;
        private List<ImageBo> images;
        private double nowPrice;
        private double origPrice;
        private long stock;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getImage() { return image; }
        public void setImage(String image) { this.image = image; }
        public List<ImageBo> getImages() { return images; }
        public void setImages(List<ImageBo> images) { this.images = images; }
        public double getNowPrice() { return nowPrice; }
        public void setNowPrice(double nowPrice) { this.nowPrice = nowPrice; }
        public double getOrigPrice() { return origPrice; }
        public void setOrigPrice(double origPrice) { this.origPrice = origPrice; }
        public long getStock() { return stock; }
        public void setStock(long stock) { this.stock = stock; }
    }
    /**
     * Also a non-static inner class. Its two fields hold independent GoodsInfoBo values, and
     * nothing stops both from referring to the same object.
     */
    public class GoodsInfoTwoBo implements Serializable {
        private GoodsInfoBo map1;
        private GoodsInfoBo map2;
        public GoodsInfoBo getMap1() { return map1; }
        public void setMap1(GoodsInfoBo map1) { this.map1 = map1; }
        public GoodsInfoBo getMap2() { return map2; }
        public void setMap2(GoodsInfoBo map2) { this.map2 = map2; }
    }
}
