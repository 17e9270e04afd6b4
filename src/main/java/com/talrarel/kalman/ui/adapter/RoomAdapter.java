/*
 * Lists a user's rooms: each row is inflated from my_room_item, createHolder looks up its views
 * into a RoomHolder, and bindView casts the item to a CommunityHouseQueryVO and writes its
 * position name and community name.
 */
package com.talrarel.kalman.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.RoomBean;
import com.misavan.sdk.adapter.BaseListAdapter;

public class RoomAdapter extends BaseListAdapter{
    public RoomAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater mInflater, ViewGroup parent) {
        return mInflater.inflate(R.layout.my_room_item,parent,false);
    }

    @Override
    public Object createHolder(View v, Object item) {
        RoomHolder holder=new RoomHolder();
        holder.contentView= (TextView) v.findViewById(R.id.tv_content);
        holder.communityView= (TextView) v.findViewById(R.id.tvCommunityName);
        holder.itemLayout= (LinearLayout) v.findViewById(R.id.linItem);
        holder.checkBox= (CheckBox) v.findViewById(R.id.checkbox);
        return holder;
    }

    @Override
    public void bindView(View convertView, Object holder, Object item, int position) {
        RoomHolder mholder= (RoomHolder) holder;
        // The adapter is untyped, so items must be CommunityHouseQueryVO instances; any other type
        // throws ClassCastException here.
        RoomBean.CommunityHouseQueryVO bo = (RoomBean.CommunityHouseQueryVO) item;
        mholder.contentView.setText(bo.getPositionName());
        mholder.communityView.setText(bo.getCommunityName());
    }

    /**
     * Holder filled once per row view; bindView reads it back by casting the Object it receives.
     */
    class RoomHolder{
        TextView contentView;
        TextView communityView;
        LinearLayout itemLayout;
        CheckBox checkBox;
    }
}
