/*
 * Runs a Taobao OAuth login inside a WebView. initData opens the authorization page through
 * AlibcTrade.openByUrl with this activity's WebView and webViewClient. When the page redirects to
 * the app's callback address that carries a code parameter, onPageStarted pulls out the code and
 * submitAuthCode sends it to the server together with the cached mall user token. A successful
 * submit marks the cached user as linked (taobaoRelation 1), saves it, and closes the activity.
 */
package com.talrarel.kalman.ui.activitys.web;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.google.gson.Gson;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.util.HashMap;

public class AliWebViewActivity extends BaseActivity {
    @Bind(R.id.ali_web)
    WebView ali_web;

    private CacheManager cacheManager;
    private UserBill userBill;

    @Override
    protected void initViews() {
        // The WebView must be bound here before initData passes ali_web to openByUrl.
        ButterKnife.bind(this);
        cacheManager = new CacheManager(getApplicationContext());
        userBill = new UserBill();
    }

    @Override
    protected void initData() {
        // The show params ask for the native Taobao client first and fall back to the download
        // page if it cannot be opened.
        final AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setOpenType(OpenType.Native);
        alibcShowParams.setClientType("taobao");
        alibcShowParams.setBackUrl("alisdk://");
        alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);
        // The taoke params are all empty and the track map is empty, so openByUrl only loads the
        // authorization page.
        AlibcTaokeParams taoKeParams = new AlibcTaokeParams("", "", "");
        HashMap<String, String> trackParam = new HashMap<>();
        // webViewClient is a field initializer, so it already exists when initData runs even
        // though it is declared further down. Without it, the redirect that carries the code would
        // never be inspected.
        AlibcTrade.openByUrl(this, "", "https://oauth.taobao.com/authorize?response_type=code&client_id=YOUR_APP_KEY&state=1212&view=wap&redirect_uri=https://promo.example/promotion-manage-release/api/ztest/taobao_auth_back2", ali_web, webViewClient, new WebChromeClient(), alibcShowParams, taoKeParams, trackParam, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult tradeResult) {
                //交易成功
                Log.i("taobaologin",new Gson().toJson(tradeResult));
                AlibcLogger.i("AppMonitorDelegate", "request success");
            }

            @Override
            public void onFailure(int code, String msg) {
                AlibcLogger.e("AppMonitorDelegate", "code=" + code + ", msg=" + msg);
                // Only code -1 is shown to the user. Every other failure is just logged.
                if(code == -1) {
                    Toast.makeText(AliWebViewActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aliweb_lay;
    }
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Log.i("AppMonitorDelegate", "aliweb: onLoadResource" + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            super.onPageStarted(view, url, icon);
            Log.i("AppMonitorDelegate", "aliweb: onPageStarted" + url);
            // The check is a substring test, so any URL that contains the callback address
            // followed by "?code=" triggers a submit.
            if (url.contains("https://promo.example/promotion-manage-release/api/ztest/taobao_auth_back2?code=")) {
                String code = getQueryParam(url, "code");
                submitAuthCode(code);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i("AppMonitorDelegate", "aliweb: onPageFinished" + url);

        }

    };

    @Override
    protected void initListeners() {

    }

    /**
     * 截取query参数值
     */
    private String getQueryParam(String url, String property) {
        // If the URL has no '?', indexOf gives -1 and the whole URL is parsed as the query string.
        String qStr = url.substring(url.indexOf("?") + 1); //取出get参数str
        String[] param_arr = qStr.split("&");//拆分为参数数组
        String result = "";
        for (String pstr : param_arr) {
            // The match is on the prefix "name=", so for "code" the pair "code=AB" matches and
            // "xcode=AB" does not. For "a?x=1&code=AB&y=2", the result is "AB".
            if (pstr.startsWith(property + "=")) {
                result = pstr.substring(property.length() + 1);
                break;
            }
        }
        // The result is "" when the parameter is absent. The value is returned raw and is not
        // URL-decoded.
        return result;
    }

    /**
     * 请求授权
     */
    private void submitAuthCode(String code) {
        // This reads the cached user info, and the mall token there must be set before the submit.
        userBill.taobaoAuth(getApplicationContext(), cacheManager.getUserInfo().getMallUserToken(), code, new ActionCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                onAuthSuccess((Void) data);
            }

            public void onAuthSuccess(Void data) {
                // The user info is read from the cache again after success, so the saved copy
                // reflects the cache at that moment with only taobaoRelation changed.
                UserInfo userInfo = cacheManager.getUserInfo();
                userInfo.setTaobaoRelation(1);
                cacheManager.saveUserInfo(getApplicationContext(), userInfo);
                StringUtils.showToast(getApplicationContext(), "授权成功");
                finish();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // On failure the activity stays open, showing the server message.
                StringUtils.showToast(getApplicationContext(), message);
            }
        });

    }
}
