/*
 * Shows a paged list of house costs for the community returned by `CityBill`, drawn with a
 * `PropertyDetailsAdapter`. The `BaseListFragment` superclass supplies paging and list handling.
 * `loadData` resolves the community again on every call and asks `CommunityBill` for one page. A
 * successful reply feeds the page's list into `setListData`, and a failure shows the server's
 * message as a toast.
 */
package com.talrarel.kalman.ui.activitys.livepay.fragment;

import android.os.Bundle;
import android.view.View;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CityBill;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.CommunityHouseCost;
import com.talrarel.kalman.model.bo.CommunityInfo;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.talrarel.kalman.ui.property.PropertyDetailsAdapter;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;

public class CommunityCostListFragment extends BaseListFragment {

    /**
     * Filled at the start of each `loadData` call, so its id always matches the community
     * `CityBill` holds at that moment.
     */
    private CommunityInfo.CommunityInfoBo community;
    private CommunityBill communityBill = new CommunityBill();
    private CityBill cityBill=new CityBill();

    @Override
    protected int loadLayResId() {
        return R.layout.base_frame_list_lay;
    }

    /**
     * Only passes through to the superclass, so view, data and listener setup stay as the base
     * list fragment defines them.
     */
    @Override
    protected void buildConvertView(View contentView, Bundle savedInstanceState) {
        super.buildConvertView(contentView, savedInstanceState);
    }

    @Override
    protected void buildConvertData() {
        super.buildConvertData();
    }

    @Override
    protected void buildListeners() {
        super.buildListeners();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected BaseListAdapter createAdapter() {
        return new PropertyDetailsAdapter(getFragmentActivity());
    }

    @Override
    protected void loadData() {
        community=cityBill.getCommunity(getApplicationContext());
        // The fixed argument 1 is passed through unchanged. The reply comes back only through the
        // callback below.
        communityBill.queryCommunityHouseCostList(getApplicationContext(), getPageIndex() - 1, getPageSize(), 1, community.getId(), new ActionCallbackListener() {
            @Override
            public void onFailure(int statusCode, String responseBody) {
                StringUtils.showToast(getApplicationContext(),responseBody);
            }

            @Override
            public void onSuccess(Object t) {
                // The success payload is cast straight to `CommunityHouseCost`, so the query must
                // deliver that type.
                CommunityHouseCost costs=(CommunityHouseCost) t;
                onCostListLoaded(costs);
            }

            public void onCostListLoaded(CommunityHouseCost costs) {
                // A null reply leaves the list as it was and does not call `setListData`.
                if (costs != null){
                    setListData((Serializable) costs.getList());
                }
            }
        });
    }


}
