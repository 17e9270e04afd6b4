/*
 * Launch screen that decides where the app goes next from cached state. initData reads optional
 * widget and family extras from the launching intent. With a cached user, it starts a background
 * sign-in and moves on to the ad guide or the main screen; with none, it shows the privacy
 * agreement once before sending the user to login. The background sign-in is a chain of three
 * callbacks: login, then mall user lookup, then mall token. Each reads the cached UserInfo, merges
 * its result and saves it back. The activity finishes as soon as it navigates, so these callbacks
 * work through the application context and cacheManager.
 */
package com.talrarel.kalman.ui.activitys.init;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.util.SafeHandler;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.bo.MallUserBean;
import com.talrarel.kalman.model.bo.MallUserTokenBean;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.talrarel.kalman.ui.activitys.login.LoginActivity;
import com.talrarel.kalman.ui.activitys.web.WebViewActivity;
import com.misavan.sdk.util.SpHelper;
import com.misavan.sdk.util.DeviceInfo;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StatusBarUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

/**
 * @description app首页入口类
 */
public class InitActivity extends BaseActivity implements View.OnClickListener, SafeHandler.MessageListener {


    private UserBill userBill = new UserBill();
    /**
     * Created in initData before any read; the login callbacks keep using it after this activity
     * has finished.
     */
    private CacheManager cacheManager = null;

    /**
     * Family record taken from the "data" extra; forwarded to MainFragmentActivity when not null.
     */
    HardAuthKey.HardInfoFamilyQueryVo familyInfo;

    /**
     * True when the launching intent set widget_desk; goToNextPage turns it into the isWidgetDesk
     * extra.
     */
    private boolean fromWidgetDesk = false;

    @Override
    protected int getLayoutId() {
        // Forces the font scale back to 1.0 as a side step of supplying the layout, so text
        // ignores the system font-size setting.
        resetFontScale();
        return R.layout.activity_init;
    }

    private void resetFontScale() {
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        config.fontScale = 1.0f;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setTranslucent(this, false);
        StatusBarUtil.setDarkMode(this, true);
    }

    private void showAgreement() {
        //构建一个样式的Builder
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        String str1 = "请你务必审慎阅读、充分理解各条款，包括但不限于：" +
                "为了向你提供内容分享等服务," +
                "我们需要收集你的设备信息、操作日志等个人信息。你可在系统设置-关于我们-变更、" +
                "删除个人信息并管理你的授权。你可阅读了解详细信息隐私政策和用户协议。如你同意，请点击同意开始接受我们的服务。";
        ssb.append(str1);

        // The clickable range starts at the first occurrence of the policy title and runs 9
        // characters, the title's length. Only those words act as a link, opening the agreement
        // page in WebViewActivity.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.putExtra("url", "http://agreement.example:9011/touch/userAgree?id=2002");
                intent.putExtra("title", "隐私政策和用户协议");
                openActivityWithIntent(WebViewActivity.class, intent);
            }
        }, str1.indexOf("隐私政策和用户协议")
                , str1.indexOf("隐私政策和用户协议")+9
                ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Not cancelable, so back or an outside tap cannot dismiss it; the user must pick one of
        // the two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialogNoBg);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        // The custom layout is installed on the window of the dialog once it is showing; the view
        // lookups below depend on this layout.
        window.setContentView(R.layout.dialog_agreement);
        TextView textView = (TextView) window.findViewById(R.id.tv_content);
        textView.setText(ssb);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        //去掉触摸的背景色：
        textView.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));

        Button btCancel = (Button) window.findViewById(R.id.bt_cancel);
        Button btAgree = (Button) window.findViewById(R.id.bt_agree);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes the dialog and the launch screen without saving anything, so
                // the agreement appears again on the next launch.
                dialog.dismiss();
                finish();
            }
        });
        // Storing 1 under isshowUserAc makes initData skip the agreement on later launches and go
        // straight to login.
        btAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去掉用户协议
                SpHelper.getInstance(InitActivity.this).put("isshowUserAc", 1);
                Intent intent = new Intent();
                intent.setClass(InitActivity.this, LoginActivity.class);
                startActivity(intent);
                InitActivity.this.overridePendingTransition(0, 0);
                dialog.dismiss();
                InitActivity.this.finish();
            }
        });


    }

    @Override
    protected void initListeners() {


    }

    @Override
    protected void initData() {


        Intent intent = getIntent();
        // Extras are read only when the intent carries some; otherwise fromWidgetDesk stays false
        // and familyInfo null.
        if(intent != null && intent.getExtras() != null){
            fromWidgetDesk = intent.getBooleanExtra("widget_desk",false);
            familyInfo = (HardAuthKey.HardInfoFamilyQueryVo) intent.getExtras().get("data");
        }
        cacheManager = new CacheManager(getApplicationContext());


        // A cached user counts as signed in: the login refresh starts in the background and
        // goToNextPage navigates at once, without waiting for its result.
        UserInfo userInfo = cacheManager.getUserInfo();
        if (userInfo != null) {
            autoLogin(userInfo);
            goToNextPage();
        } else {
            // isshowUserAc stays 0 until the agreement is accepted, with 0 as the fallback when
            // unset, so a first launch shows the dialog.
            if (NumberUtil.toInt(SpHelper.getInstance(InitActivity.this).get("isshowUserAc"), 0) == 0) {
                showAgreement();
            } else {
                // Reuses the launching intent, retargeted to LoginActivity, so any extras it
                // carried travel along.
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            // Only the first down event of a back press is consumed, so back cannot interrupt the
            // launch screen.
            return true;
        }
        return false;
    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {

    }

    private void goToNextPage() {

        // When isShowAd is 1 the ad guide opens instead, and the widget and family extras are not
        // passed on.
        if (NumberUtil.toInt(SpHelper.getInstance(this).get("isShowAd"), 0) == 1) {
            Intent intent = new Intent();
            intent.setClass(this, AdGuideActivity.class);
            startActivity(intent);
            InitActivity.this.overridePendingTransition(0, 0);
            InitActivity.this.finish();
        } else {
            Intent intent = new Intent();
            if (fromWidgetDesk){
                intent.putExtra("isWidgetDesk",true);
            }
            if (familyInfo != null) {
                intent.putExtra("data", familyInfo);
            }
            intent.setClass(this, MainFragmentActivity.class);
            startActivity(intent);
            // overridePendingTransition(0, 0) swaps screens without an animation.
            InitActivity.this.overridePendingTransition(0, 0);
            InitActivity.this.finish();
        }
    }

    private void autoLogin(final UserInfo user) {
        // Without a stored password there is nothing to resend; initData still sends such a user
        // on through goToNextPage.
        if (user == null || StringUtils.isEmpty(user.getPassword())) {
            return;
        }
        String deviceID = DeviceInfo.getDeviceId(getApplicationContext());
        // Coordinates are sent as 0.0, and the city and district as fixed strings, not as a
        // measured location.
        double lati = 0.0;
        double longi = 0.0;
        userBill.login(getApplicationContext(), user.getMobile(), user.getPassword(),
                deviceID, "", lati, longi, "重庆市", "渝中区", new ActionCallbackListener() {

                    @Override
                    public void onSuccess(Object data) {
                        handleLoginResult((UserInfo) data);
                    }

                    protected void handleLoginResult(UserInfo userInfo) {
                        // The password from the cached user is copied onto the returned record
                        // before saving, so the next launch still passes the password check above.
                        userInfo.setOnline(true);
                        userInfo.setPassword(user.getPassword());
                        cacheManager.saveUserInfo(getApplicationContext(), userInfo);
                        // Only a successful login continues the chain; every onFailure here is
                        // empty, which leaves the cache as it was.
                        queryMallUser(userInfo.getUserId());
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                    }
                });
    }

    private void queryMallUser(String userId) {
        userBill.queryMallUserInfo(getApplicationContext(), 3, userId, new ActionCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                handleMallUser((MallUserBean) data);
            }

            protected void handleMallUser(MallUserBean mallUserBean) {
                // Reads back the record saved by the login step, so this step depends on that save
                // having happened first.
                UserInfo userInfo = cacheManager.getUserInfo(getApplicationContext());
                if (mallUserBean != null) {
                    userInfo.setMallUserId(mallUserBean.getId());
                    userInfo.setMallUserPwd(mallUserBean.getP());
                    userInfo.setTaobaoRelation(mallUserBean.getTaobaoRelation());
                    userInfo.setTaobaoRelationId(mallUserBean.getTaobaoRelationId());
                }
                // Saved even when mallUserBean is null; the token lookup runs only when a mall id
                // and password were received.
                cacheManager.saveUserInfo(getApplicationContext(), userInfo);
                if (mallUserBean != null) {
                    queryMallToken(mallUserBean.getId(), mallUserBean.getP());
                }
            }

            @Override
            public void onFailure(int errorEvent, String message) {
            }
        });
    }

    private void queryMallToken(String mallUserId, String mallUserPwd) {
        userBill.queryMallUserToken(getApplicationContext(), mallUserId, mallUserPwd, new ActionCallbackListener() {

            @Override
            public void onSuccess(Object data) {
                handleMallTokenResult((MallUserTokenBean) data);
            }

            protected void handleMallTokenResult(MallUserTokenBean mallUserTokenBean) {
                // Merges the token, remaining times and expiry fields into the latest cached
                // record, which the mall user step saved.
                UserInfo userInfo = cacheManager.getUserInfo(getApplicationContext());
                if (mallUserTokenBean != null) {
                    userInfo.setMallUserToken(mallUserTokenBean.getToken());
                    userInfo.setLessTimes(mallUserTokenBean.getLessTimes());
                    userInfo.setExpireTime(mallUserTokenBean.getExpireTime());
                    userInfo.setExpireTimeStr(mallUserTokenBean.getExpireTimeStr());
                }
                cacheManager.saveUserInfo(getApplicationContext(), userInfo);
            }

            @Override
            public void onFailure(int errorEvent, String msg) {
            }
        });
    }
}
