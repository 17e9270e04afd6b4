/*
 * Binds community entries to list rows in which some entries act as section headers. A dis value
 * of -111, -222 or -333 hides the content layout and shows a title row with a fixed text for that
 * value; any other value shows the community's name and address. createView inflates the row,
 * createHolder caches its child views, and bindView fills them for one item.
 */
package com.talrarel.kalman.ui.activitys.livepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.PayCommunityInfo;
import com.misavan.sdk.adapter.BaseListAdapter;

public class CommunityAdapter extends BaseListAdapter {
    public CommunityAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.property_community_item, parent, false);
    }

    @Override
    public Object createHolder(View convertView, Object dataObject) {
        CommunityHolder holder = new CommunityHolder();
        holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.lin_content);
        holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.lin_title);
        holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
        holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
        holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
        return holder;
    }

    @Override
    public void bindView(View convertView, Object childHolder, Object item, int position) {
        CommunityHolder holder = (CommunityHolder) childHolder;
        PayCommunityInfo.PayCommunityInfoBo communityBo = (PayCommunityInfo.PayCommunityInfoBo) item;
        if (communityBo.getDis() == -111) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.titleText.setText("我的社区");
        } else if (communityBo.getDis() == -222) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.titleText.setText("所有社区");
        } else if (communityBo.getDis() == -333) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.titleText.setText("搜索结果");
        } else {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.titleLayout.setVisibility(View.GONE);
            holder.nameText.setText(communityBo.getName());
            holder.addressText.setText(communityBo.getAddress());
        }
    }

    /**
     * Caches the row's child views so that bindView does not look them up again.
     */
    class CommunityHolder {
        LinearLayout contentLayout;
        LinearLayout titleLayout;
        TextView nameText;
        TextView addressText;
        TextView titleText;
    }
}
