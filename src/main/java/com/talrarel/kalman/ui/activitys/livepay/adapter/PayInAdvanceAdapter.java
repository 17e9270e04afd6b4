/*
 * Shows prepayment amounts as text chips with the unit appended. An item whose status is true is
 * drawn in red with a red outline, and every other item in black with a gray outline. The item
 * list is handed to the base adapter at construction, and each row's child view is bound by
 * ButterKnife in the ViewHolder constructor.
 */
package com.talrarel.kalman.ui.activitys.livepay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.PayInAdvanceBo;
import com.misavan.sdk.adapter.BaseListAdapter;

import java.util.List;

public class PayInAdvanceAdapter extends BaseListAdapter {
    final String TAG = "PayInAdvanceAdapter:";


    public PayInAdvanceAdapter(Context context, List<PayInAdvanceBo> list) {
        super(context, list);

    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Inflates with a null parent, so the layout parameters of the item layout's root are not
        // applied.
        return inflater.inflate(R.layout.item_pay_in_advance, null);
    }

    @Override
    public Object createHolder(View convertView, Object dataObject) {
        return new ViewHolder(convertView);
    }

    @Override
    public void bindView(View convertView, Object childHolder, Object item, int position) {
        PayInAdvanceBo payInAdvanceBo = (PayInAdvanceBo) item;
        ViewHolder holder = (ViewHolder) childHolder;
        holder.text.setText(payInAdvanceBo.getMoney() + "元");
        // Each branch sets both the text color and the background, so a reused row never keeps the
        // other state.
        if (payInAdvanceBo.isStatus()) {
            holder.text.setTextColor(Color.parseColor("#FF0000"));
            holder.text.setBackgroundResource(R.drawable.shape_hollow_red);
        } else {
            holder.text.setTextColor(Color.parseColor("#000000"));
            holder.text.setBackgroundResource(R.drawable.shape_hollow_gray);
        }

    }


    static class ViewHolder {
        @Bind(R.id.text)
        TextView text;

        /**
         * ButterKnife fills the annotated text field from the given row view.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
