/*
 * Shows the names of the current community's door groups and returns the tapped group to the
 * calling activity. loadData asks AgentWaitActBills for the family list of the community held in
 * CityBill, keeps the full records in areas, and hands the adapter only StringBo rows that carry a
 * name and a position. onItemClick2 uses that position to find the full record again, puts it in
 * the result and closes the activity.
 */
package com.talrarel.kalman.ui.activitys.community.fragment;

import android.app.Activity;
import android.content.Intent;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bill.CityBill;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.bo.StringBo;
import com.talrarel.kalman.ui.adapter.StringAdapter;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pass areas (door groups) of the current community; the tapped one goes back to the caller as
 * "data" with RESULT_OK.
 */
public class ChooseAreaFragment extends BaseListFragment {
    private AgentWaitActBills agentBills = new AgentWaitActBills();
    /**
     * Holds the full group records from the last successful load; list rows keep only an index
     * into this list, so it must keep the order the rows were built in.
     */
    private List<HardAuthKey.HardInfoFamilyQueryVo> areas = new ArrayList<>();

    @Override
    protected int loadLayResId() {
        return R.layout.base_frame_list_lay;
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new StringAdapter(getFragmentActivity(), new ArrayList<StringBo>());
    }

    @Override
    protected void loadData() {
        String communityId = new CityBill().getCommunity(getApplicationContext()).getId();
        agentBills.queryMyFamilyList(getApplicationContext(), communityId, new ActionCallbackListener<HardAuthKey>() {
            @Override
            public void onSuccess(HardAuthKey data) {
                // A null list from the server becomes an empty one, so the loop below runs zero
                // times and an empty list is shown.
                areas = data.getList() == null ? new ArrayList<HardAuthKey.HardInfoFamilyQueryVo>() : data.getList();
                ArrayList<StringBo> names = new ArrayList<>();
                for (int i = 0; i < areas.size(); i++) {
                    StringBo bo = new StringBo();
                    bo.setName(areas.get(i).getGroupName());
                    // The row's index is its position in areas; for three groups the rows get 0, 1
                    // and 2, and tapping the second row returns areas.get(1).
                    bo.setIndex(i);
                    names.add(bo);
                }
                onDataLoaded(names);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                StringUtils.showToast(getApplicationContext(), message);
                showLoadError();
            }
        });
    }

    @Override
    protected void onItemClick2(Object item) {
        Intent intent = new Intent();
        // The result carries the whole group record, not the displayed name.
        intent.putExtra("data", areas.get(((StringBo) item).getIndex()));
        getFragmentActivity().setResult(Activity.RESULT_OK, intent);
        getFragmentActivity().finish();
    }
}
