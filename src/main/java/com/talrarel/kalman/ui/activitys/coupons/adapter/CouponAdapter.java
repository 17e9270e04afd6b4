/*
 * Binds coupon-use records (GoodsInfo items) into rows of the coupon list. createView inflates a
 * row, createHolder caches its child views in a CouponViewHolder, and bindView fills them with the
 * cover image, a product name split across two text views, the first coupon's discount, the
 * after-price, the use time and a source icon. The name split runs in a posted Runnable, where
 * measureLineEnd finds the end of the first line at name1's measured width.
 */
package com.talrarel.kalman.ui.activitys.coupons.adapter;

import android.content.Context;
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
import com.misavan.sdk.util.DateUtils;
import com.misavan.sdk.util.ImageLoader;
import com.misavan.sdk.util.NumberUtil;

public class CouponAdapter extends BaseListAdapter {

    public CouponAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_my_coupons,parent,false);
    }

    @Override
    public Object createHolder(View item, Object tag) {
        CouponViewHolder holder = new CouponViewHolder();
        holder.cover = (ImageView) item.findViewById(R.id.imgGoods);
        holder.name1 = (TextView) item.findViewById(R.id.textName1);
        holder.name2 = (TextView) item.findViewById(R.id.textName2);
        holder.icon = (ImageView) item.findViewById(R.id.imgIcon);
        holder.coupons = (TextView) item.findViewById(R.id.tvCoupons);
        holder.price = (TextView) item.findViewById(R.id.tvPrice);
        holder.time = (TextView) item.findViewById(R.id.tvTime);
        holder.buy = (TextView) item.findViewById(R.id.tvBuy);
        return holder;
    }

    @Override
    public void bindView(View item, Object viewHolder, Object datum, int index) {
        CouponViewHolder holder = (CouponViewHolder) viewHolder;
        // Declared final so the posted Runnable can still read it after bindView returns.
        final GoodsBean.GoodsInfo goods = (GoodsBean.GoodsInfo) datum;
        ImageLoader.displayImage(context,goods.getCoverImage(),R.drawable.img_wa_prize_default,holder.cover,10,false);
        // split the name over two views once the first view's width is known
        holder.name1.post(new Runnable() {
            @Override
            public void run() {
                int mark = holder.name1.getMeasuredWidth();
                // A null name becomes empty, for which measureLineEnd returns 0 and both name
                // views are cleared.
                String name = goods.getName() == null ? "" : goods.getName();
                // Example: if name1 fits the first 8 characters of a 12-character name, clickTop
                // is 8, name1 shows characters 0 to 7 and name2 the last 4; a name that fits
                // entirely leaves name2 empty.
                int clickTop = measureLineEnd(name,holder.name1.getPaint(),mark);
                String text1 = name.substring(0,clickTop);
                String text2 = name.substring(clickTop);
                holder.name1.setText(text1);
                holder.name2.setText(text2);
            }
        });
        // Only the first coupon's discount is shown; a record with no coupon shows none.
        holder.coupons.setText(goods.getGoodsCouponList().isEmpty() ? "" : "使用" + NumberUtil.formatNumber(String.valueOf(goods.getGoodsCouponList().get(0).getDiscount()))+ "元抵扣金");
        holder.price.setText(NumberUtil.formatNumber(String.valueOf(goods.getAfterPrice())));
        // createDate arrives as a string and is parsed to a long before being formatted to the
        // minute.
        holder.time.setText("使用时间:"+DateUtils.format(NumberUtil.parseLong(goods.getCreateDate()),"yyyy-MM-dd HH:mm"));
            // Source types 1, 2 and 3 each pick one of three store icons; any other type leaves
            // the icon as it was set before.
            switch (goods.getSourceType()) {
                case 1:
                    holder.icon.setImageResource(R.drawable.img_jd_icon);
                    break;
                case 2:
                    holder.icon.setImageResource(R.drawable.img_taobao_icon);
                    break;
                case 3:
                    holder.icon.setImageResource(R.drawable.img_pdd_icon);
                    break;
                default:
                    break;
            }

    }

    // index at which the first line of the text ends for the given width
    private int measureLineEnd(String text, TextPaint textPaint, int width) {
        if (text == null || "".equals(text)) {
            return 0;
        }else{
            // Lays the whole text out at the given width with no extra line spacing or padding;
            // getLineEnd(0) is the offset just past the first line, which equals text.length()
            // when everything fits on one line.
            StaticLayout staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            return staticLayout.getLineEnd(0);
        }
    }

    /**
     * Filled once per inflated row by createHolder and cast back from Object in bindView.
     */
    class CouponViewHolder{
        ImageView cover;
        TextView name1;
        TextView name2;
        ImageView icon;
        TextView coupons;
        TextView price;
        TextView time;
        TextView buy;
    }
}
