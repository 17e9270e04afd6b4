/*
 * Lists addresses as rows that show one position name each, choosing between two row layouts by a
 * type fixed at construction, and reports every row as disabled.
 */
package com.talrarel.kalman.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.Face;
import com.misavan.sdk.adapter.BaseListAdapter;

/**
 * 住址列表
 */
public class HouseAdapter extends BaseListAdapter {
    /**
     * 1 selects family_item_info and any other value selects hourse_item; both layouts must
     * contain tv_address, since createHolder looks it up in either.
     */
    private  int houseType=0;

    public HouseAdapter(Context context,int houseType) {
        super(context);
        this.houseType=houseType;
    }

    @Override
    public View createView(LayoutInflater mInflater, ViewGroup parent) {
        if(houseType==1){
            return  mInflater.inflate(R.layout.family_item_info,parent,false);
        }else{
            return mInflater.inflate(R.layout.hourse_item, parent, false);
        }
    }

    @Override
    public Object createHolder(View v, Object item) {
        HouseHolder holder = new HouseHolder();
        holder.addressView = (TextView) v.findViewById(R.id.tv_address);
        return holder;
    }

    @Override
    public void bindView(View convertView, Object holder, Object item, int position) {
        HouseHolder mHolder = (HouseHolder) holder;
        Face.FaceBo.HouseBo bo = (Face.FaceBo.HouseBo) item;
        mHolder.addressView.setText(bo.getPositionName());
    }

    /**
     * Together with isEnabled returning false for every position, ListView treats the rows as not
     * clickable and not selectable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    class HouseHolder {
        TextView addressView;//地址
    }
}
