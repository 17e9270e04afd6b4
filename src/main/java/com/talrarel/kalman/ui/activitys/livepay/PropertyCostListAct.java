/*
 * Hosts PropertyCostListFragment for the community chosen in PropertyCostCommunityAct and adds a
 * right-hand title-bar link to the payment records. initFragment builds the fragment from the data
 * extra. The right text's listener forwards the communityId extra, unchanged, to PayRecordAct.
 */
package com.talrarel.kalman.ui.activitys.livepay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.CommunityBean;
import com.talrarel.kalman.ui.activitys.livepay.fragment.PropertyCostListFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class PropertyCostListAct extends BaseFragmentActivity {
    private TextView rightText;

    @Override
    protected void initFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // newInstance receives the CommunityBean that PropertyCostCommunityAct put under data.
        PropertyCostListFragment fragment = PropertyCostListFragment.newInstance((CommunityBean) getIntent().getExtras().getSerializable("data"));
        ft.replace(R.id.content, fragment);
        ft.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_with_top_lay;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon("生活缴费", R.drawable.img_back, R.id.tv_title);
        // tv_right in the top bar is made visible and labelled as the link to the payment records.
        rightText = (TextView) findViewById(R.id.tv_right);
        rightText.setText("缴费记录");
        rightText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read from the launching intent on each click and passed on as the communityId
                // that PayRecordAct reads for its fragment.
                String communityId = getIntent().getExtras().getString("communityId");

                Bundle bundle = new Bundle();
                bundle.putString("communityId", communityId);

                Intent paidListof = new Intent(getApplicationContext(), PayRecordAct.class);
                paidListof.putExtras(bundle);
                startActivity(paidListof);
            }
        });
    }

    @Override
    protected void initData() {
    }
}
