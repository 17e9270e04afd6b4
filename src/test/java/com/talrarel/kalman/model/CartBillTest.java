/*
 * Exercises CartBill's cart: adding and removing goods for a user, total and per-id counts, price
 * and discount sums, stock checks, and reloading through init. The list is set through the static
 * CartBill.setList, so the test resets it before use and again before checking the reload.
 */
package com.talrarel.kalman.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrarel.kalman.model.bill.CartBill;
import com.talrarel.kalman.model.bo.CartBo;
import com.talrarel.kalman.model.bo.GoodsBo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CartBillTest {
    /**
     * GoodsInfoBo is an inner class, so each one needs an enclosing GoodsBo instance.
     */
    static GoodsBo.GoodsInfoBo goods(String id, double now, double orig, long stock) {
        GoodsBo.GoodsInfoBo g = new GoodsBo().new GoodsInfoBo();
        g.setId(id);
        g.setNowPrice(now);
        g.setOrigPrice(orig);
        g.setStock(stock);
        return g;
    }

    @Test
    public void totalsCountsAndStockFollowTheCart() {
        CartBill.setList(new ArrayList<CartBo>());
        CartBill bill = new CartBill();
        GoodsBo.GoodsInfoBo a = goods("a", 8, 10, 2);
        GoodsBo.GoodsInfoBo b = goods("b", 5, 4, 9);
        bill.add("u1", a);
        // A second, separate object with id a counts as the same goods, so count("a") is 2.
        bill.add("u1", goods("a", 8, 10, 2));
        bill.add("u1", b);
        assertEquals(3, bill.count());
        assertEquals(2, bill.count("a"));
        // Two a at 8 plus one b at 5 gives 21.
        assertEquals(2 * 8 + 5, bill.allPrice(), 1e-9);
        assertEquals(2 * 2, bill.allDec(), 1e-9);   // b costs more than its old price: no discount
        // The asserts treat goods as over stock once the cart holds as many as the stock: a has 2
        // of 2, b 1 of 9, and c with stock 0 is over even when absent.
        assertTrue(bill.isOverStock(a));
        assertFalse(bill.isOverStock(b));
        assertTrue(bill.isOverStock(goods("c", 1, 1, 0)));

        // dell takes off one unit each: a goes from 2 to 1 and b from 1 to 0, leaving one a at 8.
        bill.dell("u1", a);
        bill.dell("u1", b);
        assertEquals(1, bill.count());
        assertEquals(8, bill.allPrice(), 1e-9);

        CartBill.setList(new ArrayList<CartBo>());
        // After the in-memory list is cleared, init loads the cart saved for u1.
        bill.init("u1");
        assertEquals(1, bill.count());   // the cart came back from the cache file
        bill.dell("u1", a);
        // The removal of the last a was saved as well, so reloading gives an empty cart.
        bill.init("u1");
        assertEquals(0, bill.count());
    }
}
