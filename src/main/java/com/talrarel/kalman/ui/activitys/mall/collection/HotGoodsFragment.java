/*
 * Shows exactly three goods as cards, each with a cover image, name, discounted price,
 * struck-through original price and a rounded 30-day sales count, and opens the detail screen when
 * a card is tapped. The list given to newInstance travels through the fragment arguments under the
 * key "list". buildConvertData reads it back into goodsList, which onClick later indexes by card
 * position. buildConvertView must have looked up the views before buildConvertData or
 * buildListeners touch them.
 */
package com.talrarel.kalman.ui.activitys.mall.collection;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.GoodsBean;
import com.talrarel.kalman.ui.activitys.mall.GoodsDetailAct;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.ImageLoader;
import com.misavan.sdk.ui.BaseFragment;
import com.misavan.sdk.widget.view.NiceImageView;

import java.io.Serializable;
import java.util.List;

public class HotGoodsFragment extends BaseFragment implements View.OnClickListener
{
    private NiceImageView hotImage1, hotImage2, hotImage3;//商品图片
    private TextView name1, name2, name3;//商品名称
    private TextView price1, price2, price3;//商品价格
    private TextView priceOld1, priceOld2, priceOld3;//商品原价
    private TextView sold1, sold2, sold3;//销量
    /**
     * Clickable card containers. Their ids decide which list index onClick opens.
     */
    private RelativeLayout hotLayout1, hotLayout2, hotLayout3;

    /**
     * Filled from the arguments in buildConvertData. Card N shows and opens the entry at index
     * N-1.
     */
    private List<GoodsBean.GoodsInfo> goodsList;

    /**
     * Puts the list into a Bundle so it travels with the fragment's arguments. The cast needs a
     * Serializable List implementation such as ArrayList, otherwise it throws ClassCastException.
     */
    public static HotGoodsFragment newInstance(List<GoodsBean.GoodsInfo> goodsList)
    {
        HotGoodsFragment fg = new HotGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) goodsList);
        fg.setArguments(bundle);
        return fg;
    }

    /**
     * Binds the three card view sets by id, so each numbered field matches the same-numbered id in
     * act_pager_hot_item.
     */
    @Override
    protected void buildConvertView(View root, Bundle savedInstanceState)
    {
        hotLayout1 = (RelativeLayout) root.findViewById(R.id.relayHot1);
        hotImage1 = (NiceImageView) root.findViewById(R.id.imgHot1);
        name1 = (TextView) root.findViewById(R.id.tvName1);
        price1 = (TextView) root.findViewById(R.id.tvPrice1);
        priceOld1 = (TextView) root.findViewById(R.id.tvPriceOld1);
        sold1 = (TextView) root.findViewById(R.id.tvNum1);
        hotLayout2 = (RelativeLayout) root.findViewById(R.id.relayHot2);
        hotImage2 = (NiceImageView) root.findViewById(R.id.imgHot2);
        name2 = (TextView) root.findViewById(R.id.tvName2);
        price2 = (TextView) root.findViewById(R.id.tvPrice2);
        priceOld2 = (TextView) root.findViewById(R.id.tvPriceOld2);
        sold2 = (TextView) root.findViewById(R.id.tvNum2);
        hotLayout3 = (RelativeLayout) root.findViewById(R.id.relayHot3);
        hotImage3 = (NiceImageView) root.findViewById(R.id.imgHot3);
        name3 = (TextView) root.findViewById(R.id.tvName3);
        price3 = (TextView) root.findViewById(R.id.tvPrice3);
        priceOld3 = (TextView) root.findViewById(R.id.tvPriceOld3);
        sold3 = (TextView) root.findViewById(R.id.tvNum3);

    }

    @Override
    protected void buildConvertData()
    {
        //收到数据
        if (getArguments() != null)
        {
            // Unchecked cast of the value that newInstance stored under "list".
            goodsList = (List<GoodsBean.GoodsInfo>) getArguments()
                    .get("list");
        }

        // With fewer than three entries nothing is bound and the layout defaults stay. Entries
        // past the third are ignored.
        if (goodsList != null && goodsList.size() >= 3)
        {
            GoodsBean.GoodsInfo goodsInfo1 = goodsList.get(0);
            ImageLoader.load(getApplicationContext(), goodsInfo1.getCoverImage(),
                    R.drawable.img_wa_prize_default, hotImage1);
            name1.setText(goodsInfo1.getName());
            // Appending an empty string turns the price into a String before it is passed to
            // setText, whatever type the getter returns.
            price1.setText(goodsInfo1.getAfterPrice() + "");
            priceOld1.setText("¥ " + goodsInfo1.getPrice());
            // ORs the strike-through bit into the existing paint flags so the flags already set
            // stay on.
            priceOld1.getPaint().setFlags(priceOld1.getPaint().getFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            // The sales count is converted to int with 0 passed as the second argument.
            int sale1 = NumberUtil.toInt(goodsInfo1.getInOrderCount30Days(
            ), 0);
            // Below 1000 the exact count is shown. From 1000 to 9999 it is floored to hundreds:
            // 1234 / 100 = 12 gives "已售1200+件". From 10000 up it is floored to units of 万: 23456 /
            // 10000 = 2 gives "已售2万+件".
            if (sale1 < 1000)
            {
                sold1.setText("已售" + sale1 + "件");
            }
            else
            {
                if (sale1 < 10000)
                {
                    int i = sale1 / 100;
                    sold1.setText("已售" + i + "00+件");
                }
                else
                {
                    int i = sale1 / 10000;
                    sold1.setText("已售" + i + "万+件");
                }
            }

            // The second card repeats the same binding and sales rounding for index 1.
            GoodsBean.GoodsInfo goodsInfo2 = goodsList.get(1);
            ImageLoader.load(getApplicationContext(), goodsInfo2.getCoverImage(),
                    R.drawable.img_wa_prize_default, hotImage2);
            name2.setText(goodsInfo2.getName());
            price2.setText(goodsInfo2.getAfterPrice() + "");
            priceOld2.setText("¥ " + goodsInfo2.getPrice());
            priceOld2.getPaint().setFlags(priceOld2.getPaint().getFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            int sale2 = NumberUtil.toInt(goodsInfo2.getInOrderCount30Days(
            ), 0);
            if (sale2 < 1000)
            {
                sold2.setText("已售" + sale2 + "件");
            }
            else
            {
                if (sale2 < 10000)
                {
                    int i = sale2 / 100;
                    sold2.setText("已售" + i + "00+件");
                }
                else
                {
                    int i = sale2 / 10000;
                    sold2.setText("已售" + i + "万+件");
                }
            }

            // The third card repeats it for index 2.
            GoodsBean.GoodsInfo goodsInfo3 = goodsList.get(2);
            ImageLoader.load(getApplicationContext(), goodsInfo3.getCoverImage(),
                    R.drawable.img_wa_prize_default, hotImage3);
            name3.setText(goodsInfo3.getName());
            price3.setText(goodsInfo3.getAfterPrice() + "");
            priceOld3.setText("¥ " + goodsInfo3.getPrice());
            priceOld3.getPaint().setFlags(priceOld3.getPaint().getFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            int sale3 = NumberUtil.toInt(goodsInfo3.getInOrderCount30Days(
            ), 0);
            if (sale3 < 1000)
            {
                sold3.setText("已售" + sale3 + "件");
            }
            else
            {
                if (sale3 < 10000)
                {
                    int i = sale3 / 100;
                    sold3.setText("已售" + i + "00+件");
                }
                else
                {
                    int i = sale3 / 10000;
                    sold3.setText("已售" + i + "万+件");
                }
            }
        }

    }

    /**
     * Uses this fragment as the one click handler for all three cards. onClick tells them apart by
     * view id.
     */
    @Override
    protected void buildListeners()
    {
        hotLayout1.setOnClickListener(this);
        hotLayout2.setOnClickListener(this);
        hotLayout3.setOnClickListener(this);

    }

    /**
     * Maps the tapped card to index 0, 1 or 2 and passes that GoodsInfo as the "data" extra to
     * GoodsDetailAct. putExtra needs GoodsInfo to be Serializable or Parcelable.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.relayHot1:
                Intent intent1 = new Intent();
                intent1.putExtra("data", goodsList.get(0));
                startActivity(GoodsDetailAct.class, intent1);
                break;

            case R.id.relayHot2:
                Intent intent2 = new Intent();
                intent2.putExtra("data", goodsList.get(1));
                startActivity(GoodsDetailAct.class, intent2);
                break;

            case R.id.relayHot3:
                Intent intent3 = new Intent();
                intent3.putExtra("data", goodsList.get(2));
                startActivity(GoodsDetailAct.class, intent3);
                break;
            default:
                break;
        }
    }

    /**
     * Layout resource that holds the three hot-goods cards.
     */
    @Override
    protected int loadLayResId()
    {
        return R.layout.act_pager_hot_item;
    }


}
