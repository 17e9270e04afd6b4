/*
 * Lists rooms from CommunityHouseQueryVO items. Every row shows the position name; in mode 0 it
 * also shows a call code built from the room number and the stored call phone.
 */
package com.talrarel.kalman.ui.activitys.devices.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.RoomBean;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

public class MyRoomAdapter extends BaseListAdapter {

	/**
	 * Set once in the constructor; only 0 shows the call and phone lines.
	 */
	private int mode;

	public MyRoomAdapter(Context context, int mode) {
		super(context);
		this.mode = mode;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.item_devices_my_room, parent,false);
	}

	@Override
	public Object createHolder(View view, Object r) {
		RoomHolder holder = new RoomHolder();
		holder.positionText = (TextView)view.findViewById(R.id.tvRoomName);
		holder.callText = (TextView)view.findViewById(R.id.tvCall);
		holder.mobileText = (TextView)view.findViewById(R.id.tvMobile);
		return holder;
	}

	@Override
	public void bindView(View view, Object holder, Object item, int p) {
		RoomHolder mHolder = (RoomHolder)holder;
		RoomBean.CommunityHouseQueryVO data = (RoomBean.CommunityHouseQueryVO)item;
		mHolder.positionText.setText(data.getPositionName());
		
		if(mode == 0){ 
			// The call code wraps the room number, e.g. room number 1203 gives *0*1203#.
			mHolder.callText.setText("呼叫号码：*0*"+data.getRoomNumber()+"#");
			// An empty call phone shows a not-set placeholder instead of a bare label.
			if(StringUtils.isEmpty(data.getCallPhone()))
				mHolder.mobileText.setText("手机号码：未设置");
			else
				mHolder.mobileText.setText("手机号码："+data.getCallPhone());
		}
		else {
			// In any other mode both lines are hidden rather than cleared, so the row shrinks to
			// the position name.
			mHolder.mobileText.setVisibility(View.GONE);
			mHolder.callText.setVisibility(View.GONE);
		}
	}
	
	class RoomHolder{
		TextView positionText;
		TextView callText;
		TextView mobileText;
	}

}
