/*
 * Lists the user's points history from the mall service, one page at a time. Before each load,
 * loadData checks the cached mall token. If the token expires within five minutes, it first logs
 * in again with the cached mall id and password, saves the new token to the user cache, and then
 * loads. Pages reach the base list through onDataLoaded. Failures show the base error state and a
 * toast with the server message. A header above the list opens the rules screen.
 */
package com.talrarel.kalman.ui.activitys.integral.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.IntegralBean;
import com.talrarel.kalman.model.bo.MallUserTokenBean;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.integral.IntegralExplainAct;
import com.talrarel.kalman.ui.activitys.integral.adapter.IntegralHisAdapter;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IntegralHisFragment extends BaseListFragment {
    private UserBill userBill;
    private CacheManager cacheManager;

    @Override
    protected void buildConvertView(View rootView, Bundle savedInstanceState) {
        super.buildConvertView(rootView, savedInstanceState);

        // The header is inflated with no parent and handed to addHeaderView; tapping its explain
        // row opens IntegralExplainAct.
        View headerView = View.inflate(getContext(), R.layout.header_my_integral_his, null);
        LinearLayout linExplain = (LinearLayout) headerView.findViewById(R.id.linExplain);
        linExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(IntegralExplainAct.class);
            }
        });
        addHeaderView(headerView);
    }

    @Override
    protected void buildConvertData() {
        // Both helpers are set here; loadData, isTokenValid, loadHistory and refreshToken all
        // dereference them, so they must exist before any load runs.
        userBill = new UserBill();
        cacheManager = new CacheManager(getApplicationContext());
        super.buildConvertData();
    }

    @Override
    protected void onItemClick2(Object objBean) {
        super.onItemClick2(objBean);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new IntegralHisAdapter(getFragmentActivity());
    }

    @Override
    protected void loadData() {
        // Either loads at once or refreshes the token first; refreshToken calls loadHistory itself
        // after saving the new token, so both paths end in the same request.
        if (isTokenValid()) {//Token可用
            loadHistory();
        } else {//Token过期
            refreshToken();//刷新token
        }
    }

    private void loadHistory() {
        // Sends getStart() - 1 as the offset, so a start of 1 asks the service for offset 0,
        // together with the base list's page size and the cached mall token.
        userBill.queryMyIntegralHisList(getApplicationContext(),
                cacheManager.getUserInfo().getMallUserToken(), getStart() - 1, getPageSize(),
                new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        handleHistory((IntegralBean)data);
                    }

                    public void handleHistory(IntegralBean integralBean) {
                        // A null list is replaced by an empty one, so onDataLoaded always receives
                        // a list and an empty page is shown rather than failing.
                        List data = integralBean.getList();
                        if (data == null) {
                            data = new ArrayList();
                        }
                        onDataLoaded((Serializable) data);
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        // On failure, the base list shows its error state and the server message
                        // appears as a toast.
                        showLoadError();
                        StringUtils.showToast(getApplicationContext(), message);
                    }
                });
    }

    private boolean isTokenValid() {
        boolean isValid = false;
        // 5 * 1000 * 60 = 300000 milliseconds, the margin the token must still have before it
        // expires.
        long validsecond = 5 * 1000 * 60;//5min

        long time = cacheManager.getUserInfo().getExpireTime();
        long currentTime = System.currentTimeMillis();
        // Expiry is compared with System.currentTimeMillis. With expiry at now + 400000 ms, the
        // difference exceeds 300000 and the token counts as valid. At now + 200000 ms, or any
        // expiry already past, the result is false and the token is refreshed first.
        if (time - currentTime > validsecond) {
            isValid = true;
        }
        return isValid;
    }

    //刷新token
    private void refreshToken() {
        //登陆
        userBill.queryMallUserToken(getApplicationContext(), cacheManager.getUserInfo().getMallUserId(), cacheManager.getUserInfo().getMallUserPwd(), new ActionCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                handleToken((MallUserTokenBean) data);
            }

            public void handleToken(MallUserTokenBean tokenBean) {
                // Copies the new token, lessTimes and both expiry fields onto the cached user and
                // saves it, so the next isTokenValid check sees the fresh expiry. If tokenBean is
                // null, the old values are saved back unchanged and the history still loads with
                // the old token.
                UserInfo userInfo = cacheManager.getUserInfo(getApplicationContext());
                if (tokenBean != null) {
                    userInfo.setMallUserToken(tokenBean.getToken());
                    userInfo.setLessTimes(tokenBean.getLessTimes());
                    userInfo.setExpireTime(tokenBean.getExpireTime());
                    userInfo.setExpireTimeStr(tokenBean.getExpireTimeStr());
                }
                //保存用户信息
                cacheManager.saveUserInfo(getApplicationContext(), userInfo);
                //加载数据
                loadHistory();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                // A failed login stops here: the error state and toast are shown, and no history
                // request is made.
                showLoadError();
                StringUtils.showToast(getApplicationContext(), message);
            }
        });
    }

    @Override
    protected int loadLayResId() {
        return R.layout.base_frame_list_lay;
    }

}
