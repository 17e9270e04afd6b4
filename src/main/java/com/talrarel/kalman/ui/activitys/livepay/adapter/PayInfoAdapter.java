/*
 * Lists fee items with a checkbox each and keeps the selected item ids, which the owner reads and
 * replaces through getSelectedIds and setSelectedIds. A tap on a row's content layout adds or
 * removes that item's id depending on the checkbox's current state, redraws the list so the
 * checkbox follows, then notifies the OnSelectionChangedListener. The checkbox only displays
 * whether selectedIds contains the item's id.
 */
package com.talrarel.kalman.ui.activitys.livepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.PropertyPayInfo;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class PayInfoAdapter extends BaseListAdapter {
    private com.talrarel.kalman.ui.activitys.livepay.adapter.PayInfoAdapter.OnSelectionChangedListener listener;
    /**
     * Ids of checked items; null means none are selected. The list passed to setSelectedIds is
     * kept as is and changed in place by row taps.
     */
    private List<String> selectedIds;

    /**
     * Returns the live list, so a caller holding it sees later taps.
     */
    public List<String> getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public PayInfoAdapter(Context context, OnSelectionChangedListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_commmunity_house_cost_item_lay, parent, false);
    }

    @Override
    public Object createHolder(View convertView, Object dataObject) {
        PayInfoHolder holder = new PayInfoHolder();
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.rb_ck);
        holder.monthText = (TextView) convertView.findViewById(R.id.tv_time);
        holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
        holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.linCheck);
        return holder;
    }

    @Override
    public void bindView(View convertView, Object childHolder, Object item, int position) {
        final PayInfoHolder holder = (PayInfoHolder) childHolder;
        final PropertyPayInfo.PropertyPayInfoBo bo = (PropertyPayInfo.PropertyPayInfoBo) item;
        holder.monthText.setText(bo.getYearMouth());
        holder.moneyText.setText(NumberUtil.formatMoney(bo.getCost()));
        // The checked state comes only from selectedIds, so a reused checkbox is reset on every
        // bind.
        if (selectedIds != null && selectedIds.contains(bo.getId())) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // A new listener is set on each bind, capturing this row's holder and item and replacing
        // the old one.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created on demand when the owner has cleared the selection with null.
                if (selectedIds == null) {
                    selectedIds = new ArrayList<>();
                }
                // Since the checkbox mirrors selectedIds, a checked row's id is removed and an
                // unchecked row's id is added.
                if (holder.checkBox.isChecked()) {
                    selectedIds.remove(bo.getId());
                } else {
                    selectedIds.add(bo.getId());
                }
                // Redraws the rows so the checkbox matches the changed list; the listener is
                // optional and may be null.
                notifyDataSetChanged();
                if(listener!=null){
                    listener.onSelectionChanged();
                }
            }
        });
    }

    public interface OnSelectionChangedListener {
        public void onSelectionChanged();
    }

    static class PayInfoHolder {
        CheckBox checkBox;
        TextView monthText;
        TextView moneyText;
        LinearLayout contentLayout;//选择按钮
    }
}
