/*
 * Lists the user's rooms in the current community and opens the face-cost payment screen for the
 * tapped room. The community id is read from CityBill during loadData and kept in a field, because
 * the click handler needs it after the load has finished. On a failed query the server's message
 * is shown as a toast and the list goes to its error state.
 */
package com.talrarel.kalman.ui.activitys.community.fragment;

import android.content.Intent;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CityBill;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.RoomBean;
import com.talrarel.kalman.ui.activitys.community.FaceCostAct;
import com.talrarel.kalman.ui.adapter.RoomAdapter;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;

/**
 * The user's rooms in the current community; a tapped room opens face-cost payment for it.
 */
public class ChooseRoomFragment extends BaseListFragment {
    private CommunityBill communityBill = new CommunityBill();
    /**
     * Set by loadData and read by onItemClick2, so a tap depends on a load having run first.
     */
    private String communityId;

    @Override
    protected int loadLayResId() {
        return R.layout.base_frame_list_lay;
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new RoomAdapter(getFragmentActivity());
    }

    @Override
    protected void loadData() {
        communityId = new CityBill().getCommunity(getApplicationContext()).getId();
        communityBill.queryMyRoomList(getApplicationContext(), communityId, new ActionCallbackListener<RoomBean>() {
            @Override
            public void onSuccess(RoomBean data) {
                // The room list goes straight to the list base class without any mapping; its
                // items are the CommunityHouseQueryVO objects that onItemClick2 casts back.
                onDataLoaded((Serializable) data.getList());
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
        RoomBean.CommunityHouseQueryVO room = (RoomBean.CommunityHouseQueryVO) item;
        Intent intent = new Intent();
        // FaceCostAct receives type 1, the community id and the room's position name as its
        // address; the room object itself is not passed on.
        intent.putExtra("type", 1);
        intent.putExtra("communityId", communityId);
        intent.putExtra("address", room.getPositionName());
        startActivity(FaceCostAct.class, intent);
    }
}
