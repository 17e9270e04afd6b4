/*
 * Abstract base for web pages that can ask the app to upload an image. It shares BaseWebFragment's
 * title and pull rules, but adds a back button that steps through page history and a close button.
 * Back finishes the activity only when no history is left, and after the first step back it
 * reveals close so the user can leave at once. Script messages are dispatched by name, with upload
 * handed to the subclass's upload method in place of jumpTo and lifepay.
 */
package com.talrarel.kalman.ui.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.misavan.sdk.util.JsonUtil;
import com.misavan.sdk.util.LogUtil;
import com.misavan.sdk.ui.BaseProgressWebFragment;
import com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommonWebFragment extends BaseProgressWebFragment {

    private TextView tv_title, tv_back,tv_close;
    protected boolean isAllowPull = false;
    protected boolean isDefTitle = false;

    @Override
    protected int loadLayResId() {
        return 0;
    }

    @Override
    protected int getWebFrameId() {
        return R.id.ref_list_view;
    }

    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        super.buildConvertView(view, savedInstanceState);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_back = (TextView) view.findViewById(R.id.tv_back);
        tv_close = (TextView) view.findViewById(R.id.tv_close);
        // Hidden until back has stepped through history at least once; nothing hides it again
        // afterwards.
        tv_close.setVisibility(View.GONE);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canGoBack is checked on each click, so back walks through every earlier page
                // before finishing the activity.
                if (webView.canGoBack()) {
                    tv_close.setVisibility(View.VISIBLE);
                    webView.goBack();
                } else {
                    getFragmentActivity().finish();
                }
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getFragmentActivity().finish();
            }
        });
    }

    @Override
    protected void buildListeners() {
    }

    protected void setTitle(String titleString) {
        setTitle(titleString, false);
    }

    /**
     * Same rule as in BaseWebFragment: once a non-default title is shown, later default titles are
     * ignored.
     */
    @Override
    protected void setTitle(String titleString, boolean isDefTitle) {
        if (titleString == null) {
            titleString = "";
        }
        if (tv_title != null) {
            if (!isDefTitle) {
                this.isDefTitle = true;
            }
            if (isDefTitle && this.isDefTitle) {

            } else {
                tv_title.setText(titleString);
            }

        }
    }

    @Override
    protected PullToRefreshBase.Mode getListMode() {
        if (isAllowPull) {
            return PullToRefreshBase.Mode.getDefault();
        }
        return PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    public void jsHandle(String data) {
        // jumpTo and lifepay, which BaseWebFragment handles, are ignored here like any other
        // unknown name. A JSONException from a missing field stops dispatch, but the message is
        // still logged.
        try {
            JSONObject object = new JSONObject(data);
            String name = object.getString("name");
            JSONObject paramsObject = object.getJSONObject("params");
            if (name.equals("callphone")) {
                callPhone(paramsObject.getString("phoneNumber"));
            } else if (name.equals("map")) {
                showMap(paramsObject);
            } else if (name.equals("coupon")) {
                coupon(paramsObject);
            }else if (name.equals("upload")) {
                upload(paramsObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.log("--", data);
    }

    public void coupon(JSONObject object) {
        // Only jumpCoupon and useCoupon are acted on; a missing id arrives as an empty string.
        String type = JsonUtil.getString(object, "type", "");
        if ("jumpCoupon".equals(type)) {
            jumpCoupon(JsonUtil.getString(object, "id", ""));
        } else if ("useCoupon".equals(type)) {
            useCoupon(JsonUtil.getString(object, "id", ""));
        }
    }

    public void jumpCoupon(String id) {

    }

    public void useCoupon(String id) {
    }

    public void showMap(JSONObject object) {
    }

    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * 上传图片
     */
    protected abstract void upload(JSONObject params);

}
