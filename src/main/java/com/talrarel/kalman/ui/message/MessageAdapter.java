package com.talrarel.kalman.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.MessageInfo;
import com.talrarel.kalman.util.DateUtils;
import com.misavan.sdk.adapter.BaseListAdapter;

/**
 * 消息列表适配器
 * 
 */
public class MessageAdapter extends BaseListAdapter {
	public MessageAdapter(Context context) {
		super(context);
	}

	@Override
	public View createView(LayoutInflater layoutInflater,
			ViewGroup parent) {
		return layoutInflater.inflate(
				com.talrarel.kalman.R.layout.message_item_lay, parent,
				false);
	}

	@Override
	public Object createHolder(View itemView,
			Object parent) {
		ViewHolder holder = new ViewHolder();
		holder.icon = itemView.findViewById(com.talrarel.kalman.R.id.img_icon);
		holder.dot = itemView.findViewById(com.talrarel.kalman.R.id.tv_dot);
		holder.name = itemView.findViewById(com.talrarel.kalman.R.id.tv_name);
		holder.time = itemView.findViewById(com.talrarel.kalman.R.id.tv_time);
		holder.content = itemView.findViewById(com.talrarel.kalman.R.id.tv_content);
		return holder;
	}

	@Override
	public void bindView(View itemView,
			Object itemHolder, Object item, int position) {
		ViewHolder holder = (ViewHolder) itemHolder;
		MessageInfo.MessageInfoBo data = (MessageInfo.MessageInfoBo) item;

		// Only types 10 (system) and 20 (order) set the name and icon. Any other type leaves
		// whatever the reused view already shows.
		switch (data.getType()) {
		case 10:// 系统消息

			holder.name.setText("系统消息");
			holder.icon.setImageResource(R.drawable.img_message_system);
			break;
		case 20:// 订单消息
			holder.name.setText("订单消息");
			holder.icon.setImageResource(R.drawable.img_message_order);
			break;
		}
		holder.content.setText(data.getContext());
		// Time is shown to the minute, in year-month-day hour:minute form.
		holder.time.setText(DateUtils.formatTime(data.getTime(),
				"yyyy-MM-dd HH:mm"));
		// The dot carries the unread count. It is INVISIBLE rather than GONE, so its space stays
		// reserved and rows do not shift between read and unread.
		if (data.getUnReadNum() > 0) {
			holder.dot.setVisibility(View.VISIBLE);
			holder.dot.setText(data.getUnReadNum() + "");
		} else {
			holder.dot.setVisibility(View.INVISIBLE);
		}

	}

	class ViewHolder {
		ImageView icon;
		TextView dot;
		TextView name;
		TextView time;
		TextView content;
	}
}
