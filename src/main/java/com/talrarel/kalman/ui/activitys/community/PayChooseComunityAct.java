/*
 * Loads the user's payable communities once through CommunityBill and shows them in a ListView
 * through CommunityAdapter. initViews builds the list and adapter, initData fills them when the
 * query answers, and onItemClick reads the communities field by the tapped row's position. The
 * adapter and that field are given the same list, so row positions line up with entries.
 */
package com.talrarel.kalman.ui.activitys.community;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.PayCommunityInfo;
import com.talrarel.kalman.ui.activitys.livepay.PropertyPaymentActivity;
import com.talrarel.kalman.ui.activitys.livepay.adapter.CommunityAdapter;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.util.List;

/**
 * Lists the communities the user may pay for; the tapped one opens PropertyPaymentActivity with
 * its id, its name and the "state" this screen was started with (0 face fee, else property fee).
 */
public class PayChooseComunityAct extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private CommunityAdapter adapter;
    private List<PayCommunityInfo.PayCommunityInfoBo> communities;
    private CommunityBill communityBill = new CommunityBill();

    @Override
    protected int getLayoutId() {
        return R.layout.property_cmmunity_list_lay;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon(getString(R.string.ChooseCommunity), R.drawable.img_back, R.id.tv_title);
        // Hides the layout's search box; only the fetched list is shown on this screen.
        findViewById(R.id.et_search).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new CommunityAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        communityBill.pay_queryMyCommunityList(getApplicationContext(), new ActionCallbackListener<PayCommunityInfo>() {
            @Override
            public void onSuccess(PayCommunityInfo data) {
                // Keeps the list in a field as well as in the adapter, because onItemClick looks
                // entries up by position in this field.
                communities = data.getList();
                // onSuccess uses the adapter created in initViews, so the query's answer relies on
                // initViews having already run.
                adapter.setData(communities);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                // On failure the message is shown as a toast and communities keeps its previous
                // value, which is null before any success.
                StringUtils.showToast(getApplicationContext(), message);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PayCommunityInfo.PayCommunityInfoBo bo = communities.get(position);
        Intent intent = new Intent();
        intent.putExtra("communityId", bo.getId());
        intent.putExtra("communityName", bo.getName());
        // Forwards the state this screen was started with, defaulting to 0 when the starting
        // Intent carried none.
        intent.putExtra("state", getIntent().getIntExtra("state", 0));
        openActivityWithIntent(PropertyPaymentActivity.class, intent);
    }
}
