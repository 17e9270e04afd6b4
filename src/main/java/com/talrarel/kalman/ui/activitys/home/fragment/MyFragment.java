/*
 * Shows the user's profile card: name, avatar, balance, coins and the total saved, refreshed on
 * every resume. When CacheManager reports the user online, the cached UserInfo fills name and
 * avatar and one request fetches balance and coins. A token step then renews the mall token when
 * it has less than five minutes left and loads the saved total afterwards, or loads the total
 * directly. Offline, fixed placeholder texts are shown instead. Each menu tap goes to the login
 * screen while offline and otherwise opens the screen for that view's id.
 */
package com.talrarel.kalman.ui.activitys.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ali.auth.third.ui.context.CallbackContext;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.MallUserBean;
import com.talrarel.kalman.model.bo.MallUserTokenBean;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.coupons.MyCouponsAct;
import com.talrarel.kalman.ui.activitys.coupons.RechargeAct;
import com.talrarel.kalman.ui.activitys.integral.MyIntegralHisAct;
import com.talrarel.kalman.ui.activitys.login.LoginActivity;
import com.talrarel.kalman.ui.activitys.mall.MyGoodsCollectionAct;
import com.talrarel.kalman.ui.activitys.my.MyInformationActivity;
import com.talrarel.kalman.ui.activitys.setting.HelpAct;
import com.talrarel.kalman.ui.activitys.setting.InvitingAct;
import com.talrarel.kalman.ui.activitys.setting.SettingActivity;
import com.misavan.sdk.util.ImageLoader;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseFragment;

/**
 * @Description:我的界面
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.linSetting)
    LinearLayout linSetting;
    @Bind(R.id.imgHead)
    ImageView imgHead;
    @Bind(R.id.tvUserName)
    TextView tvUserName;
    @Bind(R.id.linUser)
    LinearLayout linUser;
    @Bind(R.id.linCoupons)
    LinearLayout linCoupons;
    @Bind(R.id.linHelp)
    LinearLayout linHelp;
    @Bind(R.id.linInvite)
    LinearLayout linInvite;
    @Bind(R.id.linCollection)
    LinearLayout linCollection;
    @Bind(R.id.tvMoney)
    TextView tvMoney;
    @Bind(R.id.tvRecharge)
    TextView tvRecharge;
    @Bind(R.id.linIntegral)
    RelativeLayout linIntegral;
    @Bind(R.id.linMoney)
    LinearLayout linMoney;
    @Bind(R.id.tvIntegral)
    TextView tvIntegral;
    @Bind(R.id.tvIntegralHis)
    TextView tvIntegralHis;
    @Bind(R.id.tvUseMoney)
    TextView tvUseMoney;
    /**
     * Set in buildConvertData and read by onResume and onViewClicked, so it must exist before
     * either runs.
     */
    private CacheManager cacheManager;
    private UserBill userBill = new UserBill();

    @Override
    protected int loadLayResId() {
        return R.layout.my_fragment_lay;
    }

    @Override
    protected void buildConvertView(View convertView, Bundle savedInstanceState) {
        // Fills every @Bind field; the views stay set until onDestroy unbinds them.
        ButterKnife.bind(this, convertView);
    }

    @Override
    protected void buildListeners() {

    }

    @Override
    protected void buildConvertData() {
        cacheManager = new CacheManager(getApplicationContext());
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to this screen, so changes to the cached user or balance show when
        // the user comes back.
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        // Assumes getUserInfo returns a user whenever isOnline is true.
        if (cacheManager.isOnline(getApplicationContext())){
            UserInfo userInfo=cacheManager.getUserInfo();
            tvUserName.setText(userInfo.getName());
            // Requests a 300 by 300 photo, with the round default head passed as the default
            // image.
            String url=userInfo.getPhotoPath(300, 300);
            ImageLoader.displayImage(getFragmentActivity(), url, R.drawable.img_default_head_round, imgHead);
            //获取余额
            userBill.queryMallUserInfo(getApplicationContext(), 3, cacheManager.getUserInfo().getUserId(), new ActionCallbackListener() {
                @Override
                public void onSuccess(Object obj) {
                    // The cast assumes the success payload is a MallUserBean.
                    MallUserBean userBean = (MallUserBean) obj;
                    updateMoneyAndCoins(userBean);
                }

                @Override
                public void onFailure(int errorEvent, String message) {
                    StringUtils.showToast(getApplicationContext(), message);
                    // tvMoney is null once onDestroy has unbound the views, so a reply arriving
                    // after that returns early. Otherwise a failure resets balance and coins to
                    // zero.
                    if (tvMoney == null) return;
                    tvMoney.setText("¥ 0.00");
                    tvIntegral.setText("0");
                }
            });
            // Starts right after the balance request without waiting for it, so the two replies
            // can arrive in either order.
            refreshMallToken();
        }else {
            // Offline resets every field the online path fills, so no earlier user's data stays on
            // screen.
            tvUserName.setText("点击登录");
            imgHead.setImageResource(R.drawable.img_default_head_round);
            tvMoney.setText("¥ 0.00");
            tvIntegral.setText("0");
            tvUseMoney.setText("钥匙管家已为您省0元");
        }
    }

    private void updateMoneyAndCoins(MallUserBean userBean) {
        // Returns early once the views are unbound, as in the failure callback.
        if (tvMoney == null) return;
        // The balance goes through NumberUtil.formatMoney with a ¥ prefix; coins are shown by
        // concatenating getCoins() with an empty string.
        tvMoney.setText("¥ " + NumberUtil.formatMoney(userBean.getDkBalance()));
        tvIntegral.setText(userBean.getCoins()+"");
    }


    @OnClick({R.id.linCollection, R.id.linInvite, R.id.linHelp, R.id.linCoupons,
            R.id.linUser, R.id.linSetting,R.id.tvRecharge,R.id.tvIntegralHis})
    public void onViewClicked(View view) {
        // While offline no target screen opens; the login screen is started with isFinish set to
        // true instead.
        if (!cacheManager.isOnline(getApplicationContext())){
            Intent intent=new Intent();
            intent.putExtra("isFinish",true);
            startActivity(LoginActivity.class,intent);
            return;
        }
        // Each case matches one id in the @OnClick list; any other id does nothing.
        switch (view.getId()) {
            case R.id.linCollection://商品收藏
                startActivity(MyGoodsCollectionAct.class);
                break;
            case R.id.linInvite://邀请有礼
                startActivity(InvitingAct.class);
                break;
            case R.id.linHelp://帮助中心
                startActivity(HelpAct.class);
                break;
            case R.id.linCoupons://我的优惠券
                startActivity(MyCouponsAct.class);
                break;
            case R.id.linUser://个人信息
                startActivity(MyInformationActivity.class);
                break;
            case R.id.linSetting://设置
                startActivity(SettingActivity.class);
                break;
            case R.id.tvRecharge://充值
                startActivity(RechargeAct.class);
                break;
            case R.id.tvIntegralHis://积分记录
                startActivity(MyIntegralHisAct.class);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, late network callbacks find tvMoney or tvUseMoney null and return.
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results to the auth library's CallbackContext; the base class handler is not
        // called.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    //刷新token
    private void refreshMallToken() {
        //token失效时间
        long exp = cacheManager.getUserInfo().getExpireTime() - System.currentTimeMillis();
        // exp is the milliseconds left on the mall token and is negative once the token has
        // expired. 5 * 60 * 1000 is 300000 ms, so a token due in 4 minutes (240000) or already
        // past is renewed first. A token due in 10 minutes (600000) goes straight to
        // showSavedMoney.
        if (exp < 5 * 60 * 1000) {
            String userId = cacheManager.getUserInfo(getApplicationContext()).getMallUserId();
            String userPwd = cacheManager.getUserInfo(getApplicationContext()).getMallUserPwd();
            Log.i("myFragment_async:", userId);
            // On failure only a toast shows; showSavedMoney is not reached, so the saved total
            // keeps its earlier text.
            userBill.queryMallUserToken(getApplicationContext(), userId, userPwd, new ActionCallbackListener() {
                @Override
                public void onSuccess(Object obj) {
                    final MallUserTokenBean tokenBean = (MallUserTokenBean) obj;
                    applyMallToken(tokenBean);
                }

                @Override
                public void onFailure(int errorEvent, String message) {
                    StringUtils.showToast(getApplicationContext(), message);
                }
            });
        } else {
            showSavedMoney();
        }
    }

    private void applyMallToken(MallUserTokenBean tokenBean) {
        // UserInfo is saved even when tokenBean is null, and showSavedMoney runs either way.
        UserInfo userInfo = cacheManager.getUserInfo(getApplicationContext());
        if (tokenBean != null) {
            userInfo.setMallUserToken(tokenBean.getExpireTimeStr());
            userInfo.setMallUserToken(tokenBean.getToken());
            userInfo.setLessTimes(tokenBean.getLessTimes());
            // This expiry is the value the next refreshMallToken compares against the current
            // time.
            userInfo.setExpireTime(tokenBean.getExpireTime());
            userInfo.setExpireTimeStr(tokenBean.getExpireTimeStr());
        }
        cacheManager.saveUserInfo(getApplicationContext(), userInfo);
        // Runs after the save so showSavedMoney reads the renewed token back from cacheManager.
        showSavedMoney();
    }

    //查询累计省钱
    private void showSavedMoney() {
        // Queries with the cached mall token; a failure leaves tvUseMoney unchanged.
        userBill.queryMyTotalMoney(getApplicationContext(), cacheManager.getUserInfo().getMallUserToken(), new ActionCallbackListener() {
            @Override
            public void onSuccess(Object obj) {
                MallUserTokenBean userBean = (MallUserTokenBean) obj;
                showUseMoney(userBean);
            }

            @Override
            public void onFailure(int errorEvent, String message) {

            }
        });
    }

    private void showUseMoney(MallUserTokenBean userBean) {
        // Returns early once the views are unbound, as updateMoneyAndCoins does.
        if (tvUseMoney == null) return;
        // The total's text is trimmed by formatDecimal, so text "12.50" shows as 12.5 and "3.0" as
        // 3.
        String text="钥匙管家已为您省" + formatDecimal(String.valueOf(userBean.getTotalMoney())) + "元";
        tvUseMoney.setText(text);
    }

    public static String formatDecimal(String number) {
        // Trims only when a dot comes after at least one character. "100" keeps its zeros because
        // it has no dot, and ".50" is left as is because its dot is at index 0.
        if (number.indexOf(".") > 0) {
            // Removes the run of zeros that ends the string: "12.500" becomes "12.5", and "12.0"
            // becomes "12." for the next step.
            number = number.replaceAll("0+?$", "");//去掉多余的0
            number = number.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return number;
    }
}
