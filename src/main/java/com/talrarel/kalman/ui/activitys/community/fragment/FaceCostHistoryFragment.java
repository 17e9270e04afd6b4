/*
 * Pages through the user's face-cost payments and shows each one as a row with its order id,
 * creation time and amount. loadData asks CommunityBill for one page, using one less than
 * getStart() as the offset, and hands the list to the base class. HistoryAdapter inflates one row
 * layout per item and binds the three fields into it.
 */
package com.talrarel.kalman.ui.activitys.community.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.FaceCostInfo;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.DateUtils;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;

/**
 * Paged list of the user's face-cost payments: order id, date and amount.
 */
public class FaceCostHistoryFragment extends BaseListFragment {
    private CommunityBill communityBill = new CommunityBill();

    @Override
    protected int loadLayResId() {
        return R.layout.base_frame_list_lay;
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new HistoryAdapter(getFragmentActivity());
    }

    @Override
    protected void loadData() {
        communityBill.queryFaceCostHistory(getApplicationContext(), getStart() - 1, getPageSize(), new ActionCallbackListener<FaceCostInfo>() {
            @Override
            public void onSuccess(FaceCostInfo data) {
                onDataLoaded((Serializable) data.getList());
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                StringUtils.showToast(getApplicationContext(), message);
                showLoadError();
            }
        });
    }

    /**
     * The holder is a plain array of three TextViews: index 0 is the order id, 1 is the date and 2
     * is the amount. bindView relies on this order.
     */
    static class HistoryAdapter extends BaseListAdapter<FaceCostInfo> {
        HistoryAdapter(Context context) {
            super(context);
        }

        @Override
        public View createView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.item_poroperty_details, parent, false);
        }

        @Override
        public Object createHolder(View v, FaceCostInfo item) {
            // The views are looked up once per row view, so bindView can reuse the same views when
            // a row is recycled.
            return new TextView[]{(TextView) v.findViewById(R.id.tv_wallet_title),
                    (TextView) v.findViewById(R.id.tv_wallet_date), (TextView) v.findViewById(R.id.tv_wallet_price)};
        }

        @Override
        public void bindView(View convertView, Object holder, FaceCostInfo item, int position) {
            TextView[] views = (TextView[]) holder;
            views[0].setText(item.getId());
            // The creation time is shown to the minute, in the pattern year-month-day hour:minute.
            views[1].setText(DateUtils.format(item.getCreateDate(), "yyyy-MM-dd HH:mm"));
            // The amount is always shown with a leading minus sign; if formatMoney returns
            // "12.50", the row reads "-12.50".
            views[2].setText("-" + NumberUtil.formatMoney(item.getMoney()));
        }
    }
}
