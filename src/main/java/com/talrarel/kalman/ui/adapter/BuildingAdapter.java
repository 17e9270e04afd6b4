/*
 * Fills a list of buildings: each row is inflated from building_control_item, its two text views
 * are looked up once into a BuildingHolder, and each bind writes the building's community name
 * into the main line and its position name into the secondary line.
 */
package com.talrarel.kalman.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.BuildingInfo;
import com.misavan.sdk.adapter.BaseListAdapter;

/**
 * 楼栋列表的适配器
 */
public class BuildingAdapter extends BaseListAdapter<BuildingInfo.Building>{
    public BuildingAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater mInflater, ViewGroup parent) {
        // Inflates against the parent so the row gets layout parameters for it, but with attach
        // set to false so the list adds the row itself.
        return mInflater.inflate(R.layout.building_control_item,parent,false);
    }

    @Override
    public Object createHolder(View v, BuildingInfo.Building item) {
        BuildingHolder holder=new BuildingHolder();
        holder.nameView= (TextView) v.findViewById(R.id.tv_name);
        holder.subNameView= (TextView) v.findViewById(R.id.tv_sub_name);
        return holder;
    }

    @Override
    public void bindView(View convertView, Object holder, BuildingInfo.Building item, int position) {
        BuildingHolder mholder= (BuildingHolder) holder;
        mholder.nameView.setText(item.getCommunityName());
        mholder.subNameView.setText(item.getPostionName());
    }

    class BuildingHolder{
        TextView nameView;
        TextView subNameView;
    }
}
