/*
 * Fragment base for pages shown in an X5 web view inside a pull-to-refresh container.
 * buildConvertView finds the container by getWebFrameId and takes its web view. buildConvertData
 * then shows progress, configures the web view and loads url if one is set. setWebView sends
 * WeChat pay links to an external VIEW intent, page titles to setTitle, page finish to
 * stopProgressDialog and back presses to the web history. It also installs two JavaScript bridges:
 * "common", which routes exec to jsHandle, and "Android", which switches X5 video modes. onDestroy
 * tears the web view down.
 */
package com.misavan.sdk.web2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseFragment;
import com.misavan.sdk.ui.WxPayWebViewClient;
import com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshBase;
import com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshTBSX5WebView;

public abstract class BaseWebFragment extends BaseFragment {

    /**
     * Taken from the container in buildConvertView and set to null in onDestroy. setWebView and
     * loadUrl need it to be non-null.
     */
    protected X5WebView webView;

    protected PullToRefreshTBSX5WebView mPullRefreshWeb;

    /**
     * Must be set before the view is built. buildConvertData loads it only when it is non-empty,
     * and loadUrl never updates it.
     */
    protected String url = "";

    /**
     * When non-empty, this acts as a fixed title: page titles reported later are not passed to
     * setTitle.
     */
    protected String title = "";

    public X5WebView getWebView() {
        return webView;
    }

    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        // getWebFrameId must name a PullToRefreshTBSX5WebView in the layout, and its refreshable
        // view must be an X5WebView, or the casts fail.
        mPullRefreshWeb = (PullToRefreshTBSX5WebView) view.findViewById(getWebFrameId());
        webView = ((X5WebView) mPullRefreshWeb.getRefreshableView());
        mPullRefreshWeb.setMode(getListMode());
    }

    @Override
    protected void buildConvertData() {
        // The order matters: the overlay goes up before the client is attached, and
        // stopProgressDialog runs from the page-finish listener set in setWebView.
        startProgressDialog();
        setWebView();
        if (!StringUtils.isEmpty(url))
            loadUrl(this.url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        if (mPullRefreshWeb != null) {
            ((X5WebView) mPullRefreshWeb.getRefreshableView()).removeAllViews();
            ((X5WebView) mPullRefreshWeb.getRefreshableView()).destroy();
            mPullRefreshWeb = null;
        }
    }

    /**
     * setting WebView
     */
    protected void setWebView() {
        // add js
        webView.addJavascriptInterface(this, "common");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Pay links open through Fragment.startActivity(Intent) with ACTION_VIEW, not through the
        // class-based helpers. If no app handles the link, the exception is caught and logged. Pay
        // errors are ignored.
        webView.setWebViewClient(new WxPayWebViewClient(this.webView, new WxPayWebViewClient.WxPayListener() {
            @Override
            public void onPayUrl(String url) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app takes the payment link; the page stays as it is
                    e.printStackTrace();
                }
            }

            @Override
            public void onPayError() {

            }
        }));

        // Titles from this path always reach setTitle with true as the second argument.
        mPullRefreshWeb.setGetTitleLister(new PullToRefreshTBSX5WebView.GetTitleListener() {
            @Override
            public void onGetTitle(String title) {
                if (StringUtils.isEmpty(BaseWebFragment.this.title)) {
                    setTitle(title, true);
                }
            }
        });
        mPullRefreshWeb.setPageFinishLister(new PullToRefreshTBSX5WebView.PageFinishListener() {
            @Override
            public void onPageFinish() {
                stopProgressDialog();
            }
        });


        webView.getView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Methods on a JavascriptInterface object are called on a background thread, so each one
        // posts its work to the web view's UI thread. Page scripts call them as
        // Android.onX5ButtonClicked() and so on.
        webView.addJavascriptInterface(new Object() {
            /**
             * 与js交互时用到的方法，在js里直接调用的
             */
            @JavascriptInterface
            public void onX5ButtonClicked() {

                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        enableX5FullscreenFunc();
                    }
                });
            }

            @JavascriptInterface
            public void onCustomButtonClicked() {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        disableX5FullscreenFunc();
                    }
                });
            }

            @JavascriptInterface
            public void onLiteWndButtonClicked() {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        enableLiteWndFunc();
                    }
                });
            }

            @JavascriptInterface
            public void onPageVideoClicked() {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        enablePageVideoFunc();
                    }
                });
            }
        }, "Android");

        // The X5 extension may be null; scroll-bar fading is changed only when it is present.
        IX5WebViewExtension ix5 = webView.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only on key down when there is web history to go back to.
                // Otherwise the method returns false and the host handles back as usual, for
                // example on the first page.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }


    /**
     * Page scripts can call this as common.exec(args), because setWebView registers this fragment
     * under that name. args goes to jsHandle unchanged, on the JavaScript bridge thread rather
     * than the UI thread.
     */
    @JavascriptInterface
    public void exec(String args) {
        jsHandle(args);
    }


    public abstract void jsHandle(String args);

    protected abstract PullToRefreshBase.Mode getListMode();

    protected abstract int getWebFrameId();

    /**
     * Called once from buildConvertData before the page loads. stopProgressDialog is its pair and
     * runs when the page finishes.
     */
    protected abstract void startProgressDialog();

    protected abstract void setTitle(String title, boolean isTby5);

    protected abstract void stopProgressDialog();

    /**
     * The other three video modes each differ from this one in one value: standard full screen on,
     * the lite window on, or in-page start (1) instead of full-screen start (2). Each mode does
     * nothing when the X5 extension is absent.
     */
    private void enableX5FullscreenFunc() {

        if (webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏
            data.putBoolean("supportLiteWnd", false);// false：关闭小窗；true：开启小窗
            data.putInt("DefaultVideoScreen", 2);// 1：以页面内开始播放，2：以全屏开始播放
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }

    private void disableX5FullscreenFunc() {
        if (webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", true);// true表示标准全屏，false表示X5全屏
            data.putBoolean("supportLiteWnd", false);// false：关闭小窗；true：开启小窗
            data.putInt("DefaultVideoScreen", 2);// 1：以页面内开始播放，2：以全屏开始播放
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }

    private void enableLiteWndFunc() {
        if (webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏
            data.putBoolean("supportLiteWnd", true);// false：关闭小窗；true：开启小窗
            data.putInt("DefaultVideoScreen", 2);// 1：以页面内开始播放，2：以全屏开始播放
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }

    private void enablePageVideoFunc() {
        if (webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏
            data.putBoolean("supportLiteWnd", false);// false：关闭小窗；true：开启小窗
            data.putInt("DefaultVideoScreen", 1);// 1：以页面内开始播放，2：以全屏开始播放
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }
}
