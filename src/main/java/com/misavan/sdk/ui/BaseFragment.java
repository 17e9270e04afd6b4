/*
 * Base for support-library fragments that keeps a reference to the host activity and builds its
 * content view once per instance. On the first call, onCreateView inflates the subclass layout and
 * runs buildConvertView, buildListeners and buildConvertData in that order. Later calls return the
 * same cached view after removing it from any old parent. The start-activity helpers go through
 * the host activity.
 */
package com.misavan.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach and kept afterwards. It is null before the first attach, so the helpers
     * below fail if used earlier.
     */
    public Activity mContext;

    private View rootView = null;

    @Override
    public void onAttach(Activity context) {
        mContext = context;
        super.onAttach(context);
    }

    public Activity getFragmentActivity() {
        return mContext;
    }

    public Resources getAcitvityResources() {
        return mContext.getResources();
    }

    public Context getApplicationContext() {
        return mContext.getApplicationContext();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Because rootView is cached, the three build hooks run only on the first call. When the
     * fragment's view is recreated, the views and listeners from that first build are reused.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = onCreateView(loadLayResId(), inflater, container, savedInstanceState);
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，
        // 要不然会发生这个rootView已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    protected View onCreateView(int layoutResourceID, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout root's layout_ attributes are not applied,
        // and container is not used.
        View outerView = inflater.inflate(layoutResourceID, null);
        buildConvertView(outerView, savedInstanceState);
        buildListeners();
        buildConvertData();
        return outerView;
    }

    /**
     * These helpers start activities through the host activity. For startActivityForResult, the
     * result therefore goes to the activity's onActivityResult, not this fragment's.
     */
    protected void startActivity(Class<?> pClass) {
        Intent intent = new Intent();
        intent.setClass(getFragmentActivity(), pClass);
        getFragmentActivity().startActivity(intent);
    }

    protected void startActivity(Class<?> pClass, Intent intent) {
        intent.setClass(getFragmentActivity(), pClass);
        getFragmentActivity().startActivity(intent);
    }

    protected void startActivityForResult(Class<?> pClass, Intent intent, int requestCode) {
        intent.setClass(getFragmentActivity(), pClass);
        getFragmentActivity().startActivityForResult(intent, requestCode);
    }


    /**
     * 加载视图
     */
    protected abstract int loadLayResId();

    protected abstract void buildConvertView(View outerView, Bundle savedInstanceState);

    /**
     * 初始化事件监听
     */
    protected abstract void buildListeners();

    /**
     * 初始化数据
     */
    protected abstract void buildConvertData();

}
