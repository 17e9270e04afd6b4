/*
 * Lists family members for the QR feature, each row showing a user name and a round head image.
 * createHolder caches the two views and bindView fills them from a QrFamilyInfo.QrFamilyInfoBo
 * item.
 */
package com.talrarel.kalman.ui.qrfamily;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.QrFamilyInfo;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.ImageLoader;

/**
 * 二维码家人适配器
 * 
 */
public class QrFamilyAdapter extends BaseListAdapter {
	public QrFamilyAdapter(Context context) {
		super(context);
	}

	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
		return layoutInflater
				.inflate(R.layout.item_qr_family, parent, false);
	}

	@Override
	public Object createHolder(View itemView, Object parent) {
		ViewHolder holder = new ViewHolder();
		holder.photo = itemView.findViewById(R.id.img_photo);
		holder.name = itemView.findViewById(R.id.tv_name);
		return holder;
	}

	@Override
	public void bindView(View itemView, Object itemHolder, Object emt, int position) {
		ViewHolder holder = (ViewHolder) itemHolder;
		QrFamilyInfo.QrFamilyInfoBo data = (QrFamilyInfo.QrFamilyInfoBo) emt;
		holder.name.setText(data.getUserName());
		// loadRound shows the head image in a round shape, and ImageLoader is given
		// img_default_head_round as the placeholder.
		ImageLoader.loadRound(context, data.getHeadImage(),
				com.talrarel.kalman.R.drawable.img_default_head_round, holder.photo);
	}

	class ViewHolder {
		ImageView photo;
		TextView name;
	}
}
