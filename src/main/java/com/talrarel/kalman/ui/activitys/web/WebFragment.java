/*
 * Provides the web page fragment used by TBSWebViewActivity on top of CommonWebFragment with its
 * own layout. newInstance stores only non-empty url and title in the arguments, and
 * buildConvertView copies them into the inherited url and title fields after the base view setup.
 * upload is overridden to do nothing.
 */
package com.talrarel.kalman.ui.activitys.web;

import android.os.Bundle;
import android.view.View;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.common.CommonWebFragment;
import com.misavan.sdk.util.StringUtils;

import org.json.JSONObject;

public class WebFragment extends CommonWebFragment {


    @Override
    protected int loadLayResId() {
        return R.layout.tbswebview_lay;
    }

    public static WebFragment newInstance(String url, String title) {
        WebFragment f = new WebFragment();
        Bundle args = new Bundle();
        // Empty or null values are left out of the bundle, so reading them back later gives null.
        if (!StringUtils.isEmpty(url)) {
            args.putString("url", url);
        }
        if (!StringUtils.isEmpty(title)) {
            args.putString("title", title);
        }
        f.setArguments(args);
        return f;
    }


    @Override
    protected void upload(JSONObject params) {

    }



    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        super.buildConvertView(view, savedInstanceState);
        // The base view is built before url and title are filled in. A missing argument leaves the
        // field null.
        url = getArguments().getString("url");
        title = getArguments().getString("title");
        // The title is only set when one was passed, so otherwise the layout's default title
        // stays.
        if (!StringUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    protected void buildConvertData() {
        super.buildConvertData();
    }

    @Override
    protected void buildListeners() {
        super.buildListeners();
    }

}
