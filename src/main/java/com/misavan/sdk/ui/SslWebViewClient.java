/*
 * WebViewClient for the X5 web view that passes URL decisions, load errors and SSL errors to a
 * WebViewListener. It also turns network image loading back on once a page finishes.
 */
package com.misavan.sdk.ui;

import android.graphics.Bitmap;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class SslWebViewClient extends WebViewClient {
    private WebView webView;
    public WebViewListener listener;

    public SslWebViewClient(WebView mywebView, WebViewListener vListener) {
        webView = mywebView;
        listener = vListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String vUrl) {
        // Returns the listener's answer directly: true stops the web view from loading vUrl
        // itself. Unlike the other callbacks, this one needs a non-null listener.
        return listener.onOverrideUrl(vUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Turns network image loading back on after each page finishes, lifting any block set
        // earlier on the webView passed to the constructor.
        if (webView != null)
            webView.getSettings().setBlockNetworkImage(false);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (listener != null) {
            listener.onLoadError();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The listener receives the handler and settles the load by calling proceed or cancel on
        // it. With no listener, nothing is called here.
        if (listener != null) {
            listener.onSslError(view, handler, error);
        }
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    public interface WebViewListener {

        void onLoadError();

        boolean onOverrideUrl(String vUrl);

        void onSslError(WebView view, SslErrorHandler handler, SslError error);
    }
}
