/*
 * Lists cities from CityInfoBo items passed at construction: each row comes from city_item_lay,
 * its tv_base view is kept in a holder, and each bind writes the city's name.
 */
package com.talrarel.kalman.ui.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.CityInfo;
import com.misavan.sdk.adapter.BaseListAdapter;

import java.util.List;

public class CityListAdapter extends BaseListAdapter<CityInfo.CityInfoBo> {
    public CityListAdapter(Context context, List<CityInfo.CityInfoBo> datas) {
        super(context, datas);
    }

    @Override
    public View createView(LayoutInflater mInflater, ViewGroup parent) {
        return mInflater.inflate(R.layout.city_item_lay, parent, false);
    }

    @Override
    public Object createHolder(View v, CityInfo.CityInfoBo item) {
        CityListHolder holder = new CityListHolder();
        // tv_base is the only view the row needs; the holder keeps it so bindView avoids another
        // lookup.
        holder.textView = (TextView) v.findViewById(R.id.tv_base);

        return holder;
    }

    @Override
    public void bindView(View convertView, Object holder, CityInfo.CityInfoBo item, int position) {
        CityListHolder mHolder = (CityListHolder) holder;
        // Writes getName from the nested CityInfoBo type, not getCityName from CityInfo.
        mHolder.textView.setText(item.getName());
    }

    class CityListHolder {
        TextView textView;
    }

}
