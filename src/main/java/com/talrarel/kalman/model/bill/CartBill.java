/*
 * Keeps one in-memory shopping cart and writes each add or removal to CartCache under the user id.
 * The list is static, so every CartBill instance sees the same cart, and init should run for a
 * user before add and dell so the list matches that user's cache. Each line holds one goods item
 * and a quantity, and the totals and counts read the list directly.
 */
package com.talrarel.kalman.model.bill;

import com.talrarel.kalman.model.bo.CartBo;
import com.talrarel.kalman.model.bo.GoodsBo;
import com.talrarel.kalman.model.cache.CartCache;
import com.misavan.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车处理类
 */
public class CartBill {
    private CartCache cartCache=new CartCache();
    // 存储商品数据列表
    private static List<CartBo> list = new ArrayList<CartBo>();


    /**
     * 获取购物车数据集
     */
    public static List<CartBo> getList() {
        return list;
    }

    /**
     * 设置购物车数据集
     *
     * @param list 购物车商品集合
     */
    public static void setList(List<CartBo> list) {
        CartBill.list = list;
    }

    // 查询是否已在购物车
    public CartBo find(GoodsBo.GoodsInfoBo good) {
        // Matches by goods id rather than object identity, so a new GoodsInfoBo with the same id
        // finds the existing line.
        for (CartBo cart : list) {
            if (cart.getGoodsBo().getId().equals(good.getId())) {
                return cart;
            }
        }
        return null;
    }

    /**
     * 初始化购物车数据
     */
    public void init(String uid) {
        if(StringUtils.isEmpty(uid)){
            return;
        }
        List<CartBo> cache=cartCache.getCacheList(uid);
        if(cache!=null){
            list=cache;
        }else {
            list =new ArrayList<CartBo>();
        }

    }

    /**
     * 清空购物车
     */
    public void clear(String uid) {
        if(StringUtils.isEmpty(uid)){
            return;
        }
        list.clear();
        cartCache.clearCache(uid);
    }

    /**
     * 判断是否超过库存设定
     *
     * @param good 商品
     */
    public boolean isOverStock(GoodsBo.GoodsInfoBo good) {
        // 库存
        long stock = good.getStock();
        // A stock of zero or less counts as over stock even when the item is not in the cart.
        if (stock <= 0) {
            return true;
        }
        // 购买数量
        CartBo cart = find(good);
        // Example: with stock 3 and 3 already in the cart this returns true; add does not check
        // stock itself, so callers must ask first.
        if (cart != null && cart.getQuantity() >= stock) {
            return true;
        }
        return false;
    }

    // 添加商品到购物车
    public void add(String uid, GoodsBo.GoodsInfoBo good) {
        if(StringUtils.isEmpty(uid)){
            return;
        }
        CartBo cart = find(good);
        //如果有同种商品，数量相加
        if (cart != null) {
            cart.setQuantity(cart.getQuantity() + 1);
        } else {
            //没有同种商品，加入列表
            CartBo goodsCart = new CartBo();
            goodsCart.setQuantity(1);
            goodsCart.setGoodsBo(good);
            list.add(goodsCart);
        }
        cartCache.saveCache(uid, getList());
    }

    /**
     * 从购物车中删除商品
     */
    public void dell(String uid, GoodsBo.GoodsInfoBo good) {
        if(StringUtils.isEmpty(uid)){
            return;
        }
        CartBo cart = find(good);
        if (cart != null) {
            if (cart.getQuantity() > 0) {
                cart.setQuantity(cart.getQuantity() - 1);
            }
            if (cart.getQuantity() == 0) {
                list.remove(cart);
            }
            // Removing the last line clears the cache completely instead of saving an empty list.
            if (getList().size() == 0) {
                clear(uid);
            } else {
                cartCache.saveCache(uid, getList());
            }
        }
    }

    /**
     * 获取总价格
     */
    public double allPrice() {
        double allPrice = 0;
        for (CartBo cart : list) {
            allPrice += cart.getGoodsBo().getNowPrice() * cart.getQuantity();
        }
        return allPrice;
    }

    /**
     * 获取总优惠
     */
    public double allDec() {
        double allDec = 0;
        for (CartBo cart : list) {
            double dec = cart.getGoodsBo().getOrigPrice() - cart.getGoodsBo().getNowPrice();
            // Only lines priced below their original price count, e.g. original 10, now 8,
            // quantity 3 adds 6; price rises add nothing.
            if (dec > 0) {
                allDec += dec * cart.getQuantity();
            }
        }
        return allDec;
    }

    // 获取购物车商品数量
    public int count() {
        int count = 0;
        for (CartBo cart : list) {
            count += cart.getQuantity();
        }
        return count;
    }

    // 获取购物车特定商品数量
    public int count(String id) {
        int count = 0;
        for (CartBo cart : list) {
            if (cart.getGoodsBo().getId().equals(id)) {
                // Returns 0 when no line has this id.
                count = cart.getQuantity();
            }
        }
        return count;
    }

}
