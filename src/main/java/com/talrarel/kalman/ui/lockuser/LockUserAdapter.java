/*
 * Lists lock users, one row per LockInfo.LockInfoBo, showing the mobile number and a role label
 * beside it. BaseListAdapter drives the calls: createView inflates a row, createHolder caches its
 * two text views, and bindView fills them for each position. When the adapter is built with
 * deletable set, manager and member rows get an icon and a click that passes the row's item to the
 * OnDeleteListener given to the constructor. Owner rows never get one. The adapter only reports
 * the chosen user, and the caller decides what deleting means.
 */
package com.talrarel.kalman.ui.lockuser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarel.kalman.model.bo.LockInfo;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.DeviceInfo;

/**
 * 门锁用户信息
 * 
 */
public class LockUserAdapter extends BaseListAdapter {
	/**
	 * Fixed at construction; when false, no row gets a delete click or icon, and manager and
	 * member rows show plain role labels.
	 */
	boolean deletable;

	public LockUserAdapter(Context context, OnDeleteListener listener, boolean deletable) {
		super(context);
		this.listener=listener;
		this.deletable=deletable;
	}

	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
		return layoutInflater.inflate(
				com.talrarel.kalman.R.layout.item_lock_user, parent, false);
	}

	@Override
	public Object createHolder(View itemView, Object parent) {
		ViewHolder holder = new ViewHolder();
		holder.phone = itemView.findViewById(com.talrarel.kalman.R.id.tv_phone);
		holder.delete = itemView.findViewById(com.talrarel.kalman.R.id.tv_delete);
		return holder;
	}

	@Override
	public void bindView(View itemView, Object itemHolder, Object itemData, int position) {
		ViewHolder holder = (ViewHolder) itemHolder;
		final LockInfo.LockInfoBo data = (LockInfo.LockInfoBo) itemData;
		holder.phone.setText(data.getMobile());
		// Clears the icon and click left from an earlier item, since a reused row may have shown a
		// deletable entry and would otherwise keep it.
		holder.delete.setCompoundDrawables(null, null, null, null);
		holder.delete.setOnClickListener(null);
		// The owner check comes first, so an entry that is both owner and manager is shown as
		// owner and cannot be deleted.
		if (data.isOwner()){
			holder.delete.setText("业主");
		}else if(data.isManager()){
			if (deletable){
				holder.delete.setText("删除管理员");
				Drawable deleteDrawable =  context.getResources().getDrawable(com.talrarel.kalman.R.drawable.img_lock_user_delete);
				// setCompoundDrawables draws nothing for a drawable without bounds, so a 40 by 40
				// pixel box is set first.
				deleteDrawable.setBounds(0, 0, 40, 40);
				holder.delete.setCompoundDrawables(deleteDrawable, null, null, null);
				holder.delete.setCompoundDrawablePadding(DeviceInfo.dpToPx(context, 5.0F));
				holder.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each bind makes a new listener capturing this item, so a tap reports the
						// user the row currently shows.
						listener.onDelete(data);
					}
				});
			}else{
				holder.delete.setText("管理员");
			}
		}else {
			if (deletable){
				holder.delete.setText("删除成员");
				Drawable deleteDrawable =  context.getResources().getDrawable(com.talrarel.kalman.R.drawable.img_lock_user_delete);
				deleteDrawable.setBounds(0, 0, 40, 40);
				holder.delete.setCompoundDrawables(deleteDrawable, null, null, null);
				holder.delete.setCompoundDrawablePadding(DeviceInfo.dpToPx(context, 5.0F));
				holder.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onDelete(data);
					}
				});
			}else{
				holder.delete.setText("成员");
			}
		}
	}

	/**
	 * Called directly from delete clicks, so a deletable adapter must be given a non-null
	 * listener.
	 */
	private OnDeleteListener listener;

	public interface OnDeleteListener {
		public void onDelete(LockInfo.LockInfoBo user);
	}

	class ViewHolder {
		TextView phone;
		TextView delete;
	}
}
