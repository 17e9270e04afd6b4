/*
 * Shows cart lines from a list of CartBo given at construction: name, current price,
 * struck-through original price, first image and quantity. Unlike the other adapters here, it is
 * typed with its item class, so createHolder and bindView get a CartBo directly without casts.
 * Every value except the quantity comes from the item's goods object.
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
import com.talrarel.kalman.model.bo.CartBo;
import com.talrarel.kalman.util.ImageUrls;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.ImageLoader;
import com.misavan.sdk.util.NumberUtil;

import java.util.List;

/**
 * 购物车适配器
 *
 */
public class CartAdapter extends BaseListAdapter<CartBo> {
	public CartAdapter(Context context,List<CartBo> data) {
	    super(context,data);
	}

	@Override
	public View createView(LayoutInflater layoutInflater,
			ViewGroup parent) {
		return layoutInflater.inflate(R.layout.order_cart_list_lay, null);
	}

	@Override
	public Object createHolder(View itemView,CartBo parent) {
		ViewHolder holder = new ViewHolder();
		holder.number = (TextView) itemView
				.findViewById(R.id.tv_goods_number);
		holder.photo = (ImageView) itemView.findViewById(R.id.iv_photo);
		holder.name = (TextView) itemView.findViewById(R.id.tv_name);
		holder.price = (TextView) itemView.findViewById(R.id.tv_goods_price);
		holder.oldPrice = (TextView) itemView
				.findViewById(R.id.tv_goods_old_price);
		return holder;
	}

	@Override
	public void bindView(View itemView,Object itemHolder, CartBo data, int position) {
		 ViewHolder holder = (ViewHolder) itemHolder;
		holder.name.setText(data.getGoodsBo().getName());
        // The digits are wrapped in big tags and parsed by Html.fromHtml, so they show larger than
        // the currency sign; NumberUtil.format decides how the number is written.
        String price1 = "￥<big>" + NumberUtil.format(data.getGoodsBo().getNowPrice()) + "</big>";
		holder.price.setText(Html.fromHtml(price1));
		// The original price is plain text with no markup, shown in normal size.
		holder.oldPrice.setText("￥"+NumberUtil.format(data.getGoodsBo().getOrigPrice()));
		// Strikes through the original price. The paint's other flags are kept alongside it.
		holder.oldPrice.getPaint().setFlags(holder.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Only the first image URL from ImageUrls.getFirstProxyImageUrl is loaded, with
		// img_goods_default as the placeholder given to ImageLoader.
		ImageLoader.load(context, ImageUrls.getFirstProxyImageUrl(data.getGoodsBo().getImages()),
				R.drawable.img_goods_default, holder.photo);
		// Quantity gets an X prefix, so 3 shows as X3.
		holder.number.setText("X" + data.getQuantity());
	}

	public class ViewHolder {
		TextView number;
		ImageView photo;
		TextView name;
		TextView price;
		TextView oldPrice;
	}
}
