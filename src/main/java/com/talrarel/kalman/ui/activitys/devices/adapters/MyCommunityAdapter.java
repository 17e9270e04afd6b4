/*
 * Lists CommunityInfoBo entries, one row each, showing the community name and address taken
 * straight from the item.
 */
package com.talrarel.kalman.ui.activitys.devices.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.CommunityInfo;
import com.misavan.sdk.adapter.BaseListAdapter;

public class MyCommunityAdapter extends BaseListAdapter {

	public MyCommunityAdapter(Context context) {
		super(context);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.item_devices_my_community, parent,false);
	}

	/**
	 * Looks up both text views once per inflated row, so bindView can skip findViewById; the ids
	 * must exist in item_devices_my_community, or the fields stay null.
	 */
	@Override
	public Object createHolder(View view, Object r) {
		CommunityHolder holder = new CommunityHolder();
		holder.nameText = (TextView)view.findViewById(R.id.tvCommunityName);
		holder.addressText = (TextView)view.findViewById(R.id.tvCommunityAddress);
		return holder;
	}

	/**
	 * Expects each item to be a CommunityInfoBo; any other type fails the cast.
	 */
	@Override
	public void bindView(View view, Object holder, Object item, int p) {
		CommunityHolder mHolder = (CommunityHolder)holder;
		CommunityInfo.CommunityInfoBo data = (CommunityInfo.CommunityInfoBo)item;
		mHolder.nameText.setText(data.getName());
		mHolder.addressText.setText(data.getAddress());
	}
	
	class CommunityHolder{
		TextView nameText;
		TextView addressText;
	}

}
