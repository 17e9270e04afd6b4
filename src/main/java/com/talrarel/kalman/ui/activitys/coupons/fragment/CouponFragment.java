/*
 * Lists the user's coupon-use records under a header showing the deduction balance and a recharge
 * link. onResume fetches the balance; loadData, the base list's load hook, first refreshes the
 * cached mall token when it is near expiry and saves it through CacheManager, then loadCouponList
 * requests a page and hands it to onDataLoaded. Tapping a record opens a loading dialog and runs
 * the source-specific detail query, which opens the matching detail screen. loadingDialog is
 * shared by showLoading and dismissLoading across these calls.
 */
package com.talrarel.kalman.ui.activitys.coupons.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.GoodsBill;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.GoodsBean;
import com.talrarel.kalman.model.bo.MallUserBean;
import com.talrarel.kalman.model.bo.MallUserTokenBean;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.coupons.RechargeAct;
import com.talrarel.kalman.ui.activitys.coupons.adapter.CouponAdapter;
import com.talrarel.kalman.ui.activitys.mall.GoodsDetailAct;
import com.talrarel.kalman.ui.activitys.mall.pdd.PddDetailAct;
import com.talrarel.kalman.ui.activitys.mall.taobao.TaobaoDetailAct;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.talrarel.kalman.ui.common.dialog.ProgressDialog;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponFragment extends BaseListFragment implements View.OnClickListener{
    private UserBill userBill;
    private CacheManager cacheManager;
    private GoodsBill goodsBill;
    TextView rechargeView;
    TextView moneyView;
    CouponAdapter adapter2;
    /**
     * Set by showLoading when a record is tapped and cleared by dismissLoading in the detail
     * callbacks.
     */
    ProgressDialog loadingDialog;
    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        super.buildConvertView(view, savedInstanceState);
        // The header is inflated without a parent and added to the list, so it scrolls with the
        // records; rechargeView and moneyView are found inside it, not in the fragment layout.
        View head = View.inflate(getContext(),R.layout.act_my_coupons_head,null);
        rechargeView = (TextView) head.findViewById(R.id.tvRecharge);
        moneyView = (TextView) head.findViewById(R.id.tvMoney);
        listView.addHeaderView(head);
    }

    @Override
    protected void buildConvertData() {
        // The bills and cache are assigned before super.buildConvertData() so they are already set
        // if the base class starts a load there; loadData and onResume both dereference them.
        userBill = new UserBill();
        goodsBill = new GoodsBill();
        cacheManager = new CacheManager(getApplicationContext());
        super.buildConvertData();
    }

    @Override
    protected void buildListeners() {
        // Relies on buildConvertView having run first, since rechargeView is assigned there.
        super.buildListeners();
        rechargeView.setOnClickListener(this);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        adapter2 = new CouponAdapter(getFragmentActivity());
        return adapter2;
    }

    @Override
    protected void onItemClick2(Object datum) {
       GoodsBean.GoodsInfo info = (GoodsBean.GoodsInfo) datum;
       if (info != null) {
           showLoading("正在查询商品");
           switch (info.getSourceType()) {
               case 1:
                   queryJdDetail(info.getgId());
                   break;
               case 2:
                   queryTaobaoDetail(info.getgId());
                   break;
               case 3:
                   queryPddDetail(info.getgId());
                   break;
           }
       }
    }

    @Override
    protected int loadLayResId() {
        return R.layout.fragment_my_coupons;
    }

    @Override
    public void onResume() {
        super.onResume();
        userBill.queryMallUserInfo(getApplicationContext(), 3, cacheManager.getUserInfo().getUserId(), new ActionCallbackListener() {
            @Override
            public void onSuccess(Object o) {
                onUserInfoReceived((MallUserBean) o);
            }

            public void onUserInfoReceived(MallUserBean userInfo) {
                // The balance goes through formatMoney, so a value whose string is "20.0" shows as
                // "20".
                moneyView.setText(formatMoney(String.valueOf(userInfo.getDkBalance())));
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * 300000 ms is five minutes: a token expiring in four minutes gives 240000 and is refreshed,
     * one already expired gives a negative gap and is refreshed, and one ten minutes out gives
     * 600000 and is used as it is.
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

                // The new token and expiry are written into the cached UserInfo and saved before
                // loadCouponList runs, because that method reads the token from cacheManager.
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
                    loadCouponList();
                }

                @Override
                public void onFailure(int i, String s) {
                    showLoadError();
                    StringUtils.showToast(getApplicationContext(),s);
                }
            });
        }else {
            loadCouponList();
        }
    }

    private void loadCouponList() {
        // getStart() - 1 turns the base list's start into the offset sent: a start of 1 requests
        // from 0, for getPageSize() records.
        userBill.queryCouponsHisList(getApplicationContext(), cacheManager.getUserInfo().getMallUserToken(), 1, getStart() - 1, getPageSize(), new ActionCallbackListener() {
            @Override
            public void onSuccess(Object o) {
                onCouponsReceived((GoodsBean) o);
            }

            public void onCouponsReceived(GoodsBean data) {
                // A missing body or list is reported as an empty page, so onDataLoaded is called
                // on every success.
                if (data != null && data.getList() != null) {
                    onDataLoaded((Serializable) data.getList());
                }else{
                    onDataLoaded(new ArrayList());
                }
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
            case R.id.tvRecharge:
                startActivity(RechargeAct.class);
                break;
        }
    }

    /**
     * The fetched GoodsInfo travels to the detail screen as the "data" extra, and the dialog is
     * dismissed before navigating or showing the error toast. queryTaobaoDetail and queryPddDetail
     * follow the same pattern with their own bill call and target screen.
     */
    private void queryJdDetail(String gId) {
        goodsBill.queryJDGoodsDetail(getApplicationContext(), gId, new ActionCallbackListener() {
            @Override
            public void onSuccess(Object o) {
                onGoodsDetailReceived((GoodsBean.GoodsInfo) o);
            }

            public void onGoodsDetailReceived(GoodsBean.GoodsInfo goodsInfo) {
                dismissLoading();
                Intent intent = new Intent();
                intent.putExtra("data", goodsInfo);
                startActivity(GoodsDetailAct.class, intent);
            }

            @Override
            public void onFailure(int i, String s) {
                dismissLoading();
                StringUtils.showToast(getApplicationContext(),s);
            }
        });
    }

    private void queryTaobaoDetail(String gId) {
        goodsBill.queryTaobaoGoodsDetail(getApplicationContext(), gId, new ActionCallbackListener() {
            @Override
            public void onSuccess(Object o) {
                onGoodsDetailReceived((GoodsBean.GoodsInfo) o);
            }

            public void onGoodsDetailReceived(GoodsBean.GoodsInfo goodsInfo) {
                dismissLoading();
                Intent intent = new Intent();
                intent.putExtra("data", goodsInfo);
                startActivity(TaobaoDetailAct.class, intent);
            }

            @Override
            public void onFailure(int i, String s) {
                dismissLoading();
                StringUtils.showToast(getApplicationContext(),s);
            }
        });
    }

    private void queryPddDetail(String gId) {
        goodsBill.queryPddGoodsDetail(getApplicationContext(), gId, new ActionCallbackListener() {
            @Override
            public void onSuccess(Object o) {
                onGoodsDetailReceived((GoodsBean.GoodsInfo) o);
            }

            public void onGoodsDetailReceived(GoodsBean.GoodsInfo goodsInfo) {
                dismissLoading();
                Intent intent = new Intent();
                intent.putExtra("data", goodsInfo);
                startActivity(PddDetailAct.class, intent);
            }

            @Override
            public void onFailure(int i, String s) {
                dismissLoading();
                StringUtils.showToast(getApplicationContext(),s);
            }
        });
    }

    /**
     * Same trimming as RechargeAdapter.formatMoney: "8.50" gives "8.5", "8.00" gives "8", and a
     * string without a dot, such as "80", is unchanged.
     */
    public static String formatMoney(String money) {
        if(money.indexOf(".") > 0){
            money = money.replaceAll("0+?$", "");//去掉后面无用的零
            money = money.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }
        return money;
    }

    private void showLoading(String content){
        // The dialog is kept in loadingDialog so the detail callbacks can close it.
        loadingDialog = new ProgressDialog(getFragmentActivity(),content);
    }

    private void dismissLoading(){
        // Acts only on a dialog that is showing; clearing the field makes a second call do
        // nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
