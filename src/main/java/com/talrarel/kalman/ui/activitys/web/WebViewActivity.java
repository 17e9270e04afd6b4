/*
 * Hosts a single WebFragment2 in R.id.content using the intent's "url", "title" and "isShare"
 * extras. It reads the extras in initData and builds the fragment from them in initFragment, so
 * initData has to run first. No window setup or listeners are added.
 */
package com.talrarel.kalman.ui.activitys.web;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class WebViewActivity extends BaseFragmentActivity {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * This is false unless the intent sets "isShare" to true.
     */
    boolean shareEnabled;
    private String title;
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_lay;
    }

    @Override
    protected void initWindow() {

    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        // This reads the same "title" extra a second time, so the value does not change.
        title = getIntent().getStringExtra("title");
        shareEnabled = getIntent().getBooleanExtra("isShare",false);
    }

    @Override
    protected void initFragment() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The share flag goes to WebFragment2 along with url and title. Any of them may be null if
        // the extra is missing.
        fragmentTransaction.replace(R.id.content, WebFragment2.newInstance(url, title,shareEnabled));
        fragmentTransaction.commit();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
    }
}
