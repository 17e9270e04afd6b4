/*
 * Base for full-screen activities. onCreate removes the title bar, inflates the subclass layout
 * and makes the status bar translucent, using dark status-bar text or a tinted fallback. It then
 * calls the subclass hooks in a fixed order: initViews, initSavedState, initListeners, initData,
 * so views exist before listeners and data use them. Helper methods bind a title TextView, start
 * other activities by class and show short toasts.
 */
package com.misavan.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.misavan.sdk.lifecycle.LifecycleAware;
import com.misavan.sdk.util.StatusBarUtil;

public abstract class BaseActivity extends Activity implements LifecycleAware {

    protected TextView titleView;
    protected String titleText = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before setContentView below, because the framework rejects a window
        // feature request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 加载视图
        setContentView(getLayoutId());

        // 状态栏设置
        StatusBarUtil.setTranslucentStatus(this, true);

        StatusBarUtil.initStatusBar(this);

        // setStatusBarDarkText reports whether dark status-bar text could be applied. When it
        // returns false, the bar gets a translucent black color (alpha 0x55) instead.
        if (!StatusBarUtil.setStatusBarDarkText(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }

        // 初始化控件
        initViews();

        // 初始化保存的状态
        initSavedState(savedInstanceState);

        // 初始化事件监听
        initListeners();

        // 数据初始化
        initData();


    }

    /**
     * 设置带图标的标题栏，点击标题栏关闭页面
     *
     * @param title     标题内容
     * @param iconResId 图标
     * @param id        标题栏id
     */
    protected void setTitleWithIcon(String title, int iconResId, int id) {
        // The id must name a TextView in the layout set in onCreate, or the cast or setText fails.
        titleView = (TextView) this.findViewById(id);
        titleView.setText(title);
        Drawable drawable = getResources().getDrawable(iconResId);
        // setCompoundDrawables needs a drawable whose bounds are already set, so the bounds are
        // set to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleView.setCompoundDrawables(drawable, null, null, null);
        // Tapping the title finishes the activity through closeActivity, so a subclass that
        // overrides closeActivity changes this behavior too.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    /**
     * Overwrites titleView, so titleView points at whichever id was bound last by either setter.
     */
    protected void setTitleText(String title, int id) {
        titleView = (TextView) this.findViewById(id);
        titleView.setText(title);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Empty by default. It runs after initViews and before initListeners, and savedInstanceState
     * is null on a fresh start.
     */
    protected void initSavedState(Bundle savedInstanceState) {

    }

    protected void openActivity(Class<?> pClass) {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        startActivity(intent);
    }

    /**
     * setClass replaces only the target component; extras and flags already on the caller's intent
     * are kept.
     */
    protected void openActivityWithIntent(Class<?> pClass, Intent intent) {
        intent.setClass(this, pClass);
        startActivity(intent);
    }

    /**
     * The result comes back to this activity's onActivityResult, tagged with requestCode.
     */
    protected void openActivityForResult(Class<?> pClass, Intent intent, int requestCode) {
        intent.setClass(this, pClass);
        startActivityForResult(intent, requestCode);
    }

    protected void closeActivity() {
        finish();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 加载视图
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 初始化事件监听
     */
    protected abstract void initListeners();

    /**
     * 数据初始化
     */
    protected abstract void initData();


}
