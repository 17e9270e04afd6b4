/*
 * Shows cart entries as list rows, each with the goods' name, current price, struck-through
 * original price, first image and add/minus buttons. createView inflates a row, createHolder
 * caches its child views in a CartViewHolder, and bindView casts its holder argument back to that
 * type and fills it from a CartBo. Button taps are handed to the OnCartChangeListener, while the
 * quantity shown comes from the adapter's own CartBill, looked up by goods id.
 */
package com.talrarel.kalman.ui.cart;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.CartBill;
import com.talrarel.kalman.model.bo.CartBo;
import com.talrarel.kalman.model.bo.GoodsBo;
import com.talrarel.kalman.util.ImageUrls;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.ImageLoader;
import com.misavan.sdk.util.NumberUtil;

public class CartListAdapter extends BaseListAdapter<CartBo> {
    /**
     * Receives add and minus taps with the tapped goods; the click handlers call it without a null
     * check, so it must be set before any button is tapped.
     */
    public OnCartChangeListener listener;

    /**
     * Queried by goods id in bindView to decide the quantity shown on each row.
     */
    private CartBill bill = new CartBill();

    public CartListAdapter(Context context, OnCartChangeListener listener) {
        super(context);
        this.listener = listener;
    }

    public interface OnCartChangeListener {
        void onAddClick(GoodsBo.GoodsInfoBo goods);

        void onMinusClick(GoodsBo.GoodsInfoBo goods);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.cart_list_item, null);
    }

    @Override
    public Object createHolder(View v, CartBo viewObj) {
        CartViewHolder holder = new CartViewHolder();
        holder.addButton = (ImageView) v.findViewById(R.id.iv_goods_add);
        holder.minusButton = (ImageView) v.findViewById(R.id.iv_goods_minus);
        holder.numberText = (TextView) v.findViewById(R.id.tv_goods_number);
        holder.photoImage = (ImageView) v.findViewById(R.id.iv_photo);
        holder.nameText = (TextView) v.findViewById(R.id.tv_name);
        holder.priceText = (TextView) v.findViewById(R.id.tv_goods_price);
        holder.oldPriceText = (TextView) v.findViewById(R.id.tv_goods_old_price);

        return holder;
    }

    @Override
    public void bindView(View v, Object viewHolder, final CartBo bo, int position) {
        CartViewHolder holder = (CartViewHolder)viewHolder;
        holder.nameText.setText(bo.getGoodsBo().getName());

        // The number is wrapped in <big> so Html.fromHtml renders it larger than the currency
        // sign; a formatted price P becomes "￥<big>P</big>".
        String priceHtml = "￥<big>" + NumberUtil.formatMoney(bo.getGoodsBo().getNowPrice()) + "</big>";
        holder.priceText.setText(Html.fromHtml(priceHtml));
        holder.oldPriceText.setText("￥" + NumberUtil.formatMoney(bo.getGoodsBo().getOrigPrice()));
        // OR-ing the strike-through flag into the existing paint flags keeps any other flags, and
        // binding the same recycled row again changes nothing.
        holder.oldPriceText.getPaint().setFlags(holder.oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        ImageLoader.loadImage(context, ImageUrls.getFirstImageUrl(bo.getGoodsBo().getImages()), R.drawable.img_goods_default, holder.photoImage);

        // Listeners are replaced on every bind so a reused row reports the goods it currently
        // shows, not one from an earlier position.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddClick(bo.getGoodsBo());
            }
        });

        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMinusClick(bo.getGoodsBo());
            }
        });

        int count = bill.count(bo.getGoodsBo().getId());
        // A count of 3 shows "3" with the minus button visible; a count of zero hides both as
        // INVISIBLE rather than GONE, so the row keeps its layout and only the add button can be
        // tapped.
        if (count > 0) {
            holder.numberText.setText(String.valueOf(count));
            holder.minusButton.setVisibility(View.VISIBLE);
            holder.numberText.setVisibility(View.VISIBLE);
        } else {
            holder.minusButton.setVisibility(View.INVISIBLE);
            holder.numberText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Caches the row's child views, found once in createHolder and reused by every later bindView
     * of that row.
     */
    public class CartViewHolder {
        ImageView photoImage;
        TextView nameText;
        public ImageView addButton;
        public ImageView minusButton;
        TextView priceText;
        TextView oldPriceText;
        public TextView numberText;
    }
}
