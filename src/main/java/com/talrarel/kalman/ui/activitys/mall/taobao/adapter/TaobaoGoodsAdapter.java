/*
 * Binds goods records to list rows. createView inflates a row and createHolder caches its child
 * views in a GoodsHolder. bindView then fills them from a GoodsBean.GoodsInfo: the cover image, a
 * name split over two lines by measured width, the current price and a struck-through original
 * price, the first coupon, sales, the shop, a platform icon and a points line. formatPrice trims
 * trailing zeros and getFitIndex finds where the first name line ends.
 */
package com.talrarel.kalman.ui.activitys.mall.taobao.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.GoodsBean;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.ImageLoader;

public class TaobaoGoodsAdapter extends BaseListAdapter {
    public TaobaoGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater mInflater, ViewGroup parent) {
        return mInflater.inflate(R.layout.item_taobao_goods, parent, false);
    }

    @Override
    public Object createHolder(View view, Object data) {
        GoodsHolder holder = new GoodsHolder();
        holder.image = (ImageView) view.findViewById(R.id.imgGoods);
        holder.icon = (ImageView) view.findViewById(R.id.imgIcon);
        holder.name1 = (TextView) view.findViewById(R.id.textName1);
        holder.name2 = (TextView) view.findViewById(R.id.textName2);
        holder.price = (TextView) view.findViewById(R.id.tvPrice);
        holder.originalPrice = (TextView) view.findViewById(R.id.tvPrice2);
        holder.coupon = (TextView) view.findViewById(R.id.tvCoupon);
        holder.sales = (TextView) view.findViewById(R.id.tvNum);
        holder.shopName = (TextView) view.findViewById(R.id.tvShopName);
        holder.integral = (TextView) view.findViewById(R.id.tvIntegral);
        return holder;
    }

    @Override
    public void bindView(View view, Object holderO, Object data, int position) {
        GoodsHolder holder = (GoodsHolder) holderO;
        final GoodsBean.GoodsInfo goods = (GoodsBean.GoodsInfo) data;
        ImageLoader.loadImage(context, goods.getCoverImage(), R.drawable.img_wa_prize_default, holder.image, 10,false);
        // Posted so the split runs after layout, when name1 has a measured width. The name is cut
        // where one line of name1 fills up and the rest goes to name2. A null name becomes empty,
        // leaving both lines blank.
        holder.name1.post(new Runnable() {
            @Override
            public void run() {
                int w1 = holder.name1.getMeasuredWidth();
                String name = goods.getName() == null ? "" : goods.getName();
                int end = getFitIndex(name, holder.name1.getPaint(), w1);
                holder.name1.setText(name.substring(0, end));
                holder.name2.setText(name.substring(end));
            }
        });
        holder.price.setText(formatPrice(String.valueOf(goods.getAfterPrice())));
        holder.originalPrice.setText("¥" + formatPrice(String.valueOf(goods.getPrice())));
        holder.originalPrice.setPaintFlags(holder.originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if (goods.getGoodsCouponList() != null && goods.getGoodsCouponList().size() > 0) {
            // Only the first coupon's discount is shown; a null or empty coupon list gives a
            // zero-value label.
            holder.coupon.setText(formatPrice(String.valueOf(goods.getGoodsCouponList().get(0).getDiscount()))+"元券");
        } else {
            holder.coupon.setText("0元券");
        }
        holder.sales.setText("已售" + goods.getInOrderCount30Days()+"件");
        holder.shopName.setText(goods.getShopName());

        // Type 201 selects the img_tmall_icon drawable; any other value falls back to
        // img_taobao_icon.
        if (goods.getType()==201){
            holder.icon.setImageResource(R.drawable.img_tmall_icon);
        }else{
            holder.icon.setImageResource(R.drawable.img_taobao_icon);
        }
        // The int cast truncates rather than rounds, so an after price of 19.9 shows 19 points.
        holder.integral.setText("下单得"+(int)goods.getAfterPrice()+"积分");
    }

    /**
     * Lays the text out in a StaticLayout maxWidth pixels wide using the row's paint and returns
     * getLineEnd(0), the character offset where the first line stops. Null or empty text returns
     * 0.
     */
    private int getFitIndex(String content,TextPaint textPaint,int maxWidth){
        if (content==null || "".equals(content)){
            return 0;
        }
        StaticLayout myStaticLayout = new StaticLayout(content, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        return myStaticLayout.getLineEnd(0);
    }

    /**
     * Trims only strings with a dot after the first character, removing trailing zeros and then a
     * dangling dot. For example, "12.50" becomes "12.5", and "12.00" becomes "12." and then "12".
     * "100" has no dot and is left unchanged.
     */
    public static String formatPrice(String price) {
        if (price.indexOf(".") > 0) {
            price = price.replaceAll("0+?$", "");
            price = price.replaceAll("[.]$", "");

        }
        return price;
    }

    class GoodsHolder {
        ImageView image;
        ImageView icon;
        TextView name1;
        TextView name2;
        TextView price;
        TextView originalPrice;
        TextView coupon;
        TextView sales;
        TextView shopName;
        TextView integral;
    }
}
