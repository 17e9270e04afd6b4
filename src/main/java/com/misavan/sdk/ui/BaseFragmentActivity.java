/*
 * Base screen that runs a fixed setup order in onCreate and offers helpers for titles, starting
 * other screens and toasts. Subclasses give the layout id and fill initViews, initListeners and
 * initData; initWindow, initSavedState and initFragment have defaults that can be overridden.
 * Since initViews runs before initSavedState, initListeners and initData, views found there are
 * ready for those later steps.
 */
package com.misavan.sdk.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.misavan.sdk.lifecycle.LifecycleAware;
import com.misavan.sdk.util.StatusBarUtil;

/**
 * onCreate: no title, setContentView(getLayoutId()), initWindow, initViews, initSavedState,
 * initListeners, initData, initFragment.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements LifecycleAware {

    protected TextView titleView;
    protected String titleText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        // Runs after the content is set and before subclasses look up their views.
        initWindow();
        initViews();
        // savedInstanceState is null on a first launch.
        initSavedState(savedInstanceState);
        initListeners();
        initData();
        initFragment();
    }

    /** Status-bar setup; override to change or skip it. */
    protected void initWindow() {
        StatusBarUtil.setTranslucentStatus(this, true);
        StatusBarUtil.initStatusBar(this);
        // When dark status-bar text cannot be set, the bar gets a semi-transparent black colour
        // instead.
        if (!StatusBarUtil.setStatusBarDarkText(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    /**
     * Called after initViews with the bundle onCreate received.
     */
    protected void initSavedState(Bundle savedInstanceState) {
    }

    /** Adds the screen's fragments; called last in onCreate. */
    protected void initFragment() {
    }

    protected void setTitleWithIcon(String title, int iconResId, int id) {
        // id must name a TextView in the current layout; the view is kept in titleView.
        titleView = (TextView) findViewById(id);
        titleView.setText(title);
        Drawable drawable = getResources().getDrawable(iconResId);
        // setCompoundDrawables draws only drawables that already have bounds, so they are set to
        // the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleView.setCompoundDrawables(drawable, null, null, null);
        // Tapping the title, icon included, goes through closeActivity, so overriding
        // closeActivity changes this too.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    /**
     * initTitleBar and initTitle are the same call as setTitleWithIcon.
     */
    protected void initTitleBar(String title, int iconResId, int id) {
        setTitleWithIcon(title, iconResId, id);
    }

    protected void initTitle(String title, int iconResId, int id) {
        setTitleWithIcon(title, iconResId, id);
    }

    protected void setTitleText(String title, int id) {
        // Sets the text only, with no icon or click action.
        titleView = (TextView) findViewById(id);
        titleView.setText(title);
    }

    protected void openActivity(Class<?> pClass) {
        startActivity(new Intent(this, pClass));
    }

    protected void openActivityWithIntent(Class<?> pClass, Intent intent) {
        // setClass replaces any target already in the intent and keeps its extras.
        intent.setClass(this, pClass);
        startActivity(intent);
    }

    protected void openActivityForResult(Class<?> pClass, Intent intent, int requestCode) {
        intent.setClass(this, pClass);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Used by the title tap; finishes this screen.
     */
    protected void closeActivity() {
        finish();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initData();
}
