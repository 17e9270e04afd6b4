/*
 * Serializable holder for a list of finder entries, each with a nickname, a product name and a
 * long creation time. ChestFragment reads only the nickname and the product name of each entry.
 */
package com.talrarel.kalman.ui.views.chest;

import java.io.Serializable;
import java.util.List;

/** Page of users who found a treasure, as ChestBill.queryWaChestSuccessUserList parses it. */
public class WaChestUserList implements Serializable {
    /**
     * May be null, and ChestFragment checks for that before iterating.
     */
    private List<WaChestUser> list;

    public List<WaChestUser> getList() { return list; }
    public void setList(List<WaChestUser> list) { this.list = list; }

    /**
     * Static nested class, so an entry can be created and serialized without an outer list.
     */
    public static class WaChestUser implements Serializable {
        private String nickName;
        private String productName;
        private long createTime;

        public String getNickName() { return nickName; }
        public void setNickName(String nickName) { this.nickName = nickName; }
        public String getProductName() { return productName; }
        public void setProductName(String productName) { this.productName = productName; }
        public long getCreateTime() { return createTime; }
        public void setCreateTime(long createTime) { this.createTime = createTime; }
    }
}
