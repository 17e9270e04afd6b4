/*
 * Shows unpaid fee items with type, formatted amount, structure name, id and remark, and a check
 * image chosen from each item's own isCheck flag rather than from a selection kept in the adapter.
 * The adapter is typed to PropertyCostInfo, so createHolder and bindView receive items without
 * casting, and it changes no item state itself.
 */
package com.talrarel.kalman.ui.activitys.livepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.PropertyCostBean;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.NumberUtil;

public class UnpaidCostAdapter extends BaseListAdapter<PropertyCostBean.PropertyCostInfo> {

    public UnpaidCostAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_property_unpaid, parent, false);
    }

    @Override
    public Object createHolder(View convertView, PropertyCostBean.PropertyCostInfo dataObject) {

        UnpaidCostHolder costHolder = new UnpaidCostHolder();
        costHolder.checkImage = (ImageView) convertView.findViewById(R.id.imgCheck);
        costHolder.nameText = (TextView) convertView.findViewById(R.id.tvName);
        costHolder.moneyText = (TextView) convertView.findViewById(R.id.tvMoney);
        costHolder.addressText = (TextView) convertView.findViewById(R.id.tvAddress);
        costHolder.numText = (TextView) convertView.findViewById(R.id.tvNum);
        costHolder.remarkText = (TextView) convertView.findViewById(R.id.tvRemark);
        return costHolder;
    }

    @Override
    public void bindView(View convertView, Object childHolder, PropertyCostBean.PropertyCostInfo item, int position) {
        UnpaidCostHolder costHolder = (UnpaidCostHolder) childHolder;
        costHolder.nameText.setText(item.getCostType());//物业费类型
        // The amount goes through NumberUtil.formatMoney before the currency sign and a space are
        // put in front.
        String money = "¥ " + NumberUtil.formatMoney(item.getCostMoney());
        costHolder.moneyText.setText(money);//物业费金额
        costHolder.addressText.setText(item.getStructureName());//地址
        costHolder.numText.setText(item.getId());//物业ID号
        costHolder.remarkText.setText(item.getCostRemark());//备注
        // The image is set in both branches, so a reused row never keeps another item's check
        // state.
        if (item.isCheck()) {
            costHolder.checkImage.setImageResource(R.drawable.img_face_pay_check);
        } else {
            costHolder.checkImage.setImageResource(R.drawable.img_face_pay_uncheck);
        }
    }


    /**
     * Caches the six child views found once in createHolder, for bindView to fill.
     */
    class UnpaidCostHolder {
        ImageView checkImage;
        TextView nameText;
        TextView moneyText;
        TextView addressText;
        TextView numText;
        TextView remarkText;
    }
}
