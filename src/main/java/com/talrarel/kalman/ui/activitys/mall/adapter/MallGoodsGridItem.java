/*
 * Grid version of the goods adapter. bindView fills the name, prices, coupon, sales count, shop
 * and points from a GoodsBean.GoodsInfo, and it also sizes each cover image from half the screen
 * width. It needs an Activity to read the display metrics. bindView casts its holder to the type
 * createHolder returns and its item to GoodsInfo. Name splitting and number trimming use the same
 * private helpers as the other goods adapters.
 */
package com.talrarel.kalman.ui.activitys.mall.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.GoodsBean;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.DeviceInfo;
import com.misavan.sdk.util.ImageLoader;
import com.misavan.sdk.widget.view.NiceImageView;

public class MallGoodsGridItem extends BaseListAdapter {

    /**
     * Supplies the WindowManager that bindView uses to read the screen width.
     */
    Activity activity;

    public MallGoodsGridItem(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.item_mall_goods_grid, viewGroup, false);
    }

    @Override
    public Object createHolder(View view, Object o) {
        GoodsGridViews views = new GoodsGridViews();
        views.goodsImage = (NiceImageView) view.findViewById(R.id.imgGoods);
        views.nameLine1 = (TextView) view.findViewById(R.id.textName1);
        views.nameLine2 = (TextView) view.findViewById(R.id.textName2);
        views.priceView = (TextView) view.findViewById(R.id.tvPrice);
        views.originalPriceView = (TextView) view.findViewById(R.id.tvPrice2);
        views.couponView = (TextView) view.findViewById(R.id.tvCoupon);
        views.soldView = (TextView) view.findViewById(R.id.tvNum);
        views.parentLayout = (LinearLayout) view.findViewById(R.id.linParent);
        views.shopNameView = (TextView) view.findViewById(R.id.tvShopName);
        views.integralView = (TextView) view.findViewById(R.id.tvIntegral);
        return views;
    }

    @Override
    public void bindView(View view, Object o, Object item, int i) {
        final GoodsGridViews views = (GoodsGridViews) o;
        final GoodsBean.GoodsInfo goods = (GoodsBean.GoodsInfo) item;

        WindowManager wm = activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(outMetrics);
        // This is half of the screen width after subtracting DeviceInfo.dpToPx(context, 20). If
        // that call returns 60 on a 1080-pixel screen, each cell is (1080 − 60) / 2 = 510 pixels.
        int width = (outMetrics.widthPixels - DeviceInfo.dpToPx(context,20)) / 2;
        int height = width;
        ViewGroup.LayoutParams vp = views.goodsImage.getLayoutParams();
        // Only the height changes; the width comes from the layout, so the image is square when
        // that width matches the computed value.
        vp.height = height;
        views.goodsImage.setLayoutParams(vp);

        ImageLoader.displayImage(context, goods.getCoverImage(), R.drawable.img_wa_prize_default, views.goodsImage);

        //名字换行
        views.nameLine1.post(new Runnable() {
            @Override
            public void run() {
                // The width is read inside the posted Runnable, so the TextView has already been
                // measured.
                int textWidth = views.nameLine1.getMeasuredWidth();

                String nameShow = goods.getName() == null ? "" : goods.getName();
                // Example: if five characters of "ABCDEFGH" fit per line, line one gets "ABCDE"
                // and line two gets "FGH". An empty name gives 0 and two blank lines.
                int firstIndex = measureBreakIndex(nameShow, views.nameLine1.getPaint(), textWidth);
                views.nameLine1.setText(nameShow.substring(0, firstIndex));
                views.nameLine2.setText(nameShow.substring(firstIndex));
            }
        });

        // Trailing zeros are removed, so "9.90" shows as "9.9" and "9.0" as "9".
        views.priceView.setText(trimTrailingZeros(String.valueOf(goods.getAfterPrice())));
        views.originalPriceView.setText("¥ " + trimTrailingZeros(String.valueOf(goods.getPrice())));
        // Adds strike-through to the paint's other flags.
        views.originalPriceView.getPaint().setFlags(views.originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // A null or empty coupon list shows a zero-yuan coupon label. Otherwise only the first
        // coupon's discount is shown.
        if (goods.getGoodsCouponList() != null && goods.getGoodsCouponList().size() > 0) {
            views.couponView.setText(trimTrailingZeros(String.valueOf(goods.getGoodsCouponList().get(0).getDiscount())) + "元券");
        } else {
            views.couponView.setText("0元券");
        }
        // The sold label uses the 30-day order count.
        views.soldView.setText("已售" + goods.getInOrderCount30Days() + "件");
        views.shopNameView.setText(goods.getShopName());
        // The int cast cuts off the fraction, so a price of 19.9 earns 19 points.
        views.integralView.setText("下单得" + (int) goods.getAfterPrice() + "积分");
    }

    class GoodsGridViews {
        NiceImageView goodsImage;
        TextView nameLine1;
        TextView nameLine2;
        TextView priceView;
        TextView originalPriceView;
        TextView couponView;
        TextView soldView;
        TextView shopNameView;
        TextView integralView;
        LinearLayout parentLayout;
    }

    /**
     * Returns the offset just past the first wrapped line of text at the given width, found with a
     * StaticLayout that uses the TextView's paint. Null or empty text gives 0.
     */
    private int measureBreakIndex(String text, TextPaint paint, int width) {
        if (text == null || "".equals(text)) return 0;
        StaticLayout staticLayout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        return staticLayout.getLineEnd(0);
    }

    /**
     * Removes zeros at the end after a decimal point, then any point left at the end: "12.50"
     * becomes "12.5" and "12.0" becomes "12". Strings with no dot, or whose first character is the
     * dot, pass through unchanged.
     */
    public static String trimTrailingZeros(String s) {
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }
}
