package com.misavan.sdk.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.misavan.sdk.web2.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/** Pull-to-refresh over an X5WebView: a refresh reloads the page and ends when it has loaded. */
public class PullToRefreshTBSX5WebView extends PullToRefreshBase<WebView> {

    public interface GetTitleListener {
        void onGetTitle(String title);
    }

    public interface PageFinishListener {
        void onPageFinish();
    }

    private GetTitleListener titleListener;
    private PageFinishListener pageFinishListener;

    public PullToRefreshTBSX5WebView(Context context) {
        this(context, null);
    }

    public PullToRefreshTBSX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleListener != null) titleListener.onGetTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) {
                    if (isRefreshing()) onRefreshComplete();
                    if (pageFinishListener != null) pageFinishListener.onPageFinish();
                }
            }
        });
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new X5WebView(context);
    }

    @Override
    protected boolean isReadyForPull() {
        return refreshableView.getWebScrollY() == 0;
    }

    @Override
    protected void onRefreshing() {
        refreshableView.reload();
    }

    public void setGetTitleLister(GetTitleListener listener) {
        titleListener = listener;
    }

    public void setPageFinishLister(PageFinishListener listener) {
        pageFinishListener = listener;
    }
}
