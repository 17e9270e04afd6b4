/*
 * Supplies rows for the pass-record list from pass_record_item; no holder is created and no item
 * data is written, so each row shows the layout as inflated.
 */
package com.talrarel.kalman.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrarel.kalman.R;
import com.misavan.sdk.adapter.BaseListAdapter;

/**
 * 通行记录
 */
public class PassRecordAdapter extends BaseListAdapter {
    public PassRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater mInflater, ViewGroup parent) {
        // Inflated against the parent without attaching it.
        return mInflater.inflate(R.layout.pass_record_item, parent, false);
    }

    @Override
    public Object createHolder(View v, Object item) {
        return null;
    }

    @Override
    public void bindView(View convertView, Object holder, Object item, int position) {

    }
}
