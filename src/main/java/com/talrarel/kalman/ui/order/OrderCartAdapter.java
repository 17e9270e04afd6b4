/*
 * Shows the products inside one order: title, current price, struck-through original price, first
 * image and ordered count, from OrderInfo.OrderInfoBO.Product items passed to the constructor.
 * MyOrderAdapter creates one per order row and places it in that row's nested list, whose height
 * is then measured from these rows. It inflates the same row layout as the cart list and looks up
 * the same view ids.
 */
package com.talrarel.kalman.ui.order;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.OrderInfo;
import com.talrarel.kalman.util.ImageUrls;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.ImageLoader;
import com.misavan.sdk.util.NumberUtil;

import java.util.List;

/**
 * 订单商品子项适配器
 *
 */
public class OrderCartAdapter extends BaseListAdapter {
	/**
	 * The product list goes to BaseListAdapter here; nothing else in this class changes the data.
	 */
	public OrderCartAdapter(Context context, List<OrderInfo.OrderInfoBO.Product> data) {
		super(context, data);
	}

	@Override
	public View createView(LayoutInflater layoutInflater,
			ViewGroup parent) {
		return layoutInflater.inflate(
				R.layout.order_cart_list_lay, parent,
				false);
	}

	@Override
	public Object createHolder(View itemView, Object parent) {
		ViewHolder holder = new ViewHolder();
		holder.photo = itemView.findViewById(R.id.iv_photo);
		holder.name = itemView.findViewById(R.id.tv_name);
		holder.price = itemView.findViewById(R.id.tv_goods_price);
		holder.oldPrice = itemView
				.findViewById(R.id.tv_goods_old_price);
		holder.number = itemView.findViewById(R.id.tv_goods_number);
		return holder;
	}

	@Override
	public void bindView(View itemView, Object itemHolder,Object emt, int position) {
		ViewHolder holder = (ViewHolder) itemHolder;
		OrderInfo.OrderInfoBO.Product bo=(OrderInfo.OrderInfoBO.Product)emt;
		holder.name.setText(bo.getProductTitle());

        // The big tags make the price digits larger than the currency sign once Html.fromHtml
        // parses them.
        String  price1 = "￥<big>" + NumberUtil.format(bo.getProductNowPrice()) + "</big>";
		holder.price.setText(Html.fromHtml(price1));
		holder.oldPrice.setText("￥"+NumberUtil.format(bo.getProductOrigPrice()));
		// Strikes through the original price. The paint's other flags are kept alongside it.
		holder.oldPrice.getPaint().setFlags(holder.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Loads only the first image URL, with img_goods_default as the placeholder.
		ImageLoader.load(context, ImageUrls.getFirstProxyImageUrl(bo.getImages()),
				R.drawable.img_goods_default, holder.photo);
		// The ordered count from getMallOrderCount gets an X prefix, so 2 shows as X2.
		holder.number.setText("X" + bo.getMallOrderCount());

	}

	public class ViewHolder {
		ImageView photo;
		TextView name;
		TextView price;
		TextView oldPrice;
		TextView number;
	}
}
