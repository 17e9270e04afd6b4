/*
 * Turns each points history entry into a list row showing its type name, creation time and amount.
 * The base list adapter inflates a row with createView, builds a holder of its three text views
 * with createHolder, and fills them for each item in bindView.
 */
package com.talrarel.kalman.ui.activitys.integral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.IntegralBean;
import com.talrarel.kalman.util.DateUtils;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.NumberUtil;

public class IntegralHisAdapter extends BaseListAdapter {

    public IntegralHisAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater mInflater, ViewGroup parent) {
        return mInflater.inflate(R.layout.item_my_integral_his, parent, false);
    }

    @Override
    public Object createHolder(View v, Object position) {
        // Looks up the three text views once and keeps them in a ViewHolder, so bindView can set
        // them directly.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.statusView = (TextView) v.findViewById(R.id.tvState);
        viewHolder.timeView = (TextView) v.findViewById(R.id.tvTime);
        viewHolder.numView = (TextView) v.findViewById(R.id.tvNum);
        return viewHolder;
    }

    @Override
    public void bindView(View v, Object holder, Object objBean, int positon) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The item is cast to IntegralBean.IntegralInfo, so the list must hold only that type.
        IntegralBean.IntegralInfo integralInfo = (IntegralBean.IntegralInfo) objBean;
        viewHolder.statusView.setText(integralInfo.getTypeName());
        // The creation date is read as a number through NumberUtil.toLong and then formatted with
        // seconds, as year-month-day hours:minutes:seconds.
        viewHolder.timeView.setText(DateUtils.formatTime(NumberUtil.toLong(integralInfo.getCreateDate()), "yyyy-MM-dd HH:mm:ss"));
        // Every amount is shown with a leading plus sign, so a value of 20 reads "+ 20".
        viewHolder.numView.setText("+ " + integralInfo.getMoney());
    }

    class ViewHolder {
        TextView statusView;
        TextView timeView;
        TextView numView;
    }
}
