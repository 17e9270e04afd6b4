/*
 * Lists saved addresses: each row shows a contact name, a mobile number and one address line built
 * from the region name and the street address.
 */
package com.talrarel.kalman.ui.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.AddressInfo;
import com.misavan.sdk.adapter.BaseListAdapter;

//地址列表的适配器
public class AddressAdapter extends BaseListAdapter{
    public AddressAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater mInflater, ViewGroup parent) {
        return  mInflater.inflate(R.layout.address_list_item,parent,false);
    }

    @Override
    public Object createHolder(View v, Object item) {
        AddressHolder holder=new AddressHolder();
        holder.nameView= (TextView) v.findViewById(R.id.tv_name);
        holder.phoneView= (TextView) v.findViewById(R.id.tv_phone);
        holder.addressView= (TextView) v.findViewById(R.id.tv_address);
        return holder;
    }

    @Override
    public void bindView(View convertView, Object holder, Object item, int position) {
        AddressHolder mholder= (AddressHolder) holder;
        // Items must be AddressInfoBo; the untyped base hands them in as Object.
        AddressInfo.AddressInfoBo info= (AddressInfo.AddressInfoBo) item;
        mholder.nameView.setText(info.getName());
        mholder.phoneView.setText(info.getMobile());
        // Joins the two parts with a full-width comma; a null part appears as the text null
        // through string concatenation.
        mholder.addressView.setText(info.getAllName()+"，"+info.getAddress());
    }

    public View createItemView(LayoutInflater mInflater, Object item) {
        return null;
    }

    /**
     * Private holder keeping the three text views found in createHolder.
     */
    private class AddressHolder{
        TextView nameView;//姓名
        TextView phoneView;//电话
        TextView addressView;//地址
    }
}
