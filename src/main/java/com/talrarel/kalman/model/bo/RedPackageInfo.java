/*
 * Holds one red package in map, with a title, an amount as a double and two separate image lists,
 * images and logoImages.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class RedPackageInfo implements Serializable {
    private RedPackageInfoBo map;
    public RedPackageInfoBo getMap() { return map; }
    public void setMap(RedPackageInfoBo map) { this.map = map; }
    public static class RedPackageInfoBo implements Serializable {
        private String title;
        private double money;
        /**
         * The two lists are independent and each stays null until set, so a reader must check both
         * before indexing.
         */
        private List<ImageBo> images;
        private List<ImageBo> logoImages;
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public double getMoney() { return money; }
        public void setMoney(double money) { this.money = money; }
        public List<ImageBo> getImages() { return images; }
        public void setImages(List<ImageBo> images) { this.images = images; }
        public List<ImageBo> getLogoImages() { return logoImages; }
        public void setLogoImages(List<ImageBo> logoImages) { this.logoImages = logoImages; }
    }
}
