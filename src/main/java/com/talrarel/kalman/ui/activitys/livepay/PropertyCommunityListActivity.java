/*
 * Lets the user pick a community and returns it to the caller as the communityData extra with
 * RESULT_OK. initData loads the user's communities, adds a -111 marker row at the front and shows
 * them. The search box's watcher filters that same list by substring on every change, shows the
 * matches under a -333 marker row, and falls back to the full list when the box is empty. Clicks
 * on rows marked -111, -222 or -333 are ignored, so only real communities are returned.
 */
package com.talrarel.kalman.ui.activitys.livepay;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CityBill;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.PayCommunityInfo;
import com.talrarel.kalman.ui.activitys.livepay.adapter.CommunityAdapter;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PropertyCommunityListActivity extends BaseActivity {

    private EditText searchBox;
    private ListView listView;
    private CommunityAdapter adapter;
    private List<PayCommunityInfo.PayCommunityInfoBo> myCommunities;
    private CommunityBill communityBill;
    private CityBill cityBill;
    /**
     * The bills are built in the constructor, so initData can use them at once.
     */
    public PropertyCommunityListActivity() {
        communityBill = new CommunityBill();
        cityBill = new CityBill();
    }

    @Override protected int getLayoutId() {
        return R.layout.property_cmmunity_list_lay;
    }

    @Override protected void initViews() {
        setTitleWithIcon(getString(R.string.ChooseCommunity), R.drawable.img_back, R.id.tv_title);
        searchBox = (EditText) findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new CommunityAdapter(this);
        listView.setAdapter(adapter);
        TextWatcher watcher = new TextWatcher() {
            // Runs on every edit and reads the whole box content instead of the changed range in
            // s.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keywaord = searchBox.getText().toString();
                // searchResults is reused for every keystroke: it is cleared and the -333 marker
                // row is added again, so the marker always sits at index 0 ahead of the matches.
                searchResults.clear();
                //开始搜索
                PayCommunityInfo.PayCommunityInfoBo bo = new PayCommunityInfo.PayCommunityInfoBo();
                bo.setName("搜索结果");
                bo.setDis(-333);
                searchResults.add(bo);
                // With an empty keyword the full list, its -111 marker included, is shown again,
                // and the rebuilt searchResults is not displayed.
                if (StringUtils.isEmpty(keywaord)) {//搜索关键字为空，显示我的小区列表
                    adapter.setData(myCommunities);
                } else if (allCommunities != null && allCommunities.size() > 0) {
                    for (int i = 0; i < allCommunities.size(); i++) {
                        // contains is a case-sensitive substring test: "Park" matches "Green Park"
                        // but not "green park". Rows marked -111 or -222 are skipped, so the
                        // list's own marker row never reaches the results.
                        if (allCommunities.get(i).getName().contains(keywaord) && allCommunities.get(i).getDis() != -111 && allCommunities.get(i) .getDis()!= -222) {
                            searchResults.add(allCommunities.get(i));
                        }
                    }
                    adapter.setData(searchResults);
                }
                adapter.notifyDataSetChanged();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
        searchBox.addTextChangedListener(watcher);
    }

    @Override protected void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from whatever list the adapter holds now, so the position refers to the
                // full list or the search results, whichever is on screen.
                PayCommunityInfo.PayCommunityInfoBo data = (PayCommunityInfo.PayCommunityInfoBo) adapter.getData().get(position);
                if (data == null) {
                    return;
                }
                // Marker rows are not selectable; tapping one does nothing.
                if (data.getDis() == -111 || data.getDis() == -222 || data.getDis() == -333) {
                    return;
                }
                Intent intent = new Intent();
                // The chosen row travels back to the caller under communityData, where
                // PropertyCostCommunityAct reads it in onActivityResult.
                intent.putExtra("communityData", data);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * After a load this is the same list object as myCommunities, not a copy, so it includes the
     * -111 marker row that the filter skips.
     */
    List<PayCommunityInfo.PayCommunityInfoBo> allCommunities;
    List<PayCommunityInfo.PayCommunityInfoBo> searchResults = new ArrayList<>();
    @Override protected void initData() {
        communityBill.pay_queryMyCommunityList(getApplicationContext(), new ActionCallbackListener<PayCommunityInfo>() {
            @Override public void onSuccess(PayCommunityInfo community) {
                myCommunities = community.getList();
                // A null list from the server is replaced with an empty one, so the marker row can
                // still be added and the screen shows only the header.
                if (myCommunities == null) {
                    myCommunities = new ArrayList<>();
                }
                PayCommunityInfo.PayCommunityInfoBo rot1 = new PayCommunityInfo.PayCommunityInfoBo();
                rot1.setName(getString(R.string.MyCommunity));
                rot1.setDis(-111);
                // Adding at index 0 changes the list returned by community.getList() in place.
                myCommunities.add(0, rot1);
                allCommunities = myCommunities;
                adapter.setData(myCommunities);
                adapter.notifyDataSetChanged();
            }

            @Override public void onFailure(int errorEvent, String message) {
                StringUtils.showToast(getApplicationContext(), message);
            }
        });
    }

}
