/*
 * Lists face entries, lets the user tick entries, shows the sum of a flat per-entry cost over the
 * ticked ones, and opens a payment screen with the ticked ids. Data arrives one of two ways. With
 * type 0, the list, cost and address come straight from the Intent. Otherwise the community id
 * drives a chained fetch: the community detail supplies faceCost and faceCostModel, and only then
 * is the face list queried and filtered. Both paths end in populateFaces, and the click handlers
 * then flip each entry's check flag and recompute totalCost, the amount sent to payment.
 */
package com.talrarel.kalman.ui.activitys.community;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.CommunityBean;
import com.talrarel.kalman.model.bo.Face;
import com.talrarel.kalman.ui.adapter.FaceAdapter;
import com.misavan.sdk.util.DateUtils;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FaceCostAct extends BaseActivity {


    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.tvRoomName)
    TextView tvRoomName;
    @Bind(R.id.tvTotal)
    TextView tvTotal;
    @Bind(R.id.tvPay)
    TextView tvPay;
    @Bind(R.id.tvAll)
    TextView tvAll;
    @Bind(R.id.listView)
    ListView listView;

    CommunityBill communityBill = new CommunityBill();
    AgentWaitActBills agentBills = new AgentWaitActBills();

    /**
     * Stays null until one of the load paths sets it; populateFaces and the tvAll and tvPay
     * branches return or break early on null.
     */
    List<Face.FaceBo> faceList;
    int sourceType;

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        setTitleWithIcon("人脸缴费", R.drawable.img_back, R.id.tv_title);
        tvRight.setText("缴费记录");
        tvRight.setVisibility(View.VISIBLE);
        faceAdapter = new FaceAdapter(this);
        listView.setAdapter(faceAdapter);
    }

    @Override
    protected void initData() {
        if (getIntent().getExtras() != null) {
            // A missing "type" defaults to 1, so only an explicit 0 takes the Intent-supplied
            // path.
            sourceType = getIntent().getExtras().getInt("type", 1);
            if (sourceType == 0) {
                // Unchecked cast of whatever was stored under "listData"; a missing key yields
                // null, which populateFaces tolerates.
                faceList = (List<Face.FaceBo>) getIntent().getExtras().get("listData");
                faceCost = getIntent().getExtras().getDouble("faceCost", 0.0);
                faceCostModel = getIntent().getExtras().getInt("faceCostModel", 0);
                address = getIntent().getExtras().getString("address","");
                populateFaces();
            } else {
                address = getIntent().getExtras().getString("address","");
                communityId = getIntent().getExtras().getString("communityId", "");
                loadCommunityDetail();
            }
        }
    }

    private void populateFaces() {
        tvRoomName.setText(address);
        if(faceList == null) return;
        // The cost is handed to the adapter before the data, so the rows draw with the current
        // price.
        faceAdapter.setFaceCost(faceCost, faceCostModel);
        faceAdapter.getData().clear();
        faceAdapter.setData(faceList);
        faceAdapter.notifyDataSetChanged();
        updateTotal();
    }

    FaceAdapter faceAdapter;
    String communityId;

    String address;

    private void loadCommunityDetail() {
        communityBill.queryCommunityDetail(getApplicationContext(), communityId, new ActionCallbackListener<CommunityBean>() {
            @Override
            public void onSuccess(CommunityBean communityBean) {
                onCommunityLoaded(communityBean);
            }

            private void onCommunityLoaded(CommunityBean communityBean) {
                faceCost = communityBean.getFaceCost();
                faceCostModel = communityBean.getFaceCostModel();
                // The face list is fetched only after the detail succeeds; if the detail call
                // fails, faceCost stays 0 and no list is shown.
                loadFaceList();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                StringUtils.showToast(getApplicationContext(), message);
            }
        });


    }

    double faceCost;
    int faceCostModel;

    private void loadFaceList() {
        // The result is copied into a new list below, so a null list from the server becomes an
        // empty one.
        agentBills.queryDevicePersonList(getApplicationContext(), communityId, 0, 2, 99999, 0, new ActionCallbackListener<Face>() {
            @Override
            public void onSuccess(Face face) {
                onFaceListLoaded(face);
            }

            private void onFaceListLoaded(Face face) {
                List<Face.FaceBo> data = face.getList();
                faceList = new ArrayList<>();
                List<Face.FaceBo> temp = data == null ? new ArrayList<>() : data;
                // skip faces whose end date is 2099-12-31
                for (Face.FaceBo bo : temp) {
                    if (!DateUtils.format(bo.getFaceEndTime(), "yyyy-MM-dd").equals("2099-12-31")) {
                        faceList.add(bo);
                    }
                }
                populateFaces();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                StringUtils.showToast(getApplicationContext(), message);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_community_face_cost;
    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped entry's own flag; the adapter is given the same objects, so
                // refreshing it shows the change.
                if (faceList.get(position).isCheck())
                    faceList.get(position).setCheck(false);
                else
                    faceList.get(position).setCheck(true);
                faceAdapter.setData(faceList);
                faceAdapter.notifyDataSetChanged();
                updateTotal();
            }
        });
    }

    double totalCost;

    /**
     * Flat sum in which every checked entry adds faceCost once; for example, three checked entries
     * at 20.0 give 60.0. faceCostModel plays no part here.
     */
    public void updateTotal() {
        totalCost = 0;
        for (Face.FaceBo bo : faceList) {
            if (bo.isCheck())
                totalCost = totalCost + faceCost;
        }
        // The shown total and the price later sent to payment both come from totalCost.
        tvTotal.setText("合计:" + NumberUtil.formatMoney(totalCost));
    }

    @OnClick({R.id.tv_right, R.id.tvAll, R.id.tvPay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                openActivity(FaceCostHistoryAct.class);
                break;
            // Checks every entry rather than toggling, so tapping it a second time changes
            // nothing.
            case R.id.tvAll:

                if (faceList == null) break;
                for (Face.FaceBo bo : faceList) {
                    bo.setCheck(true);
                }

                faceAdapter.notifyDataSetChanged();
                updateTotal();

                break;
            case R.id.tvPay:
                if (faceList == null) break;
                // Builds a comma-separated id string in list order; for example, checked ids 5 and
                // 8 give "5,8", and with nothing checked the string is empty.
                StringBuffer sbIds = new StringBuffer();
                for (Face.FaceBo bo : faceList) {
                    if (bo.isCheck())
                        if (sbIds.length() == 0)
                            sbIds.append(bo.getId());
                        else {
                            sbIds.append(",");
                            sbIds.append(bo.getId());
                        }
                }
                Intent payIntent = new Intent();
                // Uses totalCost as last set by updateTotal, which runs after every change to the
                // ticks.
                payIntent.putExtra("price", NumberUtil.formatMoney(totalCost));
                payIntent.putExtra("memberIds", sbIds.toString());
                openActivityForResult(FaceCostPayAct.class, payIntent, 9001);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // close once the payment screen returns
        if (requestCode == 9001) {
            finish();
        }
    }
}
