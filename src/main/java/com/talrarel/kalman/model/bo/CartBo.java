package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class CartBo implements Serializable {
    private GoodsBo.GoodsInfoBo goodsBo;
    private int quantity;
    public GoodsBo.GoodsInfoBo getGoodsBo() { return goodsBo; }
    public void setGoodsBo(GoodsBo.GoodsInfoBo goodsBo) { this.goodsBo = goodsBo; }
    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
}
