/*
 * Lists the property bills for one community, one page at a time, on top of `BaseListFragment`.
 * `loadData` asks `CommunityBill.queryPropertyCost` for a page. A non-empty reply goes into
 * `setListData`, while an empty reply or an error calls `onNoData`, and an error also shows the
 * message as a toast. Tapping a row opens `PropertyCostDetailAct` with that bill.
 */
package com.talrarel.kalman.ui.activitys.livepay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.PropertyCostBean;
import com.talrarel.kalman.ui.activitys.livepay.PropertyCostDetailAct;
import com.talrarel.kalman.ui.activitys.livepay.adapter.PaidCostAdapter;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 已缴账单
 */
public class PropertyPaidListFragment extends BaseListFragment {


    private CommunityBill communityBill;
    /**
     * Set by the owner through `setCommunityId` before loading starts. It is passed unchanged to
     * every page query.
     */
    private String communityId;

    private PaidCostAdapter adapter3;

    @Override
    protected int loadLayResId() {
        return R.layout.fragment_property_paid;
    }

    @Override
    protected void buildConvertView(View contentView, Bundle savedInstanceState) {
        super.buildConvertView(contentView, savedInstanceState);
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    @Override
    protected void buildConvertData() {
        // The bill object is created here rather than at declaration, so `loadData` must not run
        // before this method.
        communityBill = new CommunityBill();
        super.buildConvertData();
    }


    @SuppressWarnings("unchecked")
    @Override
    protected BaseListAdapter createAdapter() {
        adapter3 = new PaidCostAdapter(getFragmentActivity());
        return adapter3;
    }

    @Override
    protected void onItemClick2(Object v) {
        PropertyCostBean.PropertyCostInfo info = (PropertyCostBean.PropertyCostInfo) v;
        Intent intent = new Intent();
        intent.putExtra("data", info);
        startActivity(PropertyCostDetailAct.class, intent);

    }


    @Override
    protected void loadData() {
        // The page index becomes zero-based here, and the page size is fixed at 10. For example,
        // the base's page 2 asks for index 1, which covers items 10 to 19.
        communityBill.queryPropertyCost(getApplicationContext(), communityId, 1, getPageIndex() - 1, 10, new ActionCallbackListener() {
            @Override
            public void onFailure(int statusCode, String responseBody) {
                StringUtils.showToast(getApplicationContext(), responseBody);
                onNoData();
            }

            @Override
            public void onSuccess(Object t) {
                PropertyCostBean bo = (PropertyCostBean) t;
                onCostLoaded(bo);
            }

            public void onCostLoaded(PropertyCostBean bo) {
                List<PropertyCostBean.PropertyCostInfo> costs = bo.getList();
                // A null list and an empty list are treated the same, and both call `onNoData`.
                if (costs == null || costs.size() == 0) {
                    onNoData();
                } else {
                    setListData((Serializable) costs);
                }
            }

        });
    }


}
