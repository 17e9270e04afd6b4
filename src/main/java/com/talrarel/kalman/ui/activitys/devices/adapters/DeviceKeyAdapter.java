/*
 * Shows each DeviceButtonBean as a single TextView cell whose icon, taken from the bean's drawable
 * resource id, sits above its name, with a 5 dp gap converted to pixels for the screen's density.
 */
package com.talrarel.kalman.ui.activitys.devices.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.DeviceButtonBean;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.DeviceInfo;

public class DeviceKeyAdapter extends BaseListAdapter {

	public DeviceKeyAdapter(Context context) {
		super(context);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.item_my_key, parent,false);
	}

	@Override
	public Object createHolder(View view, Object r) {
		KeyHolder holder = new KeyHolder();
		holder.contentText = (TextView)view.findViewById(R.id.tvContent);
		return holder;
	}

	@Override
	public void bindView(View view, Object holder, Object item, int p) {
		KeyHolder mHolder = (KeyHolder)holder;
		DeviceButtonBean data = (DeviceButtonBean)item;
		// The bean's image id must resolve to a drawable; the bounds set next are required,
		// because setCompoundDrawables uses them as the drawn size.
		Drawable drawable = context.getResources().getDrawable(data.getImgResource()); //获取资源文件中的图片
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置被显示的区域
		mHolder.contentText.setText(data.getName());
		mHolder.contentText.setCompoundDrawables(null, drawable, null, null); //画上去
		mHolder.contentText.setCompoundDrawablePadding(DeviceInfo.dpToPx(context, 5.0F)); //控制图文之间的距离
	}
	
	
	class KeyHolder{
		TextView contentText;
	}
}
