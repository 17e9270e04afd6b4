/*
 * Activity that reads a url and title from its launching Intent and shows them in a
 * ShortRentFragment placed in the content container. initData must run before initFragment, since
 * the fragment is built from the fields initData fills.
 */
package com.talrarel.kalman.ui.activitys.web.shortrent;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class ShortRentAct extends BaseFragmentActivity {

    ShortRentFragment fragment;

    String url,title;
    @Override
    protected void initViews() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

    }

    @Override
    protected void initData() {
         url=getIntent().getStringExtra("url");
         title=getIntent().getStringExtra("title");
    }

    @Override
    protected void initFragment() {
        fragment=ShortRentFragment.newInstance(url,title);
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fm=fragmentManager.beginTransaction();
        fm.replace(R.id.content,fragment);
        fm.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_lay;
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Forwards every result to the fragment, which is how the image picker opened with request
     * code 1002 reaches ShortRentFragment.onActivityResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(fragment!=null){
            fragment.onActivityResult(requestCode,resultCode,data);
        }
    }
}
