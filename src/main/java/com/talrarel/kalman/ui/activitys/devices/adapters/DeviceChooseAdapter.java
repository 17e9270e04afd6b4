/*
 * Fills device-picker rows from HardInfoFamilyQueryVo items: createView inflates the row,
 * createHolder caches its five child views in a DeviceHolder, and bindView writes one item into
 * them. The mode given to the constructor decides which name is shown and, for mode -1, adds the
 * activation state and the sync panel. Each bound row also reports where a finger first presses
 * down to the OnTouchDownListener in listener, when one is set.
 */
package com.talrarel.kalman.ui.activitys.devices.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.DateUtils;

public class DeviceChooseAdapter extends BaseListAdapter {

	/**
	 * May be null; the touch handler checks it before each call.
	 */
	OnTouchDownListener listener;
	/**
	 * Fixed at construction; 0 and 1 always show the device name, -1 adds state and sync details,
	 * and other values switch some types to the group name.
	 */
	int mode;

	public DeviceChooseAdapter(Context context, int mode) {
		super(context);
		this.mode = mode;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.item_device_choose, parent,false);
	}

	@Override
	public Object createHolder(View view, Object r) {
		DeviceHolder holder = new DeviceHolder();
		holder.nameText = (TextView)view.findViewById(R.id.tvDeviceName);
		holder.stateText = (TextView)view.findViewById(R.id.tv_dev_state);
		holder.updateTimeText = (TextView)view.findViewById(R.id.tvUpdateTime);
		holder.syncText = (TextView)view.findViewById(R.id.tvSyncState);
		holder.rightLayout = (LinearLayout)view.findViewById(R.id.lin_device_right);
		return holder;
	}

	@Override
	public void bindView(View view, Object holder, Object item, int p) {
		DeviceHolder mHolder = (DeviceHolder)holder;
		HardAuthKey.HardInfoFamilyQueryVo data = (HardAuthKey.HardInfoFamilyQueryVo)item;
		if (mode == 0 || mode == 1) {
			mHolder.nameText.setText(data.getName());
		} else {
			// Outside modes 0 and 1, only types 15 and 12 keep the device name; e.g. a type 13
			// item shows its group name instead.
			if (data.getType() == 15 || data.getType() == 12) {
				mHolder.nameText.setText(data.getName());
			} else
				mHolder.nameText.setText(data.getGroupName());
		}
		// Types 12 and 15 get the lock label; type 13 and every other type get the access label.
		// Each branch sets rightLayout visibility, because a row view may be reused while still
		// showing the panel from an earlier item.
		switch (data.getType()) {
		case 12:
			mHolder.rightLayout.setVisibility(View.GONE);
			if (mode == -1)
				mHolder.stateText.setText("家庭锁" + " - " + data.getActivateStateName());
			else
				mHolder.stateText.setText("家庭锁");
			break;
		case 13:
			mHolder.rightLayout.setVisibility(View.GONE);
			if (mode == -1)
				mHolder.stateText.setText("门禁" + " - " + data.getActivateStateName());
			else
				mHolder.stateText.setText("门禁");
			break;
		case 15:
			if (mode == -1) {
				mHolder.rightLayout.setVisibility(View.VISIBLE);
				// needSync 0 means already synced; any other value shows the pending icon and
				// text.
				if (data.getNeedSync() == 0) {
					Drawable drawable = context.getResources().getDrawable(R.drawable.img_device_have_sync); // 已同步图片
					// setCompoundDrawables draws nothing without bounds, so the drawable's minimum
					// size is applied first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					mHolder.syncText.setCompoundDrawables(drawable, null, null, null);
					mHolder.syncText.setText("已同步");
				} else {
					Drawable drawable = context.getResources().getDrawable(R.drawable.img_device_need_sync); // 待同步图片
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					mHolder.syncText.setCompoundDrawables(drawable, null, null, null);
					mHolder.syncText.setText("待同步");
				}
				// A date of 0 or below counts as absent; positive values are formatted to the
				// minute.
				if (data.getLastActiveDate() > 0)
					mHolder.updateTimeText.setText("数据更新：" + DateUtils.formatDate(data.getLastActiveDate(), "yyyy-MM-dd HH:mm"));
				else
					mHolder.updateTimeText.setText("暂无更新时间");
			} else {
				mHolder.rightLayout.setVisibility(View.GONE);
			}

			if (mode == -1)
				mHolder.stateText.setText("家庭锁" + " - " + data.getActivateStateName());
			else
				mHolder.stateText.setText("家庭锁");
			break;
		default:
			mHolder.rightLayout.setVisibility(View.GONE);
			if (mode == -1)
				mHolder.stateText.setText("门禁" + " - " + data.getActivateStateName());
			else
				mHolder.stateText.setText("门禁");
			break;
		}

		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Action 0 is MotionEvent.ACTION_DOWN, so only the start of a gesture is reported,
				// with coordinates relative to the row.
				if ((event.getAction() == 0) && null != listener) {
					listener.onTouchDown(event.getX(), event.getY());
				}
				// Returning false leaves the event unconsumed, so the row's normal click handling
				// still runs.
				return false;
			}
		});
	}

	public interface OnTouchDownListener {
		void onTouchDown(float f, float f0);
	}

	class DeviceHolder {
		TextView nameText;
		TextView stateText;
		TextView syncText;
		TextView updateTimeText;
		LinearLayout rightLayout;
	}
}
