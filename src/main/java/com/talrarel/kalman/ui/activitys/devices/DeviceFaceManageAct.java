/*
 * Shows the faces registered for one device group in a grid, and lets the user open a face's
 * detail, add a face or pay for faces. initData reads the group from the "data" extra and requests
 * the community detail. That callback sets the owner and cost-restriction state, toggles the pay
 * and add buttons, and only then calls loadFaceList. The system face limit is fetched in parallel.
 * loadFaceList fills the adapter and calls refreshHeadStates, which merges each face's head state
 * into the same list objects before redrawing. The click handlers read community, groupInfo and
 * faceList, so they expect those requests to have finished.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.CommunityBean;
import com.talrarel.kalman.model.bo.Face;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.bo.SystemOptionInfo;
import com.talrarel.kalman.ui.adapter.FaceAdapter;
import com.talrarel.kalman.ui.activitys.community.FaceCostAct;
import com.misavan.sdk.util.DateUtils;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceFaceManageAct extends BaseActivity {

    @Bind(R.id.gridView)
    GridView gridView;
    FaceAdapter faceAdapter;
    /**
     * Group passed in as the "data" extra. Its id keys every request, and its name is overwritten
     * with the community name once the detail arrives.
     */
    HardAuthKey.HardInfoFamilyQueryVo groupInfo;
    AgentWaitActBills agentBills;
    @Bind(R.id.tvPay)
    TextView tvPay;
    @Bind(R.id.tv_right)
    TextView tvRight;
    CommunityBean community;
    UserBill userBill = new UserBill();
    /**
     * Set from the community detail. It decides whether the add button shows, and it is forwarded
     * to the detail screen.
     */
    boolean isOwner;
    /**
     * The default of 16 holds until querySystemOption returns a value. The add button compares the
     * current face count against it.
     */
    int maxFaceNum = 16; //最多拥有多少人脸
    CommunityBill communityBill = new CommunityBill();
    /**
     * Null until the first face list load succeeds, and openFaceCost returns early while it is
     * null.
     */
    List<Face.FaceBo> faceList;

    @Override
    protected int getLayoutId() {
        return R.layout.act_devices_face;
    }


    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        setTitleWithIcon("人脸管理", R.drawable.img_back, R.id.tv_title);
    }

    @Override
    protected void initListeners() {
        // The position indexes faceList directly, which matches the grid because the adapter is
        // given that same list. The list reloads through onRestart when the user comes back from
        // the detail screen.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("faceBo", faceList.get(position));
                intent.putExtra("groupId", groupInfo.getGroupId());
                intent.putExtra("groupName", groupInfo.getGroupName());
                intent.putExtra("isOwner", isOwner);
                intent.putExtra("community",community);
                openActivityForResult(DeviceFaceDetailAct.class, intent, 9001);
            }
        });
    }

    @Override
    protected void initData() {
        agentBills = new AgentWaitActBills();
        // The screen must be started with a "data" extra holding the group, because the requests
        // below read its id.
        if (getIntent().getExtras() != null) {
            groupInfo = (HardAuthKey.HardInfoFamilyQueryVo) getIntent().getExtras().get("data");
        }
         // The adapter is attached before any data arrives, so the grid exists empty while the
         // requests run.
         faceAdapter = new FaceAdapter(this, this, faceCallback);
        gridView.setAdapter(faceAdapter);
        communityBill.queryCommunityDetail(getApplicationContext(), groupInfo.getGroupId(), new ActionCallbackListener<CommunityBean>() {
            @Override
            public void onSuccess(CommunityBean data) {
                community = data;
                groupInfo.setGroupName(data.getName());
                isOwner = data.isOwner();
                // A value of 0 hides the pay button and the adapter's cost state, and any other
                // value shows both.
                if (data.getIsFaceCostRestrict() == 0) {
                    //不限制
                    tvPay.setVisibility(View.GONE);
                    faceAdapter.setShowState(false);
                } else {
                    tvPay.setVisibility(View.VISIBLE);
                    faceAdapter.setShowState(true);
                }
                if (isOwner) {
                    tvRight.setText("添加");
                    tvRight.setVisibility(View.VISIBLE);
                } else {
                    tvRight.setVisibility(View.GONE);
                }
                // Faces load only after the detail succeeds, so cost and owner state are set
                // before the grid fills. A failed detail request leaves the grid empty.
                loadFaceList();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                StringUtils.showToast(getApplicationContext(), message);
            }
        });
        // Runs alongside the community request. On failure, or when the response has no data,
        // maxFaceNum keeps its default of 16.
        userBill.querySystemOption(getApplicationContext(), new ActionCallbackListener<SystemOptionInfo>() {
            @Override
            public void onSuccess(SystemOptionInfo data) {
                if (data != null && data.getData() != null) {
                    maxFaceNum = data.getData().getMaxFaceNum();
                }
            }

            @Override
            public void onFailure(int errorEvent, String message) {

            }
        });
    }

    private void loadFaceList() {
        agentBills.queryDevicePersonList(getApplicationContext(), groupInfo.getGroupId(), 0, 2, 99999, 0, new ActionCallbackListener<Face>() {
            @Override
            public void onSuccess(Face data) {
                faceList = data.getList();
                // A null list from the server becomes an empty list, so neither the adapter nor
                // refreshHeadStates receives null.
                if (faceList == null) {
                    faceList = new ArrayList<>();
                }
                faceAdapter.setList(faceList);
                faceAdapter.notifyDataSetChanged();
                // The grid first draws the faces without head states, then redraws once
                // refreshHeadStates merges them in.
                refreshHeadStates(faceList);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                StringUtils.showToast(getApplicationContext(), message);
            }
        });
    }

    /**
     * Joins the non-empty head ids with commas (faces with ids "a", null and "b" give "a,b") and
     * queries their states. It then copies the state name, state and failure reason onto each face
     * whose head id matches. Every face gets showState true even when nothing matches, and a
     * failed query leaves the faces unchanged.
     */
    private void refreshHeadStates(final List<Face.FaceBo> faces) {
        StringBuilder sb = new StringBuilder();
        for (Face.FaceBo faceBo : faces) {
            // Skipping null and empty ids keeps stray commas out of the joined string.
            if (faceBo.getHeadId() == null || StringUtils.isEmpty(faceBo.getHeadId()))
                continue;
            if (sb.length() == 0) {
                sb.append(faceBo.getHeadId());
            } else {
                sb.append(",");
                sb.append(faceBo.getHeadId());
            }
        }
        agentBills.queryDeviceHeadState(getApplicationContext(), sb.toString(), new ActionCallbackListener<Face>() {
            @Override
            public void onSuccess(Face data) {
                List<Face.FaceBo> headList = data.getList();
                for (Face.FaceBo faceBo : faces) {
                    faceBo.setShowState(true);
                    if (headList != null) {
                        for (Face.FaceBo headFace : headList) {
                            // The first matching head wins, and the break stops scanning headList
                            // for this face.
                            if (faceBo.getHeadId() != null && faceBo.getHeadId().equals(headFace.getHeadId())) {
                                faceBo.setStateName(headFace.getStateName());
                                faceBo.setHeadState(headFace.getHeadState());
                                faceBo.setHeadFailReason(headFace.getFailReason());
                                break;
                            }
                        }
                    }
                }
                faceAdapter.setList(faces);
                faceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorEvent, String message) {

            }
        });
    }

    @OnClick({R.id.tvPay, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvPay:
                openFaceCost(null);

                break;
            case R.id.tv_right:
                // The adapter's list holds only faces; adding is this separate button.
                int faceNum = faceAdapter.getList().size();
                // With restriction 1, both the community's limit and the system limit apply. For
                // example, a community limit of 5, a system limit of 16 and 5 faces blocks adding.
                // Any other restriction value checks only the system limit.
                if (community.getIsFaceCostRestrict() == 1) {
                    //限制人脸数，有人脸数上限，人脸数上限的配置上限
                    if (faceNum < community.getFaceMaxNum() && faceNum < maxFaceNum) {
                        Intent intent = new Intent();
                        intent.putExtra("groupId", groupInfo.getGroupId());
                        openActivityWithIntent(DeviceFaceEditAct.class, intent);

                    } else {
                        StringUtils.showToast(getApplicationContext(), "人脸数已达上限, 请提高人脸数上限后再行添加.");
                    }
                } else {
                    //根据系统上限限制
                    if (faceNum >= maxFaceNum) {
                        StringUtils.showToast(getApplicationContext(), "人脸数已达上限");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("groupId", groupInfo.getGroupId());
                        openActivityWithIntent(DeviceFaceEditAct.class, intent);

                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //返回本页时刷新人脸列表
        loadFaceList();

    }

    /**
     * Builds the list sent to the cost screen. It marks the face whose id matches faceBo as
     * checked (none when faceBo is null, as from the pay button) and leaves out faces whose end
     * time formats to that date. setCheck changes the objects inside faceList itself, so the flag
     * stays on them.
     */
    private void openFaceCost(Face.FaceBo faceBo) {
        if (faceList == null) {
            return;
        }
        Intent intent = new Intent();
        List<Face.FaceBo> listData = new ArrayList<>();
        for (Face.FaceBo fb : faceList) {
            if (faceBo != null && faceBo.getId().equals(fb.getId())) {
                fb.setCheck(true);
            }
            //有效期至2099-12-31的人脸不参与计费
            if (!DateUtils.format(fb.getFaceEndTime(), "yyyy-MM-dd").equals("2099-12-31")) {
                listData.add(fb);
            }
        }
        // The cast picks the Serializable overload of putExtra, so the whole list travels as one
        // extra.
        intent.putExtra("listData", (Serializable) listData);
        intent.putExtra("faceCost", community.getFaceCost());
        intent.putExtra("faceCostModel", community.getFaceCostModel());
        intent.putExtra("address", groupInfo.getGroupName());
        intent.putExtra("type", 0);
        openActivityWithIntent(FaceCostAct.class, intent);
    }



    /**
     * Handed to the adapter in initData. It overrides nothing, so this screen reacts to no adapter
     * callbacks.
     */
    FaceAdapter.FaceCallback faceCallback = new FaceAdapter.FaceCallback() {
    };
}
