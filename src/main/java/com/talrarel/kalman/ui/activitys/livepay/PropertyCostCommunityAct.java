/*
 * First step of the bill-payment flow: the user picks a community here, then this screen opens
 * PropertyCostListAct for it. initData fetches the user's payable communities and preselects the
 * first one. Tapping the community row launches PropertyCommunityListActivity for a result, and
 * the choice returned replaces the current one. Each selection calls loadCommunityDetail, which
 * fetches the full CommunityBean and keeps btnNext disabled until that call answers; btnNext then
 * forwards communityId and the bean. A request counter ensures that only the newest lookup's
 * answer is applied.
 */
package com.talrarel.kalman.ui.activitys.livepay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.CommunityBean;
import com.talrarel.kalman.model.bo.PayCommunityInfo;
import com.talrarel.kalman.util.ActivityNavigator;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.util.List;

public class PropertyCostCommunityAct extends BaseActivity {

    private final String logTag = "PropertyCostComAct:";

    @Bind(R.id.tvCommunity)
    TextView tvCommunity;
    @Bind(R.id.linCommunity)
    LinearLayout linCommunity;
    @Bind(R.id.btnNext)
    Button btnNext;

    private String communityId;
    private String communityName;
    private Context appContext;

    private CommunityBill communityBill = new CommunityBill();
    private CommunityBean selectedCommunity;
    /**
     * Counts the detail lookups started so far; each lookup keeps its own number to compare
     * against this one.
     */
    private int detailRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.act_property_cost_community;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon("生活缴费", R.drawable.img_back, R.id.tv_title);
        // Fills the @Bind fields through the generated ViewBinder; tvCommunity, linCommunity and
        // btnNext stay null until this runs.
        ButterKnife.bind(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        appContext = this.getApplicationContext();
        //首先获取我拥有缴费权限的小区列表
        communityBill.pay_queryMyCommunityList(appContext, new ActionCallbackListener<PayCommunityInfo>() {
            @Override
            public void onSuccess(PayCommunityInfo community) {
                List<PayCommunityInfo.PayCommunityInfoBo> myCommunities;
                myCommunities = community.getList();
                // A null or empty list leaves communityId unset, so btnNext later asks the user to
                // choose a community.
                if (myCommunities != null && myCommunities.size() > 0) {
                    communityId = myCommunities.get(0).getId();
                    communityName = myCommunities.get(0).getName();
                    tvCommunity.setText(communityName);
                    loadCommunityDetail();
                }
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                StringUtils.showToast(getApplicationContext(), message);
            }
        });
    }


    @OnClick({R.id.btnNext, R.id.linCommunity})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnNext:
                // Checked in order: with no id the user is asked to choose; with an id but no
                // bean, because the lookup is still pending or has failed, the second toast
                // appears.
                if (StringUtils.isEmpty(communityId)) {
                    StringUtils.showToast(getApplicationContext(), "请选择小区");
                } else {
                    // After a failed lookup btnNext is enabled again but selectedCommunity stays
                    // null, so this branch is taken.
                    if (selectedCommunity == null) {
                        StringUtils.showToast(getApplicationContext(), "未查询到小区信息");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", selectedCommunity);
                    Intent bact = new Intent();
                    // communityId goes as its own extra next to the bean under data;
                    // PropertyCostListAct reads both.
                    bact.putExtra("communityId", communityId);
                    bact.putExtras(bundle);
                    openActivityWithIntent(PropertyCostListAct.class, bact);
                }
                break;
            case R.id.linCommunity:
                // The request code 1111 must match the check in onActivityResult.
                ActivityNavigator.startActivityForResult(this, PropertyCommunityListActivity.class, new Intent(), 1111);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker closed without a choice does not return RESULT_OK, so the previous selection is
        // kept.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            // Reads back the object PropertyCommunityListActivity put under communityData.
            PayCommunityInfo.PayCommunityInfoBo communityData = (PayCommunityInfo.PayCommunityInfoBo) extras.get("communityData");
            if (communityData != null) {
                communityId = communityData.getId();
                communityName = communityData.getName();
                tvCommunity.setText(communityName);
                loadCommunityDetail();
            }
        }
    }

    private void loadCommunityDetail() {
        // Clears the old bean and disables Next, so the previous community cannot be forwarded
        // while the new one loads.
        selectedCommunity = null;
        btnNext.setEnabled(false);
        // For example, selecting A starts request 1 and then selecting B starts request 2; when
        // A's reply comes back, 1 != 2 and it is dropped, so B's bean is never overwritten.
        final int request = ++detailRequest;
        communityBill.queryCommunityById(appContext, communityId, new ActionCallbackListener<CommunityBean>() {
            @Override
            public void onSuccess(CommunityBean community) {
                if (request != detailRequest) {
                    return;
                }
                // The button is enabled again on success and on failure; only success stores a
                // bean.
                btnNext.setEnabled(true);
                selectedCommunity = community;
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                if (request != detailRequest) {
                    return;
                }
                btnNext.setEnabled(true);
                // A failure is only logged, so the next tap on btnNext shows the "not found"
                // toast.
                Log.i(logTag, message);
            }
        });
    }
}
