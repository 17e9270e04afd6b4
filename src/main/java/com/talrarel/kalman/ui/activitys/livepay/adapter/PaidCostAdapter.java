/*
 * Shows paid fee items as rows of fee type and amount. The adapter is typed to PropertyCostInfo,
 * so createHolder and bindView receive items without casting.
 */
package com.talrarel.kalman.ui.activitys.livepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.PropertyCostBean;
import com.misavan.sdk.adapter.BaseListAdapter;

public class PaidCostAdapter extends BaseListAdapter<PropertyCostBean.PropertyCostInfo> {


    public PaidCostAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_property_cost_paid,parent,false);
    }

    @Override
    public Object createHolder(View convertView, PropertyCostBean.PropertyCostInfo dataObject) {
        PaidCostHolder costHolder = new PaidCostHolder();
        costHolder.nameText = (TextView) convertView.findViewById(R.id.tvName);
        costHolder.moneyText = (TextView) convertView.findViewById(R.id.tvMoney);
        return costHolder;
    }

    @Override
    public void bindView(View convertView, Object childHolder, PropertyCostBean.PropertyCostInfo item, int position) {
        PaidCostHolder costHolder = (PaidCostHolder) childHolder;
        costHolder.nameText.setText(item.getCostType());
        // The amount is printed as getCostMoney returns it, after the currency sign and a space,
        // with no NumberUtil formatting.
        costHolder.moneyText.setText("¥ "+item.getCostMoney());
    }

    /**
     * Holds the row's two text views, found once in createHolder.
     */
    class PaidCostHolder{
        TextView nameText;
        TextView moneyText;
    }
}
