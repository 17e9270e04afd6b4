/*
 * Shows CityInfo items as single text lines by writing each city name into tvText of the text_item
 * layout, with the list supplied at construction.
 */
package com.talrarel.kalman.ui.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.CityInfo;
import com.misavan.sdk.adapter.BaseListAdapter;

import java.util.List;

public class CityAdapter extends BaseListAdapter<CityInfo> {

    public CityAdapter(Context context, List<CityInfo> datas) {
        super(context, datas);
    }

    @Override
    public View createView(LayoutInflater mInflater, ViewGroup parent) {
        return mInflater.inflate(R.layout.text_item, parent, false);
    }

    @Override
    public Object createHolder(View v, CityInfo item) {
        CityHolder holder = new CityHolder();
        holder.textView = (TextView) v.findViewById(R.id.tvText);
        return holder;
    }

    /**
     * Reads getCityName, unlike CityListAdapter, whose CityInfoBo items supply getName.
     */
    @Override
    public void bindView(View convertView, Object holder, CityInfo item, int position) {
        CityHolder mHolder = (CityHolder) holder;
        mHolder.textView.setText(item.getCityName());
    }

    /**
     * Holds the one TextView found in createHolder, read back in bindView by cast.
     */
    public class CityHolder {
        TextView textView;
    }
}
