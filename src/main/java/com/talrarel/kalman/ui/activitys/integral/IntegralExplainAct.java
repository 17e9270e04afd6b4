/*
 * Shows a fixed points-rules screen: it sets a back-arrow title over its layout and loads no data
 * and registers no listeners of its own.
 */
package com.talrarel.kalman.ui.activitys.integral;

import com.talrarel.kalman.R;
import com.misavan.sdk.ui.BaseActivity;

public class IntegralExplainAct extends BaseActivity {
    @Override
    protected void initViews() {
        setTitleWithIcon("积分规则", R.drawable.img_back, R.id.tv_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_integral_explain;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

}
