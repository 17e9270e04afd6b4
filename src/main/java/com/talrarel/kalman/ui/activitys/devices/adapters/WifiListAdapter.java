/*
 * Lists Wi-Fi scan results by SSID, with a signal icon chosen from four level bands, and marks
 * networks in the 5 GHz range with a notice and the black_666 colour. createHolder saves the name
 * view's original colours so that bindView can restore them.
 */
package com.talrarel.kalman.ui.activitys.devices.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.misavan.sdk.adapter.BaseListAdapter;

public class WifiListAdapter extends BaseListAdapter {
	
	public WifiListAdapter(Context context) {
		super(context);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.item_device_wifi_list, parent,false);
	}

	@Override
	public Object createHolder(View view, Object r) {
		WifiHolder holder = new WifiHolder();
		holder.nameText = (TextView)view.findViewById(R.id.tvWifiName);
		holder.levelImage = (ImageView)view.findViewById(R.id.imgLevel);
		holder.defaultNameColors = holder.nameText.getTextColors();
		return holder;
	}

	@Override
	public void bindView(View view, Object holder, Object item, int p) {
		WifiHolder mHolder = (WifiHolder)holder;
		ScanResult data = (ScanResult)item;
		mHolder.nameText.setText(data.SSID);
		// level is in dBm; the bands are at least -50, at least -70, at least -80, and below that;
		// e.g. -75 picks img_wifi_2.
		if(data.level>=-50)
			mHolder.levelImage.setImageResource(R.drawable.img_wifi_0);
		else if(data.level>=-70)
			mHolder.levelImage.setImageResource(R.drawable.img_wifi_1);
		else if(data.level>=-80)
			mHolder.levelImage.setImageResource(R.drawable.img_wifi_2);
		else
			mHolder.levelImage.setImageResource(R.drawable.img_wifi_3);
		
		// 5GHz band
		if (data.frequency > 4900 && data.frequency < 5900) {
			// Reached for frequencies strictly between 4900 and 5900 MHz; e.g. 5180 gets the
			// suffix, while 2437 does not.
			mHolder.nameText.setText(data.SSID+"(暂不支持5GHzWifi)");
			mHolder.nameText.setTextColor(context.getResources().getColor(R.color.black_666));
		} else {
			// Restores the colours saved in createHolder, since this view may still carry the 5
			// GHz colour from a previous item.
			mHolder.nameText.setTextColor(mHolder.defaultNameColors);
		}
	}
	
	class WifiHolder{
		TextView nameText;
		ImageView levelImage;
		ColorStateList defaultNameColors;
	}

}
