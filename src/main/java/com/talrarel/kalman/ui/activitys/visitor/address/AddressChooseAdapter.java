/*
 * A multi-select list adapter for HardInfoFamilyQueryVo rows that shows each name and keeps the
 * chosen items in selectedItems. Rows whose activate state is 0 are greyed out and disabled. Once
 * anything is selected, only active rows whose WaveCmtCode matches that of the first selected item
 * stay enabled. Each click toggles the row and calls notifyDataSetChanged, so every visible row
 * runs bindView again and is checked against the new first item.
 */
package com.talrarel.kalman.ui.activitys.visitor.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.HardAuthKey.HardInfoFamilyQueryVo;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressChooseAdapter extends BaseListAdapter{
    /**
     * Order matters: index 0 is the reference whose code decides which rows stay selectable.
     * contains and remove rely on the element type's equals.
     */
    private List<HardInfoFamilyQueryVo> selectedItems = new ArrayList<HardInfoFamilyQueryVo>();

    public AddressChooseAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.address_choose_item,parent,false);
    }

    @Override
    public Object createHolder(View contentView, Object object) {
        ViewHolder viewHolder  = new ViewHolder();
        viewHolder.backgroundView = (RelativeLayout) contentView.findViewById(R.id.relayBackground);
        viewHolder.nameView = (TextView) contentView.findViewById(R.id.tvLockName);
        viewHolder.unActiveView = (TextView) contentView.findViewById(R.id.tvUnActive);
        return viewHolder;
    }

    @Override
    public void bindView(View convertView, Object holderObject, Object object, int position) {
        final ViewHolder holder = (ViewHolder) holderObject;
        final HardInfoFamilyQueryVo info = (HardInfoFamilyQueryVo) object;

        holder.nameView.setText(info.getName());
        // Rows are recycled, so the selected state is restored from the list on every bind rather
        // than kept on the view.
        holder.backgroundView.setSelected(selectedItems.contains(info));
        if(info.getActivateState()== 0){ // 未激活
            holder.unActiveView.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.black_666));
            holder.backgroundView.setBackgroundResource(R.drawable.shape_gray_aaaaaa_corner);
            holder.backgroundView.setEnabled(false);
        }else{
            holder.unActiveView.setVisibility(View.GONE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
            // For example, if the first selected code is "A", rows with "A" stay enabled while
            // rows with "B" or an empty code are greyed out. An empty code on either side counts
            // as a mismatch.
            if(selectedItems.size()>0){ //有记录，只能选与第一项code相同的
                String code1 = selectedItems.get(0).getWaveCmtCode();
                if(!StringUtils.isEmpty(code1)&&!StringUtils.isEmpty(info.getWaveCmtCode())&&code1.equals(info.getWaveCmtCode())){
                    holder.backgroundView.setBackgroundResource(R.drawable.selector_area_item_bg);
                    holder.backgroundView.setEnabled(true);
                }else { //code不相等
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.black_666));
                    holder.backgroundView.setBackgroundResource(R.drawable.shape_gray_aaaaaa_corner);
                    holder.backgroundView.setEnabled(false);
                }
            }else{  //无记录
                holder.backgroundView.setBackgroundResource(R.drawable.selector_area_item_bg);
                holder.backgroundView.setEnabled(true);
            }
        }
        // The listener is set again on each bind because a recycled row may now hold a different
        // info. If the first selected item is removed, the next one becomes the reference on the
        // following rebind.
        holder.backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.backgroundView.isSelected()){
                    holder.backgroundView.setSelected(false);
                    selectedItems.remove(info);
                }else
                {
                    holder.backgroundView.setSelected(true);
                    selectedItems.add(info);
                }
                notifyDataSetChanged();
            }
        });
    }
    /**
     * Holds the three views looked up once in createHolder, so bindView does no findViewById
     * calls.
     */
    class ViewHolder{
        RelativeLayout backgroundView;
        TextView nameView,unActiveView;
    }
    /**
     * Returns the live list, so callers that change it also change what the adapter shows as
     * selected.
     */
    public List<HardInfoFamilyQueryVo> getSelectedItems(){
        return selectedItems;
    }
}
