/*
 * Fills a paged list of buildings: loadData asks UserBill for one page and hands the rows back to
 * the base list fragment through onDataLoaded, or shows a load error when the query fails.
 */
package com.talrarel.kalman.ui.activitys.community.fragment;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.BuildingInfo;
import com.talrarel.kalman.ui.adapter.BuildingAdapter;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;

/**
 * Paged list of the buildings (units) whose doors the user may pass.
 */
public class BuildingFragment extends BaseListFragment {
    private UserBill userBill = new UserBill();

    @Override
    protected int loadLayResId() {
        return R.layout.base_frame_list_lay;
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new BuildingAdapter(getFragmentActivity());
    }

    @Override
    protected void loadData() {
        // Passes getStart() minus one as the request start, so a getStart() of 1 sends 0;
        // getPageSize() sets how many rows are asked for.
        userBill.queryUserBuildingInfo(getApplicationContext(), getStart() - 1, getPageSize(), new ActionCallbackListener<BuildingInfo>() {
            @Override
            public void onSuccess(BuildingInfo data) {
                // onDataLoaded takes a Serializable, so the list is cast; the object
                // data.getList() returns must be Serializable or the cast throws
                // ClassCastException.
                onDataLoaded((Serializable) data.getList());
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                // Both steps run on failure: the toast shows the message, then showLoadError lets
                // the base fragment show its error state.
                StringUtils.showToast(getApplicationContext(), message);
                showLoadError();
            }
        });
    }
}
