/*
 * BaseActivity subclass whose hooks are all empty and whose layout id is 0.
 */
package com.misavan.sdk.ui;

public class TBSX5WebViewActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

}
