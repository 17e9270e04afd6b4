/*
 * Opens a product link through the Alibaba Baichuan trade SDK. The SDK is given this page's
 * WebView, a WebViewClient that logs resource loads and page finishes, display options and a
 * callback that logs the result. The url is read from the starting intent in initViews and used
 * once in initData.
 */
package com.talrarel.kalman.ui.activitys.mall;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.talrarel.kalman.R;
import com.google.gson.Gson;
import com.misavan.sdk.ui.BaseActivity;

import java.util.HashMap;

public class MallWebAct extends BaseActivity{

    private WebView webView;
    private String url,title;//商品的链接,标题

    @Override
    protected int getLayoutId() {
        return R.layout.act_mall_web;
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.webView);
        // Without extras both fields stay null; initData turns a null url into an empty string.
        if (getIntent().getExtras() != null){
            title = getIntent().getExtras().getString("title","返回");
            url = getIntent().getExtras().getString("url","");
        }
    }

    @Override
    protected void initData() {

        // 优先用手机淘宝打开，未安装时跳转下载页面
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Native);
        showParams.setClientType("taobao");
        showParams.setBackUrl("alisdk://");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);

        AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");

        // On success the result is serialized with Gson for the log. Every failure is logged, but
        // only code -1 shows the SDK's message as a toast.
        AlibcTradeCallback callback = new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult result) {
                Log.i("taobaologin",new Gson().toJson(result));
                AlibcLogger.i("AppMonitorDelegate", "request success");
            }

            @Override
            public void onFailure(int code, String msg) {
                AlibcLogger.e("AppMonitorDelegate", "code=" + code + ", msg=" + msg);
                if(code==-1){
                    Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT).show();
                }
            }
        };

        HashMap<String, String> toduURLToken = new HashMap<>();
        // An empty title string is passed, and a null url becomes an empty string.
        AlibcTrade.openByUrl(this, "", url == null ? "" : url, webView,
                webViewClient, new WebChromeClient(), showParams, taokeParams, toduURLToken, callback);
    }

    /**
     * A field initializer, so it already exists when initData passes it to openByUrl. It only logs
     * and leaves page handling to the superclass.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Log.i("AppMonitorDelegate", "aliweb: onLoadResource" + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i("AppMonitorDelegate", "aliweb: onPageFinished" + url);
        }
    };


    /**
     * Left empty; the screen registers no listeners.
     */
    @Override
    protected void initListeners() {

    }
}
