/*
 * Lays out goods two per list row: each item is a GoodsInfoTwoBo whose getMap1 and getMap2 fill
 * the left and right halves of a goods_list_item row. createView inflates the row, createHolder
 * caches both halves' views in one GoodsViewHolder, and bindView fills each half independently
 * from its own goods. A half with no goods is hidden, and taps on a half's buy button or body are
 * passed, with that half's goods, to the optional OnGoodsClickListener.
 */
package com.talrarel.kalman.ui.cart;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.GoodsBo;
import com.talrarel.kalman.util.ImageUrls;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.ImageLoader;
import com.misavan.sdk.util.NumberUtil;

/**
 * Declared with the raw BaseListAdapter type, so items arrive as plain Objects and bindView casts
 * each one to GoodsInfoTwoBo; any other item type fails with a ClassCastException.
 */
public class GoodsListAdapter extends BaseListAdapter {
    /**
     * May be null; every click handler checks it first, so taps are then simply ignored.
     */
    private OnGoodsClickListener listener;

    public GoodsListAdapter(Context context, OnGoodsClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the parent without adding it to the parent here.
        return inflater.inflate(R.layout.goods_list_item, viewGroup, false);
    }

    @Override
    public Object createHolder(View v, Object view) {
        // The fields ending in 2 mirror the first set for the right-hand goods; both sets are
        // looked up once per row view.
        GoodsViewHolder holder = new GoodsViewHolder();
        holder.itemLayout = (LinearLayout) v.findViewById(R.id.ll_goods);
        holder.buyButton = (ImageView) v.findViewById(R.id.iv_buy);
        holder.photoImage = (ImageView) v.findViewById(R.id.iv_photo);
        holder.nameText = (TextView) v.findViewById(R.id.tv_name);
        holder.priceText = (TextView) v.findViewById(R.id.tv_goods_price);
        holder.oldPriceText = (TextView) v.findViewById(R.id.tv_goods_old_price);

        holder.itemLayout2 = (LinearLayout) v.findViewById(R.id.ll_goods2);
        holder.buyButton2 = (ImageView) v.findViewById(R.id.iv_buy2);
        holder.photoImage2 = (ImageView) v.findViewById(R.id.iv_photo2);
        holder.nameText2 = (TextView) v.findViewById(R.id.tv_name2);
        holder.priceText2 = (TextView) v.findViewById(R.id.tv_goods_price2);
        holder.oldPriceText2 = (TextView) v.findViewById(R.id.tv_goods_old_price2);

        return holder;
    }

    @Override
    public void bindView(View v, Object viewHolder, Object view, int position) {
        final GoodsViewHolder holder = (GoodsViewHolder)viewHolder;
        // Held in a final local so the click handlers below capture exactly this goods.
        final GoodsBo.GoodsInfoBo first = ((GoodsBo.GoodsInfoTwoBo) view).getMap1();
        if (first != null) {
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.nameText.setText(first.getName());

            String priceHtml = "￥<big>" + NumberUtil.formatMoney(first.getNowPrice()) + "</big>";
            holder.priceText.setText(Html.fromHtml(priceHtml));
            holder.oldPriceText.setText("￥" + NumberUtil.formatMoney(first.getOrigPrice()));
            holder.oldPriceText.getPaint().setFlags(holder.oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // The image comes from getFirstProxyImageUrl, with img_goods_default as the
            // placeholder.
            ImageLoader.loadImage(context, ImageUrls.getFirstProxyImageUrl(first.getImages()), R.drawable.img_goods_default, holder.photoImage);

            // Handlers are reset on every bind, so a recycled row never reports goods from a
            // previous position.
            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onBuyClick(first);
                    }
                }
            });
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(first);
                    }
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the empty half's space in the row; its old text and
            // listeners stay, but an invisible view receives no taps.
            holder.itemLayout.setVisibility(View.INVISIBLE);
        }
        // The right half repeats the same steps on the second set of views; an item whose getMap2
        // is null shows only the left goods.
        final GoodsBo.GoodsInfoBo second = ((GoodsBo.GoodsInfoTwoBo) view).getMap2();
        if (second != null) {
            holder.itemLayout2.setVisibility(View.VISIBLE);
            holder.nameText2.setText(second.getName());

            String priceHtml = "￥<big>" + NumberUtil.formatMoney(second.getNowPrice()) + "</big>";
            holder.priceText2.setText(Html.fromHtml(priceHtml));
            holder.oldPriceText2.setText("￥" + NumberUtil.formatMoney(second.getOrigPrice()));
            holder.oldPriceText2.getPaint().setFlags(holder.oldPriceText2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            ImageLoader.loadImage(context, ImageUrls.getFirstProxyImageUrl(second.getImages()), R.drawable.img_goods_default, holder.photoImage2);

            holder.buyButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onBuyClick(second);
                    }
                }
            });
            holder.itemLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(second);
                    }
                }
            });
        } else {
            holder.itemLayout2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds both halves' views so one row view serves two goods.
     */
    private class GoodsViewHolder {
        LinearLayout itemLayout;
        ImageView photoImage;
        TextView nameText;
        ImageView buyButton;
        TextView priceText;
        TextView oldPriceText;

        LinearLayout itemLayout2;
        ImageView photoImage2;
        TextView nameText2;
        ImageView buyButton2;
        TextView priceText2;
        TextView oldPriceText2;
    }

    /**
     * onBuyClick comes from a half's buy icon, onItemClick from a tap on the rest of that half's
     * layout.
     */
    public interface OnGoodsClickListener {
        void onBuyClick(GoodsBo.GoodsInfoBo goods);
        void onItemClick(GoodsBo.GoodsInfoBo goods);
    }
}
