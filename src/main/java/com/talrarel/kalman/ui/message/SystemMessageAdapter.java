/*
 * Binds system messages to rows with a title, a formatted time, body text and an unread dot. Each
 * MessageInfo.MessageInfoBo item sets all four views in bindView, so nothing shown by a recycled
 * row carries over to the next item.
 */
package com.talrarel.kalman.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrarel.kalman.model.bo.MessageInfo;
import com.talrarel.kalman.util.DateUtils;
import com.misavan.sdk.adapter.BaseListAdapter;

/**
 * 系统消息适配器
 * 
 */
public class SystemMessageAdapter extends BaseListAdapter {
	public SystemMessageAdapter(Context context) {
		super(context);
	}

	@Override
	public View createView(LayoutInflater layoutInflater,
			ViewGroup parent) {
		return layoutInflater.inflate(
				com.talrarel.kalman.R.layout.system_message_item, parent,
				false);
	}

	@Override
	public Object createHolder(View itemView,
			Object parent) {
		ViewHolder holder = new ViewHolder();
		holder.title = itemView.findViewById(com.talrarel.kalman.R.id.tv_title);
		holder.time = itemView.findViewById(com.talrarel.kalman.R.id.tv_time);
		holder.content = itemView.findViewById(com.talrarel.kalman.R.id.tv_content);
		holder.dot = itemView.findViewById(com.talrarel.kalman.R.id.img_dot);
		return holder;
	}

	@Override
	public void bindView(View itemView,
			Object itemHolder, Object item, int position) {
		ViewHolder holder = (ViewHolder) itemHolder;
		MessageInfo.MessageInfoBo data = (MessageInfo.MessageInfoBo) item;
		holder.title.setText(data.getTitle());
		// DateUtils.formatTime is given a minute-precision pattern, so the time shows year, month,
		// day, hour and minute with no seconds.
		holder.time.setText(DateUtils.formatTime(data.getTime(),
				"yyyy-MM-dd HH:mm"));
		holder.content.setText(data.getContext());
		// Both branches set visibility, because a reused row could still show the dot of an
		// earlier unread message.
		if (data.isRead()) {
			holder.dot.setVisibility(View.GONE);
		} else {
			holder.dot.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Filled once per row by createHolder so bindView can reach the views without repeated
	 * findViewById calls.
	 */
	class ViewHolder {
		TextView title;
		TextView time;
		TextView content;
		ImageView dot;
	}
}
