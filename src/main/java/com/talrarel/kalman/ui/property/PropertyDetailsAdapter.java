/*
 * Lists property fee deductions, one row per CommunityHouseCost.CommunityHouseCostBo, each with a
 * fixed title, its year-month text and a deducted amount. The amount is drawn in orange as a minus
 * sign followed by NumberUtil.format of the cost.
 */
package com.talrarel.kalman.ui.property;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.CommunityHouseCost;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.NumberUtil;

/**
 * 物业缴费详情信息
 *
 */
public class PropertyDetailsAdapter extends BaseListAdapter {
	public PropertyDetailsAdapter(Context context) {
		super(context);
	}

	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
		return layoutInflater.inflate(R.layout.item_poroperty_details, parent,
				false);
	}

	@Override
	public Object createHolder(View itemView, Object parent) {
		ViewHolder holder = new ViewHolder();
		holder.title = (TextView) itemView.findViewById(R.id.tv_wallet_title);
		holder.date = (TextView) itemView.findViewById(R.id.tv_wallet_date);
		holder.price = (TextView) itemView.findViewById(R.id.tv_wallet_price);
		return holder;
	}

	@Override
	public void bindView(View itemView, Object itemHolder, Object itemData, int position) {
		ViewHolder holder = (ViewHolder) itemHolder;
		CommunityHouseCost.CommunityHouseCostBo data = (CommunityHouseCost.CommunityHouseCostBo) itemData;
		// Every row carries the same title; only the date and amount vary.
		holder.title.setText("物业缴费扣除");
		holder.date.setText(data.getYearMouth());
		holder.price.setTextColor(context.getResources().getColor(R.color.orange_ff));
		// The minus sign is text placed before the formatted cost, so a cost formatted as 120.00
		// shows as -120.00.
		holder.price.setText("-" + NumberUtil.format(data.getCost()));
	}

	class ViewHolder {
		TextView title;
		TextView date;
		TextView price;
	}
}
