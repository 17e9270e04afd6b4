/*
 * Renders a community list in which each row is either a group header or a community entry with
 * its distance. createHolder captures the name, distance and title views and both layouts;
 * bindView picks the row kind from the item's distance value and toggles the two layouts so
 * exactly one of them is shown.
 */
package com.talrarel.kalman.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.CommunityInfo;
import com.misavan.sdk.adapter.BaseListAdapter;

/**
 * 小区列表
 *
 */
public class CommunityAdapter extends BaseListAdapter<CommunityInfo.CommunityInfoBo> {
    public CommunityAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater mInflater, ViewGroup parent) {
        return mInflater.inflate(R.layout.all_community_list_item_lay,parent,false);
    }

    @Override
    public Object createHolder(View v, CommunityInfo.CommunityInfoBo item) {
        CommunityHolder holder=new CommunityHolder();
        holder.nameView= (TextView) v.findViewById(R.id.tv_name);
        holder.distanceView= (TextView) v.findViewById(R.id.tv_dis);
        holder.contentLayout= (LinearLayout) v.findViewById(R.id.ll_cont);
        holder.titleLayout= (LinearLayout) v.findViewById(R.id.ll_title);
        holder.titleView= (TextView) v.findViewById(R.id.tv_title);
        return holder;
    }

    @Override
    public void bindView(View convertView, Object holder, CommunityInfo.CommunityInfoBo item, int position) {
        CommunityHolder mholder= (CommunityHolder) holder;
        mholder.nameView.setText(item.getName());
        // A distance of -111 shows a placeholder entry: the name just set is replaced with the
        // fixed text and the distance is cleared.
        if(item.getDis()==-111){
            mholder.nameView.setText("无");
            mholder.distanceView.setText("");
            mholder.contentLayout.setVisibility(View.VISIBLE);
            mholder.titleLayout.setVisibility(View.GONE);
        }else if(item.getDis()==-222){
            mholder.contentLayout.setVisibility(View.GONE);
            mholder.titleLayout.setVisibility(View.VISIBLE);
            mholder.titleView.setText(item.getName());
        }else{
            // Any other distance is a real entry; every branch sets both layouts, so a row bound
            // earlier as a header does not keep that state.
            mholder.contentLayout.setVisibility(View.VISIBLE);
            mholder.titleLayout.setVisibility(View.GONE);
            // Values of 1000 or more are divided by 1000 and suffixed km; smaller values print
            // unchanged with m.
            if(item.getDis()>=1000){
                mholder.distanceView.setText(item.getDis()/1000+"km");
            }else{
                mholder.distanceView.setText(item.getDis()+"m");
            }
        }
    }

    class CommunityHolder{
        TextView nameView;//小区名称
        TextView distanceView;//距离多少米
        LinearLayout contentLayout;//小区信息布局
        TextView titleView;//标题
        LinearLayout titleLayout;//组item布局
    }
}
