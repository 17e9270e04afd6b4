/*
 * Pages through the members who may pass one door group, with an add button and row taps both
 * leading to DoorAuthorizationAddActivity. The group comes in through the "data" argument set by
 * newInstance and is read back in buildConvertView. Each load queries CommunityBill for one page
 * of that group's members. The editor is started for a result under REQUEST_EDIT, and only an OK
 * result from it reloads the list.
 */
package com.talrarel.kalman.ui.activitys.community.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.Face;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.ui.activitys.community.DoorAuthorizationAddActivity;
import com.talrarel.kalman.ui.adapter.FamilyAdapter;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;

/**
 * Members allowed through one door group. Add opens DoorAuthorizationAddActivity for a new member,
 * a row opens it to edit that member; an OK result reloads the list.
 */
public class DoorAuthorizationFragment extends BaseListFragment implements View.OnClickListener {
    private static final int REQUEST_EDIT = 9101;
    private HardAuthKey.HardInfoFamilyQueryVo hardInfo;
    private CommunityBill communityBill = new CommunityBill();

    /**
     * Use this factory rather than the constructor, since buildConvertView reads the group from
     * the "data" argument it sets and has no fallback if the arguments are missing.
     */
    public static DoorAuthorizationFragment newInstance(HardAuthKey.HardInfoFamilyQueryVo hardInfo) {
        DoorAuthorizationFragment fragment = new DoorAuthorizationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", hardInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int loadLayResId() {
        return R.layout.qr_family_list_lay;
    }

    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        // The group is read before the base class builds the list, so it is already set for
        // createAdapter and loadData whenever they run.
        hardInfo = (HardAuthKey.HardInfoFamilyQueryVo) getArguments().getSerializable("data");
        super.buildConvertView(view, savedInstanceState);
        view.findViewById(R.id.btn_add).setOnClickListener(this);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new FamilyAdapter(getFragmentActivity());
    }

    @Override
    protected void loadData() {
        // With no group, null is sent as the group id. The page offset passed is one less than
        // getStart(), and the same page size is used each time.
        communityBill.queryUserHeadList(getApplicationContext(), hardInfo == null ? null : hardInfo.getGroupId(),
                getStart() - 1, getPageSize(), 1, new ActionCallbackListener<Face>() {
                    @Override
                    public void onSuccess(Face data) {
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
    public void onClick(View v) {
        openEditor(null);
    }

    @Override
    protected void onItemClick2(Object item) {
        openEditor((Face.FaceBo) item);
    }

    /**
     * The group is always passed to the editor; the member is added only when editing, so a
     * missing "faceBo" extra means a new member.
     */
    private void openEditor(Face.FaceBo faceBo) {
        Intent intent = new Intent();
        intent.putExtra("data", hardInfo);
        if (faceBo != null) intent.putExtra("faceBo", faceBo);
        startActivityForResult(DoorAuthorizationAddActivity.class, intent, REQUEST_EDIT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed edit leaves the list as it was; only a saved change reloads it
        // from the start.
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) reload();
    }
}
