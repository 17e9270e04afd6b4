/*
 * Shows a shop page in a WebView and intercepts navigations. App-scheme links (tbopen:, tmall:,
 * the Pinduoduo scheme) are dropped, Alipay startapp links are started as Android intents, and JD,
 * Tmall/Taobao and Pinduoduo product pages are sent to the app's own detail screens. Each detail
 * screen gets the product id as "gId". The loading overlay is hidden when any page finishes.
 * currentUrl first holds the launch URL and is then overwritten by each intercepted navigation.
 */
package com.talrarel.kalman.ui.activitys.web;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.mall.GoodsDetailAct;
import com.talrarel.kalman.ui.activitys.mall.pdd.PddDetailAct;
import com.talrarel.kalman.ui.activitys.mall.taobao.TaobaoDetailAct;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.BaseActivity;

/**
 * 淘宝店铺
 */
public class TaoBaoShopWebViewAct extends BaseActivity {
    private final String logTag = "TaoBaoShopWebViewAct:";

    private WebView webView;
    //加载进度条
    private RelativeLayout loadingLayout;

    private String currentUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.act_taobao_shop_webview;
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.webView);
        loadingLayout = (RelativeLayout) findViewById(R.id.lay_running);
    }

    @Override
    protected void initData() {
        // The launching intent must carry extras with a "url" string, because getExtras() is read
        // without a null check.
        currentUrl = getIntent().getExtras().getString("url");
        Log.i(logTag, "url:" + currentUrl);
        setTitleWithIcon("返回", R.drawable.img_back, R.id.tv_title);

        configWebSettings();

        //加载需要显示的网页
        webView.loadUrl(currentUrl);

        // reload() runs right after loadUrl, and the custom client is attached only after both
        // calls.
        webView.reload();
        webView.setWebViewClient(webViewClient);

    }

    @Override
    protected void initListeners() {
    }

    /**
     * 设置web控件属性和功能
     */
    private void configWebSettings() {
        // JavaScript, DOM storage and wide-viewport overview mode are turned on, and zoom is
        // turned off.
        WebSettings webSettings = webView.getSettings();

        //设置允许访问文件数据
        webSettings.setAllowFileAccess(true);
        //开启缓存机制
        webSettings.setAppCacheEnabled(true);
        webSettings.setBlockNetworkImage(false);//是否阻止网络图像
        //设置允许JS弹窗
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);

        //支持内容重新布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);//DOM Storage
        webSettings.setSupportZoom(false);//是否支持缩放
        webSettings.setBuiltInZoomControls(false);//是否显示缩放按钮，默认false

        // setMixedContentMode exists only from Lollipop on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Log.i(logTag, "onLoadResource_url:" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(logTag, "onPageFinished_网页加载完成.");
            // Any page finishing hides the overlay, including pages that loaded with errors.
            loadingLayout.setVisibility(View.GONE);//页面加载完毕,影藏loading
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.i(logTag, "onReceivedError_error:" + error.getErrorCode() + "," + error.getDescription());
        }

        //网页认证没通过时
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load of a resource whose certificate failed, and only the
            // failure is logged.
            handler.cancel();//拒绝未通过验证的证书
            Log.i(logTag, "onReceivedSslError_error:" + error.getUrl() + "," + error.toString());
        }

        //Web请求期间http返回错误
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.i(logTag, "onReceivedHttpError_error:");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            currentUrl = request.getUrl().toString();
            boolean tag = false;
            // These app schemes return true right away. The WebView does not load them, no app is
            // launched, and no log line is written.
            if (currentUrl.contains("tbopen:")) {

                return true;
            } else if (currentUrl.contains("tmall:")) {
                return true;
            } else if(currentUrl.contains("pinduoduo://com.xunmeng.pinduoduo/")){
                return true;
            }

            // The checks below are independent ifs, so one URL can start more than one handler.
            // The method returns true if any matched, which keeps the WebView from loading it.
            // Otherwise false lets the WebView load it as usual.
            if (currentUrl.contains("platformapi/startapp")) {
                openIntentUrl(currentUrl);
                tag = true;
            }
            if (currentUrl.contains("https://item.m.jd.com/product")) {
                openJdDetail(currentUrl);
                tag = true;
            }
            if (currentUrl.contains("https://detail.m.tmall.com/item.htm?") || currentUrl.contains("https://h5.m.taobao.com/awp/core/detail.htm?")) {
                openTmallDetail(currentUrl);
                tag = true;
            }
            if(currentUrl.contains("https://mobile.yangkeduo.com/goods.html?")){
                openPddDetail(currentUrl);
                tag = true;
            }
            Log.i(logTag, "shouldOverrideUrlLoading_url:" + currentUrl);
            return tag;
        }
    };

    /**
     * intent协议
     */
    private void openIntentUrl(String url) {
        //用于Android 原生页面跳转
        //intent://platformapi/startapp
        //?saId=10000007
        // &qrcode=[{url}]
        // #Intent;
        //scheme=alipayqr
        // ;package=com.eg.android.AlipayGphone
        // ;end
        try {
            Intent intent = Intent.parseUri(url,
                    Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector and adding BROWSABLE make the parsed intent
            // resolve only through normal intent filtering, not through a target named inside the
            // URI.
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
        } catch (Exception e) {
            // A bad URI or an intent that no app can handle is printed and ignored, and the page
            // stays where it was.
            e.printStackTrace();
        }
    }

    private void openJdDetail(String s) {
        String id = "";
        if (s.contains(".html?")) {
            // The id is the text between the last '/' before ".html" and ".html". For
            // ".../product/12345.html?x=1", that gives "12345".
            id = s.substring(s.lastIndexOf("/", s.indexOf(".html?"))+1, s.indexOf(".html?"));
        } else if (s.contains(".html")) {
            id = s.substring(s.lastIndexOf("/", s.indexOf(".html"))+1, s.indexOf(".html"));
        }

        // With no id found, a toast is shown and this screen stays open.
        if (StringUtils.isEmpty(id)) {
            ToastHelper.show(this,"商品id未知");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("gId",id);
        openActivityWithIntent(GoodsDetailAct.class,intent);

        // Only the JD path closes this screen after opening the detail page. The Tmall and
        // Pinduoduo paths leave it open.
        finish();
    }

    private void openTmallDetail(String s){
        // Tmall and Taobao detail URLs carry the product in the "id" query parameter. An absent
        // parameter is passed on as "".
        String goodId = getQueryParam(s,"id");
        Intent intent = new Intent();
        intent.putExtra("gId",goodId);
        openActivityWithIntent(TaobaoDetailAct.class,intent);
    }

    private void openPddDetail(String s){
        // Pinduoduo detail URLs carry the product in "goods_id".
        String goodId = getQueryParam(s,"goods_id");
        Intent intent = new Intent();
        intent.putExtra("gId",goodId);
        openActivityWithIntent(PddDetailAct.class,intent);
    }

    /**
     * 截取query参数值
     */
    private String getQueryParam(String url, String property) {
        // This uses the same parsing as in AliWebViewActivity: text after the first '?', split on
        // '&', first pair that starts with "name=", and "" if none does.
        String qStr = url.substring(url.indexOf("?") + 1); //取出get参数str
        String[] param_arr = qStr.split("&");//拆分为参数数组
        String result = "";
        for (String pstr : param_arr) {
            if (pstr.startsWith(property + "=")) {
                result = pstr.substring(property.length() + 1);
                break;
            }
        }
        return result;
    }
}
