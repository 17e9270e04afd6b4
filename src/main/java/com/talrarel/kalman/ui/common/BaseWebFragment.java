/*
 * Base for the app's web pages. It wires a title bar whose back arrow closes the activity, and it
 * keeps pull-to-refresh off unless isAllowPull is set. jsHandle reads JSON messages from page
 * script, then routes them by name to dialing, coupon handling, a page in WebViewActivity, or
 * life-payment handling; the map and coupon actions are empty hooks for subclasses. Subclasses
 * must call super.buildConvertView before setTitle, because the title view is looked up there.
 */
package com.talrarel.kalman.ui.common;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.livepay.PropertyPayActivity;
import com.talrarel.kalman.ui.activitys.web.WebViewActivity;
import com.misavan.sdk.util.JsonUtil;
import com.misavan.sdk.util.LogUtil;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.ProgressWebFragment;
import com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebFragment extends ProgressWebFragment {

    private TextView tv_title;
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
        // Bounds must be set before setCompoundDrawables, or nothing is drawn; here they equal the
        // drawable's minimum size.
        Drawable leftDrawable= getResources().getDrawable(R.drawable.img_back);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        tv_title.setCompoundDrawables(leftDrawable,null,null,null);

        tv_title.setOnClickListener(new View.OnClickListener() {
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
     * The field isDefTitle records that a non-default title has been shown, and after that,
     * default titles are ignored. Example: setTitle("A") then setTitle("B", true) leaves A. Before
     * any non-default call, setTitle("B", true) shows B. When tv_title is null, nothing is shown
     * or recorded.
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
        // isAllowPull starts false, so pulling stays disabled unless a subclass sets it.
        if (isAllowPull) {
            return PullToRefreshBase.Mode.getDefault();
        }
        return PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    public void jsHandle(String data) {
        // Expects {"name":..., "params":{...}}. A missing name or params, or a missing field a
        // branch reads, throws JSONException, and no action runs. Unknown names are ignored, and
        // the raw message is logged in every case.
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
            }else if (name.equals("jumpTo")) {
                // Opens the given url in WebViewActivity with a fixed title.
                toWeb(paramsObject.getString("url"),"产品资质");
            }else if (name.equals("lifepay")) {
                String type = paramsObject.getString("type");
                lifepay(type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.log("--", data);
    }

    public void coupon(JSONObject object) {
        // Only the two type values are acted on; a missing id reaches the hook as an empty string.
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
        // ACTION_DIAL only fills in the dialer, so the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    public void toWeb(String url,String title){
        Intent intent=new Intent();
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        startActivity(WebViewActivity.class,intent);
    }

    // 1004、1005 暂未开放，1006 进入物业缴费
    public void lifepay(String type) {
        // Any other type, including null, is ignored; calling equals on the constants keeps a null
        // type from throwing.
        if ("1004".equals(type)) {
          ToastHelper.show(getApplicationContext(),"暂未开放，敬请期待");
        } else if ("1005".equals(type)) {
            ToastHelper.show(getApplicationContext(),"暂未开放，敬请期待");
        } else if ("1006".equals(type)) {
            startActivity(PropertyPayActivity.class);
        }
    }

}
