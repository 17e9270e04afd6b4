/*
 * Lists the user's rooms in one community and does one of two things with a tapped room, depending
 * on the requestType argument. In call-management mode (0) the room opens DeviceCallManageAct for
 * a result, and an OK reply reloads the list. In any other mode the room is returned as the
 * activity's result and the activity closes. Both the community id and the mode come from the
 * fragment arguments and are read before the base class builds the list.
 */
package com.talrarel.kalman.ui.activitys.devices.lists;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.RoomBean;
import com.talrarel.kalman.ui.activitys.devices.DeviceCallManageAct;
import com.talrarel.kalman.ui.activitys.devices.adapters.MyRoomAdapter;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;

/**
 * The user's rooms in one community. requestType 0 is call management: a row opens
 * DeviceCallManageAct and a saved phone reloads the list. Any other type picks the row and returns
 * it to the caller under "data".
 */
public class RoomListFragment extends BaseListFragment {
    private static final int REQUEST_CALL = 9101;
    private String communityId;
    private int requestType;
    private CommunityBill communityBill = new CommunityBill();

    @Override
    protected int loadLayResId() {
        return R.layout.act_base_list_no_divider;
    }

    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        communityId = getArguments().getString("communityId");
        // Bundle.getInt returns 0 when the key is missing, so an absent requestType means
        // call-management mode.
        requestType = getArguments().getInt("requestType");
        // queryMyRoomList takes no page arguments, so the whole list arrives in one load; the list
        // is marked as its last page before the base setup runs.
        lastPage = true;
        super.buildConvertView(view, savedInstanceState);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        // The adapter gets the mode as well, so rows can be drawn differently for each mode.
        return new MyRoomAdapter(getFragmentActivity(), requestType);
    }

    @Override
    protected void loadData() {
        communityBill.queryMyRoomList(getApplicationContext(), communityId, new ActionCallbackListener<RoomBean>() {
            @Override
            public void onSuccess(RoomBean data) {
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
        Intent intent = new Intent();
        // Both branches send the room under "data", either to DeviceCallManageAct or back to the
        // caller.
        intent.putExtra("data", (Serializable) item);
        if (requestType == 0) {
            startActivityForResult(DeviceCallManageAct.class, intent, REQUEST_CALL);
        } else {
            getFragmentActivity().setResult(Activity.RESULT_OK, intent);
            getFragmentActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK reply from the call screen reloads the list; other request codes and
        // cancelled results are ignored.
        if (requestCode == REQUEST_CALL && resultCode == Activity.RESULT_OK) reload();
    }
}
