/*
 * Lists notices: each row is inflated from fragment_notice_list_item_lay, its title and time views
 * are kept in a NoticeHolder, and each bind writes the notice title and its creation date.
 */
package com.talrarel.kalman.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.Notice;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.DateUtils;

/**
 * 消息列表
 */
public class NoticeAdapter extends BaseListAdapter<Notice.NoticeBo> {
    public NoticeAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater mInflater, ViewGroup parent) {
        // Inflated without a parent, so the layout root's own layout parameters are not applied.
        return mInflater.inflate(R.layout.fragment_notice_list_item_lay, null);
    }

    @Override
    public Object createHolder(View v, Notice.NoticeBo item) {
        NoticeHolder holder = new NoticeHolder();
        holder.titleView = (TextView) v.findViewById(R.id.tv_title);
        holder.timeView = (TextView) v.findViewById(R.id.tv_time);
        return holder;
    }

    @Override
    public void bindView(View convertView, Object holder, Notice.NoticeBo item, int position) {
        NoticeHolder mholder = (NoticeHolder) holder;
        mholder.titleView.setText(item.getTitle());
        // Formats the creation date as yyyy-MM-dd HH:mm, with minutes but no seconds.
        mholder.timeView.setText(DateUtils.format(item.getCreateDate(), "yyyy-MM-dd HH:mm"));
    }

    class NoticeHolder {
        TextView titleView;
        TextView timeView;
    }
}
