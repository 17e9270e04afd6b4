/*
 * Lists the current user's communities on top of BaseListFragment. loadData asks CommunityBill for
 * the list; on success the list goes to onDataLoaded, and on failure the server message is shown
 * as a toast before showLoadError. Tapping a row opens DeviceMyRoomAct with that community's id.
 */
package com.talrarel.kalman.ui.activitys.devices.lists;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.CommunityInfo;
import com.talrarel.kalman.ui.activitys.devices.DeviceMyRoomAct;
import com.talrarel.kalman.ui.activitys.devices.adapters.MyCommunityAdapter;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 我的小区列表
 */
public class CommunityListFragment extends BaseListFragment {
    CommunityBill communityBill = new CommunityBill();

    @Override
    protected void buildConvertView(View convertView, Bundle savedInstanceState) {
    	// Set before the base call, so the flag is already true while the base builds the view;
    	// the whole list arrives in a single request.
    	lastPage = true;
        super.buildConvertView(convertView, savedInstanceState);
    }

    @Override
    protected int loadLayResId() {
        return R.layout.act_base_list_no_divider;
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new MyCommunityAdapter(getFragmentActivity());
    }

    @Override
    protected void onItemClick2(Object object) {
        // The cast relies on the adapter holding CommunityInfoBo items, which is what loadData
        // supplies.
        CommunityInfo.CommunityInfoBo bean = (CommunityInfo.CommunityInfoBo) object;
        Intent intent = new Intent();
        // DeviceMyRoomAct reads the community under the key "communityId".
        intent.putExtra("communityId", bean.getId());
        startActivity(DeviceMyRoomAct.class, intent);
    }

    @Override
    protected void loadData() {
        communityBill.queryMyList(getApplicationContext(), new ActionCallbackListener<CommunityInfo>() {

            @Override
            public void onSuccess(CommunityInfo data) {
                List<CommunityInfo.CommunityInfoBo> list = data.getList();
                // The cast assumes the list returned by getList is also Serializable.
                onDataLoaded((Serializable) list);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                StringUtils.showToast(getApplicationContext(),message);
                showLoadError();
            }
        });
    }
}
