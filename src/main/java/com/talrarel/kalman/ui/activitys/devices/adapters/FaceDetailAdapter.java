/*
 * Binds Face.FaceBo items into rows that show a person's name and the review status of their face
 * image, as a text label with a matching icon to its left.
 */
package com.talrarel.kalman.ui.activitys.devices.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.Face;
import com.misavan.sdk.adapter.BaseListAdapter;

public class FaceDetailAdapter extends BaseListAdapter{

	public FaceDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.item_face_detail, parent,false);
	}

	@Override
	public Object createHolder(View view, Object r) {
		FaceHolder holder = new FaceHolder();
		holder.nameText = (TextView)view.findViewById(R.id.tvName);
		holder.stateText = (TextView)view.findViewById(R.id.tvState);
		return holder;
	}

	@Override
	public void bindView(View view, Object holder, Object item, int p) {
		FaceHolder mHolder = (FaceHolder)holder;
		Face.FaceBo data = (Face.FaceBo)item;
		mHolder.nameText.setText(data.getName());
		Drawable img = null;
		// headState 0 maps to the pending label, 1 to passed and 2 to rejected; any other value
		// falls back to the same label and icon as 0, so img is always assigned before it is used
		// below.
		switch (data.getHeadState()) {
		case 0:
			mHolder.stateText.setText("审核中");
			img = context.getResources().getDrawable(R.drawable.img_face_state_0);
			break;
		case 1:
			mHolder.stateText.setText("已通过");
			img = context.getResources().getDrawable(R.drawable.img_face_state_1);
			break;
		case 2:
			mHolder.stateText.setText("未通过");
			img = context.getResources().getDrawable(R.drawable.img_face_state_2);
			break;
		default:
			mHolder.stateText.setText("审核中");
			img = context.getResources().getDrawable(R.drawable.img_face_state_0);
			break;
		}
		// Bounds sized to the icon's minimum dimensions are needed for setCompoundDrawables to
		// draw it.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		mHolder.stateText.setCompoundDrawables(img, null, null, null);
	}
	
	class FaceHolder{
		TextView nameText;
		TextView stateText;
	}

}
