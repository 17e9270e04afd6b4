/*
 * Fills one grid cell per goods item: createView inflates the cell, createHolder caches its views
 * in a SelectViewHolder, and bindView writes a GoodsInfo into them. Before loading the cover,
 * bindView sets the image height to half the screen width less a margin, so the cover's height
 * matches the computed column width of a two-column grid. It reads the display metrics through the
 * Activity passed to the constructor; the title split and price trimming follow the same steps as
 * the list adapter.
 */
package com.talrarel.kalman.ui.activitys.mall.pdd.adapter;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.GoodsBean;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.DeviceInfo;
import com.misavan.sdk.util.ImageLoader;

public class PddSelectAdapter extends BaseListAdapter {

	/**
	 * The Activity whose window manager supplies the screen width in bindView; it must not be null
	 * when a cell is bound.
	 */
	Activity activity;
	public PddSelectAdapter(Context c, Activity ac) {
		super(c);
		this.activity = ac;
	}

	@Override
	public View createView(LayoutInflater mInflater, ViewGroup parent) {
		return mInflater.inflate(R.layout.item_pdd_select, parent, false);
	}
	
	@Override
	public Object createHolder(View contentView, Object t) {
		// bindView casts its holder argument back to SelectViewHolder, so it must receive an
		// object built here.
		SelectViewHolder holder = new SelectViewHolder();
		holder.coverImage = (ImageView) contentView.findViewById(R.id.imgGoods);
		holder.name1 = (TextView) contentView.findViewById(R.id.textName1);
		holder.name2 = (TextView) contentView.findViewById(R.id.textName2);
		holder.price = (TextView) contentView.findViewById(R.id.tvPrice);
		holder.priceOriginal = (TextView) contentView.findViewById(R.id.tvPrice2);
		holder.coupon = (TextView) contentView.findViewById(R.id.tvCoupon);
		holder.sales = (TextView) contentView.findViewById(R.id.tvNum);
		holder.parentLayout = (LinearLayout) contentView.findViewById(R.id.linParent);
		holder.shopName = (TextView) contentView.findViewById(R.id.tvShopName);
		holder.integral = (TextView) contentView.findViewById(R.id.tvIntegral);
		return holder;
	}
	
	class SelectViewHolder {
		ImageView coverImage;
		TextView name1;
		TextView name2;
		TextView price;
		TextView priceOriginal;
		TextView coupon;
		TextView sales;
		LinearLayout parentLayout;
	    TextView shopName;
        TextView integral;
	}

	@Override
	public void bindView(View convertView, final Object holder, Object t, int position) {
		final Context context = mContext;
		final SelectViewHolder finalHolder = (SelectViewHolder) holder;
		// t must be a GoodsInfo; the points text at the end casts the after-coupon price to int,
		// dropping any fraction, e.g. 9.9 gives 9.
		final GoodsBean.GoodsInfo info = (GoodsBean.GoodsInfo) t;

		// 封面图高度设为列宽
		WindowManager wm = activity.getWindowManager();
		// Display metrics are read again on every bind.
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metrics);
		// Column width is the screen width less dp2px(context, 20), halved with integer division;
		// e.g. a 1080-pixel screen with dp2px returning 60 gives (1080 - 60) / 2 = 510.
		int w = (metrics.widthPixels - DeviceInfo.dp2px(context, 20.0F)) / 2;  // 2列
		// 获取封面图的布局参数
		ViewGroup.LayoutParams params = finalHolder.coverImage.getLayoutParams();
		// Only the height changes; the object from getLayoutParams is the view's own, and
		// setLayoutParams applies the new height.
		params.height = w;
		finalHolder.coverImage.setLayoutParams(params);

		// 封面图  coverImage
		ImageLoader.displayImage(context, info.getCoverImage(), R.drawable.img_wa_prize_default, finalHolder.coverImage, 10, true);

		// 第一行标题
		finalHolder.name1.post(new Runnable() {
			@Override
			public void run() {
				// Deferred with post so the width comes from a laid-out view; breakIndex returns
				// how many characters fit on one line, which go to name1, and the remainder goes
				// to name2.
				int width = finalHolder.name1.getMeasuredWidth();
				// A null name becomes empty, giving index 0 and two empty text views.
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
		// OR-ing the flag keeps the other paint flags and is harmless when a recycled cell is
		// bound again.
		finalHolder.priceOriginal.getPaint().setFlags(finalHolder.priceOriginal.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        //优惠券
		if(info.getGoodsCouponList() != null && info.getGoodsCouponList().size() > 0){
			// Shows just the first coupon's trimmed discount; a null or empty coupon list shows
			// "0元券".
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
		// Null or empty input returns 0, so the whole string lands in the second text view.
		if (str == null || "".equals(str)){
			return 0;
		}
		// getLineEnd(0) is the character offset where the first laid-out line ends at this width
		// and paint.
		StaticLayout staticLayout = new StaticLayout(str, paint,
				width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		return staticLayout.getLineEnd(0);
	}

	//去掉小数末尾无用的零
	public static String formatPrice(String str) {
		// Only strings with a dot past index 0 are trimmed, e.g. "8.00" becomes "8." then "8", and
		// "8.05" stays as it is because it does not end in zero.
		if (str.indexOf(".") > 0) {
			str = str.replaceAll("0+?$", "");//去掉后面无用的零
			str = str.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
		}
		return str;
	}

}
