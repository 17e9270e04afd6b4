/*
 * Shows monthly house costs, each row with a check box, and keeps the ids of checked rows in a
 * list the caller can read or replace. bindView checks a box when its item id is in selectedIds
 * and attaches a click handler that adds or removes the id, rebinds the list and then calls the
 * CheckListener so the owner can react to the new selection.
 */
package com.talrarel.kalman.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.CommunityHouseCost;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class CommunityHouseCostAdapter extends BaseListAdapter<CommunityHouseCost.CommunityHouseCostBo> {

    private CheckListener listener;
    /**
     * Ids of checked items; null until set or until the first click creates it, and null is
     * treated as nothing checked.
     */
    private List<String> selectedIds;

    public List<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Stores the given list itself, so later clicks change the caller's list as well.
     */
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public CommunityHouseCostAdapter(Context context, CheckListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View createView(LayoutInflater mInflater, ViewGroup parent) {
        return mInflater.inflate(R.layout.fragment_commmunity_house_cost_item_lay, null);
    }

    @Override
    public Object createHolder(View v, CommunityHouseCost.CommunityHouseCostBo item) {
        CostHolder holder = new CostHolder();
        holder.checkBox = (CheckBox) v.findViewById(R.id.rb_ck);
        holder.timeView = (TextView) v.findViewById(R.id.tv_time);
        holder.moneyView = (TextView) v.findViewById(R.id.tv_money);
        return holder;
    }

    @Override
    public void bindView(View convertView, Object holder, final CommunityHouseCost.CommunityHouseCostBo item, int position) {
        CostHolder mholder = (CostHolder) holder;
        mholder.timeView.setText(item.getYearMouth());
        mholder.moneyView.setText(NumberUtil.format(item.getCost()));
        // Both states are set explicitly so a row bound again shows only its own item's state.
        if((selectedIds!=null)&&(selectedIds.contains(item.getId()))){
            mholder.checkBox.setChecked(true);
        }else{
            mholder.checkBox.setChecked(false);
        }
        mholder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox ckView= (CheckBox) v;
                if(selectedIds==null){
                    selectedIds=new ArrayList<String>();
                }
                // The box has already toggled when onClick runs, so isChecked is the new state;
                // remove drops one matching id.
                if(ckView.isChecked()){
                    selectedIds.add(item.getId());
                }else{
                    selectedIds.remove(item.getId());
                }
                // The listener is called after selectedIds is updated, so getSelectedIds already
                // reflects this click.
                notifyDataSetChanged();
                if(listener!=null){
                    listener.onCheckChanged();
                }
            }
        });
    }

    /**
     * Implemented by the owner to hear about each check click; it takes no arguments, so the owner
     * reads getSelectedIds for the result.
     */
    public interface CheckListener {
        void onCheckChanged();
    }

    class CostHolder {
        CheckBox checkBox;
        TextView timeView;
        TextView moneyView;
    }
}
