/*
 * Lets the user redeem a code for deduction credit and lists past recharges under a header.
 * loadData, the base list's load hook, refreshes the cached mall token when it is within five
 * minutes of expiry, saves it, then loadRechargeList fetches a page for onDataLoaded. Tapping the
 * commit view runs the same token check before submitRecharge sends the trimmed code; on success
 * the input is cleared and the list refreshed. showLoading and dismissLoading share loadingDialog,
 * so at most one stored dialog exists at a time.
 */
package com.talrarel.kalman.ui.activitys.coupons.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.MallRechargeBean;
import com.talrarel.kalman.model.bo.MallUserTokenBean;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.coupons.adapter.RechargeAdapter;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.talrarel.kalman.ui.common.dialog.ProgressDialog;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;

public class RechargeFragment extends BaseListFragment implements View.OnClickListener{
    RechargeAdapter rechargeAdapter;
    private UserBill userBill;
    private CacheManager cacheManager;
    private TextView commitButton;
    private EditText cardInput;
    private ProgressDialog loadingDialog;


    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        super.buildConvertView(view, savedInstanceState);
        View head = View.inflate(getContext(),R.layout.head_recharge,null);
        listView.addHeaderView(head);
        // The commit view and code input are looked up in the fragment's own layout, not in the
        // header inflated just above.
        commitButton = (TextView) view.findViewById(R.id.tvCommit);
        cardInput = (EditText) view.findViewById(R.id.etCard);
    }

    @Override
    protected void buildConvertData() {
        userBill = new UserBill();
        cacheManager = new CacheManager(getApplicationContext());
        super.buildConvertData();
    }

    @Override
    protected void buildListeners() {
        // commitButton is assigned in buildConvertView, which must have run before this.
        super.buildListeners();
        commitButton.setOnClickListener(this);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        rechargeAdapter = new RechargeAdapter(getFragmentActivity());
        return rechargeAdapter;
    }

    @Override
    protected int loadLayResId() {
        return R.layout.fragment_recharge;
    }

    /**
     * Same five-minute rule as the coupon list: an expiry 120000 ms away is below 300000, so the
     * token is refreshed first.
     */
    @Override
    protected void loadData() {
        // refresh the mall token first when it expires within five minutes
        if (cacheManager.getUserInfo().getExpireTime() - System.currentTimeMillis() < 300000) {
            // If this refresh fails, a toast appears and the list shows its error state.
            userBill.queryMallUserToken(getApplicationContext(), cacheManager.getUserInfo().getMallUserId(), cacheManager.getUserInfo().getMallUserPwd(), new ActionCallbackListener() {
                @Override
                public void onSuccess(Object o) {
                    onTokenReceived((MallUserTokenBean) o);
                }

                // The refreshed token is saved to the cache before loadRechargeList runs, because
                // that method reads it back from cacheManager.
                public void onTokenReceived(MallUserTokenBean tokenBean) {
                    UserInfo userInfo = cacheManager.getUserInfo(getApplicationContext());
                    if (tokenBean != null) {
                        userInfo.setMallUserToken(tokenBean.getExpireTimeStr());
                        userInfo.setMallUserToken(tokenBean.getToken());
                        userInfo.setLessTimes(tokenBean.getLessTimes());
                        userInfo.setExpireTime(tokenBean.getExpireTime());
                        userInfo.setExpireTimeStr(tokenBean.getExpireTimeStr());
                    }
                    cacheManager.saveUserInfo(getApplicationContext(),userInfo);
                    loadRechargeList();
                }

                @Override
                public void onFailure(int i, String s) {
                    showLoadError();
                    StringUtils.showToast(getApplicationContext(),s);
                }
            });
        }else {
            loadRechargeList();
        }
    }

    private void loadRechargeList() {
        // The page offset is getStart() - 1, so a start of 1 requests from 0.
        userBill.queryMallRechargeList(getApplicationContext(), cacheManager.getUserInfo().getMallUserToken(), "", getStart() - 1, getPageSize(), new ActionCallbackListener() {
            @Override
            public void onSuccess(Object o) {
                onRechargeListReceived((MallRechargeBean) o);
            }

            public void onRechargeListReceived(MallRechargeBean data) {
                onDataLoaded((Serializable) data.getList());
            }

            @Override
            public void onFailure(int i, String s) {
                showLoadError();
                StringUtils.showToast(getApplicationContext(),s);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCommit:
                // A token expiring within five minutes is refreshed first; if that fails, only a
                // toast appears and no recharge is sent, whereas loadData also shows the list's
                // error state.
                if (cacheManager.getUserInfo().getExpireTime() - System.currentTimeMillis() < 300000) {
                    userBill.queryMallUserToken(getApplicationContext(), cacheManager.getUserInfo().getMallUserId(), cacheManager.getUserInfo().getMallUserPwd(), new ActionCallbackListener() {
                        @Override
                        public void onSuccess(Object o) {
                            onTokenReceived((MallUserTokenBean) o);
                        }

                        public void onTokenReceived(MallUserTokenBean tokenBean) {
                            UserInfo userInfo = cacheManager.getUserInfo(getApplicationContext());
                            if (tokenBean != null) {
                                userInfo.setMallUserToken(tokenBean.getExpireTimeStr());
                                userInfo.setMallUserToken(tokenBean.getToken());
                                userInfo.setLessTimes(tokenBean.getLessTimes());
                                userInfo.setExpireTime(tokenBean.getExpireTime());
                                userInfo.setExpireTimeStr(tokenBean.getExpireTimeStr());
                            }
                            cacheManager.saveUserInfo(getApplicationContext(),userInfo);
                            submitRecharge();
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            StringUtils.showToast(getApplicationContext(),s);
                        }
                    });
                }else{
                    submitRecharge();
                }
                break;
        }
    }

    private void submitRecharge() {
        // The code is trimmed, so input made only of spaces counts as empty and sends nothing.
        String card = cardInput.getText().toString().trim();
        if (StringUtils.isEmpty(card)) {
            StringUtils.showToast(getApplicationContext(),"请输入兑换码");
            return;
        }
        showLoading();
        userBill.mallRecharge(getApplicationContext(), cacheManager.getUserInfo().getMallUserToken(), card, new ActionCallbackListener() {
            @Override
            public void onSuccess(Object o) {
                onRechargeSuccess((Void) o);
            }

            public void onRechargeSuccess(Void aVoid) {
                dismissLoading();
                StringUtils.showToast(getApplicationContext(),"充值成功");
                cardInput.setText("");
                // The input is cleared and the list is asked to reload, so the new recharge
                // appears.
                requestRefresh(true);
            }

            @Override
            public void onFailure(int i, String s) {
                dismissLoading();
                StringUtils.showToast(getApplicationContext(),s);
            }
        });
    }

    private void showLoading() {
        // Any earlier dialog is dismissed and dropped first, so repeated submits never leave two
        // stored dialogs.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new ProgressDialog(getFragmentActivity(),"正在充值，请稍等");
    }

    private void dismissLoading() {
        // Only a dialog that is showing gets dismissed; the field is then cleared, so later calls
        // do nothing.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
