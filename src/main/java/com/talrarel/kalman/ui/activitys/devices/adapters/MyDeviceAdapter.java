/*
 * Shows each family device as a row with its name, its activation state text and a product
 * picture. The picture is loaded through ImageLoader, with the img_device_logo drawable passed
 * alongside the image reference.
 */
package com.talrarel.kalman.ui.activitys.devices.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.ImageLoader;

public class MyDeviceAdapter extends BaseListAdapter {

	
	public MyDeviceAdapter(Context context) {
		super(context);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.item_my_device, parent, false);
	}

	/**
	 * Caches the two labels and the product ImageView once per row, so bindView can reuse them.
	 */
	@Override
	public Object createHolder(View view, Object r) {
		MyDeviceHolder holder = new MyDeviceHolder();
		holder.nameText = (TextView)view.findViewById(R.id.tvName);
		holder.stateText = (TextView)view.findViewById(R.id.tvState);
		holder.imageView = (ImageView)view.findViewById(R.id.imgProduct);
		return holder;
	}

	/**
	 * The item must be a HardInfoFamilyQueryVo, the same type the device picker adapter binds.
	 */
	@Override
	public void bindView(View view, Object holder, Object item, int p) {
		HardAuthKey.HardInfoFamilyQueryVo data = (HardAuthKey.HardInfoFamilyQueryVo)item;
		MyDeviceHolder mHolder = (MyDeviceHolder)holder;
		mHolder.nameText.setText(data.getName());
		mHolder.stateText.setText(data.getActivateStateName());
		
		ImageLoader.loadImage(context, data.getProductImage(), R.drawable.img_device_logo, mHolder.imageView);
	}
	
	class MyDeviceHolder{
		TextView stateText;
		TextView nameText;
		ImageView imageView;
	}
	
}
