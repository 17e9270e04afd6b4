/*
 * Hosts a PropertyPaidListFragment in the content container of a titled frame layout and passes it
 * the communityId string extra from the launching intent, which PropertyCostListAct supplies. The
 * listener, data and click hooks are left empty.
 */
package com.talrarel.kalman.ui.activitys.livepay;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.livepay.fragment.PropertyPaidListFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class PayRecordAct extends BaseFragmentActivity implements View.OnClickListener {
    private final String logTag = "PayRecordAct:";
    private Context activity;

    @Override
    protected void initFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        PropertyPaidListFragment fragment = new PropertyPaidListFragment();
        // getExtras() returns null when the intent carries no extras, so this line needs the
        // launcher to have put communityId or some other extra.
        fragment.setCommunityId(getIntent().getExtras().getString("communityId"));
        // replace swaps out any fragment already in R.id.content.
        ft.replace(R.id.content, fragment);
        ft.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_with_top_lay;
    }

    @Override
    protected void initViews() {
        activity = this;
        setTitleWithIcon("缴费记录", R.drawable.img_back, R.id.tv_title);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initData() {
    }
}
