/*
 * Fills one list row per goods item: createView inflates the row, createHolder looks up its image
 * and text views once and keeps them in a GoodsViewHolder, and bindView writes one GoodsInfo into
 * them. The title is split across two text views after layout, so the first view holds what fits
 * on one line and the second holds the rest. Prices go through formatPrice, which trims trailing
 * decimal zeros.
 */
package com.talrarel.kalman.ui.activitys.mall.pdd.adapter;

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

public class PddGoodsAdapter extends BaseListAdapter {

	public PddGoodsAdapter(Context c) {
		super(c);
	}

	@Override
	public View createView(LayoutInflater mInflater, ViewGroup parent) {
		return mInflater.inflate(R.layout.item_pdd_goods, parent, false);
	}

	@Override
	public Object createHolder(View contentView, Object t) {
		// bindView casts its holder argument back to GoodsViewHolder, so it must receive an object
		// built here.
		GoodsViewHolder holder = new GoodsViewHolder();
		holder.coverImage = (ImageView) contentView.findViewById(R.id.imgGoods);
		holder.name1 = (TextView) contentView.findViewById(R.id.textName1);
		holder.name2 = (TextView) contentView.findViewById(R.id.textName2);
		holder.price = (TextView) contentView.findViewById(R.id.tvPrice);
		holder.priceOriginal = (TextView) contentView.findViewById(R.id.tvPrice2);
		holder.coupon = (TextView) contentView.findViewById(R.id.tvCoupon);
		holder.sales = (TextView) contentView.findViewById(R.id.tvNum);
		holder.shopName = (TextView) contentView.findViewById(R.id.tvShopName);
		holder.integral = (TextView) contentView.findViewById(R.id.tvIntegral);
		return holder;
	}
	
	class GoodsViewHolder {
		ImageView coverImage;
		TextView name1;
		TextView name2;
		TextView price;
		TextView priceOriginal;
		TextView coupon;
		TextView sales;
		TextView shopName;
		TextView integral;
	}

	@Override
	public void bindView(View convertView, final Object holder, Object t, int position) {
		final Context context = mContext;
		final GoodsViewHolder finalHolder = (GoodsViewHolder) holder;
		// t must be a GoodsInfo; the points text further down casts the after-coupon price to int,
		// which drops any fraction, e.g. 19.9 gives 19.
		final GoodsBean.GoodsInfo info = (GoodsBean.GoodsInfo) t;

		// 封面图  coverImage
		ImageLoader.displayImage(context, info.getCoverImage(), R.drawable.img_wa_prize_default, finalHolder.coverImage, 10, false);

		// 第一行标题
		finalHolder.name1.post(new Runnable() {
			@Override
			public void run() {
				// The title work runs inside a posted runnable so that the measured width is read
				// after layout rather than during binding; e.g. if 12 characters fit, name1 gets
				// characters 0 to 11 and name2 the rest, which is empty when the whole name fits.
				int width = finalHolder.name1.getMeasuredWidth();
				// A null name is treated as empty, which breakIndex maps to 0, so both text views
				// get empty strings.
				String name = info.getName() == null ? "" : info.getName();
				int index = breakIndex(name,finalHolder.name1.getPaint(), width);//第一行的字符数
				finalHolder.name1.setText(name.substring(0, index));
				finalHolder.name2.setText(name.substring(index));
			}
		});

		// 优惠券价格                 afterPrice
		finalHolder.price.setText(formatPrice(String.valueOf(info.getAfterPrice())));

		// 原价  price
		finalHolder.priceOriginal.setText("¥" + formatPrice(String.valueOf(info.getPrice())));  // price
		// OR-ing the strike-through bit keeps the paint's other flags, and setting it again on a
		// recycled row changes nothing.
		finalHolder.priceOriginal.getPaint().setFlags(finalHolder.priceOriginal.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		//优惠券
		if(info.getGoodsCouponList() != null && info.getGoodsCouponList().size() > 0){
			// Only the first coupon's discount is shown, trimmed by formatPrice, e.g. "3.0" shows
			// as "3元券"; a null or empty list shows "0元券".
			finalHolder.coupon.setText(formatPrice(String.valueOf(info.getGoodsCouponList().get(0).getDiscount())) + "元券");
		}else{
			finalHolder.coupon.setText("0元券");
		}

        //近30天成交量                    inOrderCount30Days
		finalHolder.sales.setText("已售" + info.getInOrderCount30Days() + "件");

		//店铺名称
		finalHolder.shopName.setText(info.getShopName());

		//积分
		finalHolder.integral.setText("下单得" + (int)info.getAfterPrice() + "积分");

	}


	//获取合适折断字符的位置
	private int breakIndex(String str,TextPaint paint,int width){//字符串，画笔，文本框的宽度
		// Null or empty input gives 0, so the caller's substring(0, 0) is empty and everything
		// goes to the second line.
		if (str == null || "".equals(str)){
			return 0;
		}
		// Lays the string out at the given width with normal alignment, spacing multiplier 1 and
		// no extra spacing; getLineEnd(0) is the offset just past the first line, which is the
		// number of characters that fit.
		StaticLayout staticLayout = new StaticLayout(str, paint,
				width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		return staticLayout.getLineEnd(0);
	}

	//去掉小数末尾无用的零
	public static String formatPrice(String str) {
		// Trimming runs only when a dot appears after the first character, so "100" keeps its
		// zeros; "100.00" loses its trailing zeros to become "100.", then the lone dot goes,
		// giving "100", while "12.50" becomes "12.5".
		if (str.indexOf(".") > 0) {
			str = str.replaceAll("0+?$", "");//去掉后面无用的零
			str = str.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
		}
		return str;
	}

}
