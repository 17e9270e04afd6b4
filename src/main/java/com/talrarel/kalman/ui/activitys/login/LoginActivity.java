/*
 * Handles login: validates the username and password, then signs in through UserBill with the last
 * cached location. A successful login caches the user with the typed password and starts two
 * follow-ups. One fetches the mall account, plus a mall token when the account has an id and a
 * password. The other fetches the WeChat user type. Each follow-up callback reloads the cached
 * user, changes its own fields and saves it back. After the mall-account call, whatever its
 * outcome, the device list is queried, reconciled in KeyCache and saved. The screen then finishes
 * with result 1000, opening the main screen unless the isFinish extra was true. Error code 888
 * opens LoginCheckDialog, whose code comes back through VerifyCallback for a second login.
 */
package com.talrarel.kalman.ui.activitys.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.bo.MallUserBean;
import com.talrarel.kalman.model.bo.MallUserTokenBean;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.model.cache.KeyCache;
import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.talrarel.kalman.ui.activitys.login.check.LoginCheckDialog;
import com.misavan.sdk.dialog.LoadingDialog;
import com.misavan.sdk.cache.location.LocationCache;
import com.misavan.sdk.cache.location.LocationInfo;
import com.misavan.sdk.util.DeviceInfo;
import com.misavan.sdk.util.StatusBarUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.util.List;

public class LoginActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {

    private EditText etUserName;
    private EditText etPassword;
    private Button loginButton;
    private TextView registerView;
    private TextView findPasswordView;

    private LoadingDialog waitDialog;
    private UserBill userBill;
    private CacheManager cacheManager;

    /**
     * These four stay 0 or null when no location is cached, and are sent as-is with every login
     * call.
     */
    private double longitude;
    private double latitude;
    private String locationCity;
    private String locationDistrict;

    /**
     * Read from the isFinish extra; when true the screen only returns its result instead of
     * opening the main screen.
     */
    private boolean finishAfterLogin;

    @Override
    protected void initViews() {
        //修改状态栏颜色
        StatusBarUtil.setStatusBarColor(this, StatusBarUtil.DEFAULT_COLOR);

        etUserName = (EditText) findViewById(R.id.etUserName);
        etPassword = (EditText) findViewById(R.id.etPassword);
        loginButton = (Button) findViewById(R.id.btn_login);
        registerView = (TextView) findViewById(R.id.tvRegister);
        findPasswordView = (TextView) findViewById(R.id.tvFindPassword);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < grantResults.length; i++) {
            ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, permissions[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                break;
            }
        }
    }

    @Override
    protected void initListeners() {
        loginButton.setOnClickListener(this);
        registerView.setOnClickListener(this);
        findPasswordView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userBill = new UserBill();
        cacheManager = new CacheManager(getApplicationContext());

        LocationInfo location = new LocationCache().getLocation(getApplicationContext());
        if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            locationCity = location.getCity();
            locationDistrict = location.getDistrict();
        }

        // Prefills the last cached mobile and moves the cursor to its end.
        UserInfo user = cacheManager.getUserInfo();
        if (user != null && !StringUtils.isEmpty(user.getMobile())) {
            etUserName.setText(user.getMobile());
            etUserName.setSelection(etUserName.getText().toString().length());
        }

        // Without extras the flag keeps its default false.
        if (getIntent().getExtras() != null) {
            finishAfterLogin = getIntent().getExtras().getBoolean("isFinish", false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                String userName = etUserName.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // The device id is sent with the credentials on every attempt, including the
                // verification retry.
                String deviceId = DeviceInfo.getDeviceId(getApplicationContext());

                // Empty username is reported first; the password is checked only once the username
                // is present.
                if (StringUtils.isEmpty(userName)) {
                    StringUtils.showToast(getApplicationContext(), getString(R.string.PleaseInputUserName));
                    return;
                } else if (StringUtils.isEmpty(password)) {
                    StringUtils.showToast(getApplicationContext(), getString(R.string.PleaseInputPassword));
                    return;
                }

                // The first attempt sends an empty code; a code is supplied only through
                // verifyCallback.
                loginWithCredentials(userName, password, deviceId, "");
                break;
            case R.id.tvRegister:
                Intent intent = new Intent();
                // Request code 9001 is the one onActivityResult checks to auto-login after
                // registration.
                openActivityForResult(RegisterActivity.class, intent, 9001);
                break;
            case R.id.tvFindPassword:
                openActivity(FindPasswordActivity.class);
                break;
            default:
                break;
        }

    }

    // 用户登录
    private void loginWithCredentials(final String userName, final String password, final String deviceId, String code) {
        // The dialog is dismissed on failure here. On success it stays up until
        // loadDeviceListAndFinish ends.
        showWaitDialog();
        userBill.login(getApplicationContext(), userName, password, deviceId, code, longitude, latitude, locationCity, locationDistrict,
                new ActionCallbackListener<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data) {
                        // The user returned by the server is marked online and given the typed
                        // password before it is cached, so later cache reads see both.
                        data.setOnline(true);
                        data.setPassword(password);
                        cacheManager.saveUserInfo(getApplicationContext(), data);
                        // Both follow-ups start together. Only queryMallUser leads on to the
                        // device list and finishing.
                        queryMallUser(data.getUserId());
                        fetchWeChatUserType(data.getMobile());
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        dismissWaitDialog();
                        // 888 is the only code that opens the check dialog; other failures just
                        // show the message.
                        if (errorCode == 888) {
                            new LoginCheckDialog(LoginActivity.this, userName, verifyCallback).show();
                        } else {
                            StringUtils.showToast(getApplicationContext(), message);
                        }
                    }
                });
    }

    private void loadDeviceListAndFinish() {
        // Both outcomes dismiss the dialog, open the main screen unless finishAfterLogin, set
        // result 1000 and finish. Only success first reconciles and saves the device list.
        agentWaitActBills.queryMyAllDevicesList(getApplicationContext(), 0, 0, 99999, new ActionCallbackListener<HardAuthKey>() {
            @Override
            public void onSuccess(HardAuthKey data1) {
                List<HardAuthKey.HardInfoFamilyQueryVo> listArray = data1.getList();
                // Compares the fetched list against the cached user's id, then the bill persists
                // the key cache.
                keyCache.compareDeviceList(listArray, cacheManager.getUserInfo().getUserId());
                agentWaitActBills.saveKeyCacheList(getApplicationContext());

                dismissWaitDialog();
                if (!finishAfterLogin) {
                    openActivity(MainFragmentActivity.class);
                }
                setResult(1000);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                dismissWaitDialog();
                if (!finishAfterLogin) {
                    openActivity(MainFragmentActivity.class);
                }
                setResult(1000);
                finish();

            }
        });

    }

    private void fetchWeChatUserType(String phone) {
        userBill.getWeChatUserType(getApplicationContext(), phone, new ActionCallbackListener<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // Rereads the cached user and changes only its type, so fields saved by the other
                // callbacks are kept. When data is null the user is saved back unchanged.
                UserInfo user = cacheManager.getUserInfo(getApplicationContext());
                if (data != null) {
                    user.setType(data.getType());
                }
                cacheManager.saveUserInfo(getApplicationContext(), user);
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
    }

    // 获取商城用户信息、用户我的设备列表
    private void queryMallUser(final String userId) {
        userBill.queryMallUserInfo(getApplicationContext(), 3, userId, new ActionCallbackListener<MallUserBean>() {
            @Override
            public void onSuccess(MallUserBean data) {
                UserInfo user = cacheManager.getUserInfo(getApplicationContext());

                if (data != null) {
                    user.setMallUserId(data.getId());
                    user.setMallUserPwd(data.getP());
                    user.setTaobaoRelation(data.getTaobaoRelation());
                    user.setTaobaoRelationId(data.getTaobaoRelationId());
                }
                cacheManager.saveUserInfo(getApplicationContext(), user);

                // 获取成功，保存数据成功后，接着拿token
                if (data != null && !StringUtils.isEmpty(data.getId()) && !StringUtils.isEmpty(data.getP())) {
                    fetchMallUserToken(data.getId(), data.getP());
                } else {
                    Log.d("login", "async未获取token:" + (data != null ? data.getId() : null));
                }
                //获取我的所有设备列表
                loadDeviceListAndFinish();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                Log.e("loginActivity:", message);
                // The device list is still loaded and the screen finished even when the mall
                // account cannot be fetched.
                loadDeviceListAndFinish();
            }
        });
    }

    private void fetchMallUserToken(String mallUserId, String mallUserPwd) {
        userBill.queryMallUserToken(getApplicationContext(), mallUserId, mallUserPwd, new ActionCallbackListener<MallUserTokenBean>() {
            @Override
            public void onSuccess(MallUserTokenBean data) {
                // Updates the token, remaining times and expiry fields on the latest cached user;
                // a null response saves it unchanged.
                UserInfo user = cacheManager.getUserInfo(getApplicationContext());
                if (data != null) {
                    user.setMallUserToken(data.getToken());
                    user.setLessTimes(data.getLessTimes());
                    user.setExpireTime(data.getExpireTime());
                    user.setExpireTimeStr(data.getExpireTimeStr());
                }
                cacheManager.saveUserInfo(getApplicationContext(), user);

            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    /**
     * The previous dialog reference is only dropped here, not dismissed, before the new one is
     * created.
     */
    private void showWaitDialog() {
        if (waitDialog != null) {
            waitDialog = null;
        }

        waitDialog = new LoadingDialog(this, getString(R.string.LandingWait));
    }

    private void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 9001 with result 1003 auto-logs in, and then data must carry extras.
        // Missing names fall back to empty strings, which the server receives without local
        // validation.
        if (requestCode == 9001 && resultCode == 1003) {            //用户注册完成后，自动登录
            String userName = data.getExtras().getString("userName", "");
            String password = data.getExtras().getString("password", "");
            String deviceId = DeviceInfo.getDeviceId(getApplicationContext());

            etUserName.setText(userName);
            etPassword.setText(password);
            loginWithCredentials(userName, password, deviceId, "");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_lay;
    }

    /**
     * Used by LoginCheckDialog after error 888. It re-reads the input fields and retries login
     * with the received code. A failure here only shows a toast, without reopening the dialog.
     */
    VerifyCallback verifyCallback = new VerifyCallback() {
        @Override
        public void onCodeReceived(String code) {
            final String userName = etUserName.getText().toString().trim();
            final String password = etPassword.getText().toString().trim();
            String deviceId = DeviceInfo.getDeviceId(getApplicationContext());

            showWaitDialog();

            userBill.login(getApplicationContext(), userName, password, deviceId, code, longitude, latitude, locationCity, locationDistrict,
                    new ActionCallbackListener<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo data) {
                            data.setOnline(true);
                            data.setPassword(password);
                            cacheManager.saveUserInfo(getApplicationContext(), data);
                            queryMallUser(data.getUserId());
                            fetchWeChatUserType(data.getMobile());
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            dismissWaitDialog();
                            StringUtils.showToast(getApplicationContext(), message);
                        }
                    });
        }
    };

    /**
     * Lets LoginCheckDialog pass the entered verification code back to this screen.
     */
    public interface VerifyCallback {
        void onCodeReceived(String code);
    }


    /**
     * Used only by loadDeviceListAndFinish to query, reconcile and save the device list.
     */
    AgentWaitActBills agentWaitActBills = new AgentWaitActBills();
    KeyCache keyCache = new KeyCache();

}
