/*
 * Binds goods records to rows of the item_taobao_select layout. It maps the same fields as the
 * goods adapter but also sets the cover image height from the screen width, which is why it keeps
 * the hosting Activity. createHolder caches the row's views in a SelectHolder. bindView sizes and
 * loads the image, splits the name over two lines after layout, and fills the prices, coupon,
 * sales, shop, platform icon and points.
 */
package com.talrarel.kalman.ui.activitys.mall.taobao.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.GoodsBean;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.DeviceInfo;
import com.misavan.sdk.util.ImageLoader;

public class TaobaoSelectAdapter extends BaseListAdapter {

	/**
	 * Kept so bindView can reach the window manager and read display metrics; the base adapter's
	 * context serves everything else.
	 */
	Activity activity;

	public TaobaoSelectAdapter(Context context,Activity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public View createView(LayoutInflater mInflater, ViewGroup parent) {
		return mInflater.inflate(R.layout.item_taobao_select, parent, false);
	}

	@Override
	public Object createHolder(View view, Object data) {
		SelectHolder holder = new SelectHolder();
        holder.image = (ImageView) view.findViewById(R.id.imgGoods);
        holder.icon = (ImageView) view.findViewById(R.id.imgIcon);
        holder.name1 = (TextView) view.findViewById(R.id.textName1);
        holder.name2 = (TextView) view.findViewById(R.id.textName2);
        holder.price = (TextView) view.findViewById(R.id.tvPrice);
        holder.originalPrice = (TextView) view.findViewById(R.id.tvPrice2);
        holder.coupon = (TextView) view.findViewById(R.id.tvCoupon);
        holder.sales = (TextView) view.findViewById(R.id.tvNum);
        holder.container = (LinearLayout) view.findViewById(R.id.linParent);
        holder.shopName = (TextView) view.findViewById(R.id.tvShopName);
        holder.integral = (TextView) view.findViewById(R.id.tvIntegral);
		return holder;
	}

	@Override
	public void bindView(View view, Object holderO, Object data, int position) {
		SelectHolder holder = (SelectHolder) holderO;
		final GoodsBean.GoodsInfo goods = (GoodsBean.GoodsInfo) data;
        //获取屏幕宽度
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // The height is half of what remains of the screen width after 20dp. On a 1080-pixel
        // screen at density 3, 20dp is 60px, so (1080 - 60) / 2 = 510 pixels. Only the height is
        // changed; the width stays as the layout sets it.
        int imgWidth = (screenWidth-DeviceInfo.dp2px(context,20.0F))/2;
        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        layoutParams.height = imgWidth;
        holder.image.setLayoutParams(layoutParams);
		ImageLoader.loadImage(context, goods.getCoverImage(), R.drawable.img_wa_prize_default, holder.image, 10,true);
        // Runs after layout so name1 has a measured width. The part of the name that fits on one
        // line goes to name1 and the remainder to name2; a null name is treated as empty.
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
        holder.originalPrice.setText("¥"+formatPrice(String.valueOf(goods.getPrice())));
        // Adds the strike-through bit to the TextView's paint flags while keeping the other flags,
        // so the original price is drawn crossed out.
        holder.originalPrice.getPaint().setFlags(holder.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Shows only the first coupon's discount, trimmed by formatPrice; with no coupons the
		// label shows zero.
		if (goods.getGoodsCouponList() != null && goods.getGoodsCouponList().size() > 0) {
            holder.coupon.setText(formatPrice(String.valueOf(goods.getGoodsCouponList().get(0).getDiscount()))+"元券");
        } else {
            holder.coupon.setText("0元券");
        }

        holder.sales.setText("已售"+goods.getInOrderCount30Days()+"件");
        holder.shopName.setText(goods.getShopName());

        if (goods.getType()==201){
            holder.icon.setImageResource(R.drawable.img_tmall_icon);
        }else{
            holder.icon.setImageResource(R.drawable.img_taobao_icon);
        }
        // Points are the after price cast to int, which truncates: 29.8 gives 29.
        holder.integral.setText("下单得"+(int)goods.getAfterPrice()+"积分");
	}

    /**
     * Returns the character index where the first line ends when the content wraps at maxWidth
     * with the given paint, or 0 for null or empty content.
     */
    private int getFitIndex(String content,TextPaint textPaint,int maxWidth){
        if (content==null || "".equals(content)){
            return 0;
        }
        StaticLayout myStaticLayout = new StaticLayout(content, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        return myStaticLayout.getLineEnd(0);
    }
    /**
     * Only strings with a dot past index 0 are changed: trailing zeros are removed, then a
     * dangling dot. "8.0" gives "8", "8.50" gives "8.5", and "80" stays as it is.
     */
    public static String formatPrice(String price) {
        if (price.indexOf(".") > 0) {
            price = price.replaceAll("0+?$", "");
            price = price.replaceAll("[.]$", "");

        }
        return price;
    }
	class SelectHolder {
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
        LinearLayout container;
	}
}
