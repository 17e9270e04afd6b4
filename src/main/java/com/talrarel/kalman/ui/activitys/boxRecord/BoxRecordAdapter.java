/*
 * List adapter for box log rows: createView inflates a row, createHolder caches its three text
 * views, and bindView fills in the time, card id and temperature of each BoxRecordInfo.
 */
package com.talrarel.kalman.ui.activitys.boxRecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.BoxRecordInfo;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.NumberUtil;

public class BoxRecordAdapter extends BaseListAdapter {

    public BoxRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View  view = inflater.inflate(R.layout.box_record_item, parent, false);
        return view;
    }

    @Override
    public Object createHolder(View convertView, Object item) {
        ViewHolder holder = new ViewHolder();
        holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        holder.cardIdView = (TextView) convertView.findViewById(R.id.tv_cardId);
        holder.tempView = (TextView) convertView.findViewById(R.id.tv_temp);
        return holder;
    }

    @Override
    public void bindView(View convertView, Object holder, Object item, int pos) {
        ViewHolder vh  = (ViewHolder) holder;
        BoxRecordInfo info = (BoxRecordInfo)item;
        vh.timeView.setText(info.getTime());
        vh.cardIdView.setText(info.getCardId());



        // The temperature string is parsed to a double, and only values strictly above 37.3 turn
        // red, so "37.8" is red while "37.3" and "36.8" are black. The colour is set in both
        // branches because a recycled row would otherwise keep the red from an earlier item.
        if(NumberUtil.toDouble((Object) info.getTemp()) > 37.3){
            vh.tempView.setTextColor(context.getResources().getColor(R.color.red));
        }else{
            vh.tempView.setTextColor(context.getResources().getColor(R.color.black));
        }
        // The raw string is shown with a degree Celsius suffix, not the parsed number.
        vh.tempView.setText(info.getTemp() + "℃");
    }

    class ViewHolder {
        TextView cardIdView;
        TextView timeView;
        TextView tempView;
    }

}
