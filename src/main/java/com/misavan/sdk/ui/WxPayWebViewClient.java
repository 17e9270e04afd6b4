/*
 * WebViewClient that catches WeChat pay links and passes them to a listener. It also reports load
 * errors and turns network image loading back on when a page finishes.
 */
package com.misavan.sdk.ui;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WxPayWebViewClient extends WebViewClient {
    private WebView webView;
    public WxPayListener listener;

    public WxPayWebViewClient(WebView myWebView, WxPayListener vListener) {
        webView = myWebView;
        listener = vListener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (webView != null)
            webView.getSettings().setBlockNetworkImage(false);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only URLs starting with this exact prefix are passed on and consumed by returning true;
        // every other URL gets the default handling. url must not be null, and listener must be
        // set before a matching URL arrives.
        if (url.startsWith("weixin://wap/pay?")) {
            listener.onPayUrl(url);
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (listener != null) {
            // Load errors reach onPayError only when a listener is set.
            listener.onPayError();
        }
    }

    public interface WxPayListener {
        void onPayUrl(String url);

        void onPayError();
    }
}
