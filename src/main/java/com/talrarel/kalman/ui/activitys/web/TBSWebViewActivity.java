/*
 * Hosts a single WebFragment that shows the "url" and "title" passed in the launching intent. The
 * window is set to translucent pixel format, and the fragment replaces whatever sits in
 * R.id.content.
 */
package com.talrarel.kalman.ui.activitys.web;

import android.graphics.PixelFormat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class TBSWebViewActivity extends BaseFragmentActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private String title;
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_lay;
    }

    @Override
    protected void initWindow() {
        // A translucent pixel format lets the window blend with what is behind it.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void initData() {
        // Either extra may be missing and come back null. WebFragment.newInstance then leaves that
        // argument out.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initFragment() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // initFragment reads the url and title fields, so they must already be filled by initData
        // when this runs.
        fragmentTransaction.replace(R.id.content, WebFragment.newInstance(url, title));
        fragmentTransaction.commit();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
    }
}
