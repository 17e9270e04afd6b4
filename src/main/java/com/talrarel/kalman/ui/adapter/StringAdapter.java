/*
 * Shows a list of StringBo items as single lines of text, taking the list at construction and
 * writing each item's name into the tvText view of text_item.
 */
package com.talrarel.kalman.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.StringBo;
import com.misavan.sdk.adapter.BaseListAdapter;

import java.util.List;

public class StringAdapter extends BaseListAdapter<StringBo> {

    public StringAdapter(Context context, List<StringBo> datas) {
        // Hands the list to the base adapter at construction instead of setting it later.
        super(context, datas);
    }

    @Override
    public View createView(LayoutInflater mInflater, ViewGroup parent) {
        return mInflater.inflate(R.layout.text_item, parent, false);
    }

    @Override
    public Object createHolder(View v, StringBo item) {
        StringHolder holder = new StringHolder();
        holder.textView = (TextView) v.findViewById(R.id.tvText);
        return holder;
    }

    @Override
    public void bindView(View convertView, Object holder, StringBo item, int position) {
        StringHolder mHolder = (StringHolder) holder;
        mHolder.textView.setText(item.getName());
    }

    /**
     * Public holder with one view; it uses the same text_item layout as CityAdapter.
     */
    public class StringHolder {
        TextView textView;
    }
}
