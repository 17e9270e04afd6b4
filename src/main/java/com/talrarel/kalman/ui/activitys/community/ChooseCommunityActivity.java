/*
 * Finds the user's city by location, shows nearby and own communities, and saves the one the user
 * picks through CityBill. initData starts LocationTool, and each fix or failure is posted to
 * handler as a LocationRunnable after one second. That runnable either shows the failure text or
 * builds a CityInfo and calls loadCommunities. loadCommunities shows the first community found for
 * the city and district on the location line and, only when online, loads the user's own
 * communities into the list. A city chosen in CityChoiceActivity with request 100 replaces city
 * and reloads; with type 1 a pick returns RESULT_OK, otherwise MainFragmentActivity opens.
 */
package com.talrarel.kalman.ui.activitys.community;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CityBill;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.CityInfo;
import com.talrarel.kalman.model.bo.CommunityInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.adapter.CommunityAdapter;
import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.talrarel.kalman.ui.activitys.init.CityChoiceActivity;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.location.LocationTool;
import com.misavan.sdk.ui.BaseActivity;

import java.util.List;

/**
 *         Description:小区列表<br>
 */
public class ChooseCommunityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 0默认   1选择后返回结果
     */
    private int pickType;
    private TextView locationView;


    /**
     * 列表
     */
    private ListView listView;
    /**
     * 切换城市
     */
    private TextView switchCityView;
    /**
     * 加载动画
     */
    private Animation loadingAnim;
    private ImageView refreshView;
    private LocationTool locator;
    /**
     * Read once in initViews; while false, own communities are never requested and the list stays
     * empty.
     */
    private boolean online;
    private CommunityAdapter adapter;
    /**
     * Backs the list rows and is filled only by the own-community query. A header row sits at
     * index 0, and the click position indexes into this list directly.
     */
    List<CommunityInfo.CommunityInfoBo> communities;
    private CityInfo city;
    /**
     * The community shown on the location line. It is null after a failure or an empty result,
     * which makes a tap on that line retry instead of select.
     */
    CommunityInfo.CommunityInfoBo selected;
    private CacheManager cacheManager;
    private CommunityBill communityBill = new CommunityBill();
    private CityBill cityBill = new CityBill();

    @Override
    protected int getLayoutId() {
        return R.layout.all_community_list_lay;
    }

    @Override
    protected void initViews() {
        cacheManager = new CacheManager(getApplicationContext());
        online = cacheManager.isOnline(getApplicationContext());
        pickType = getIntent().getIntExtra("type", 0);
        if (pickType == 1) {
            setTitleWithIcon("选择社区", R.drawable.img_back, R.id.tv_title);
        } else {
            setTitleText("选择社区", R.id.tv_title);
        }
        listView = (ListView) findViewById(R.id.listview);
        switchCityView = (TextView) findViewById(R.id.tv_right);
        locationView = (TextView) findViewById(R.id.tv_loc_community);
        refreshView = (ImageView) findViewById(R.id.iv_refresh);
        switchCityView.setText("切换城市");
        switchCityView.setVisibility(View.VISIBLE);
        loadingAnim = AnimationUtils.loadAnimation(this, R.anim.loading);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnim.setInterpolator(lin);
        adapter = new CommunityAdapter(this);
        listView.setAdapter(adapter);
    }

    private void startLocating() {
        // Stopping the old locator and clearing queued runnables means a refresh discards any fix
        // still waiting out its one-second delay.
        if (locator != null) locator.stopLocating();
        handler.removeCallbacksAndMessages(null);
        locationView.setText("正在定位...");
        refreshView.startAnimation(loadingAnim);
        locator = new LocationTool(getApplicationContext(), new LocationTool.LocationCallback() {

            @Override
            public void onLocationSucceeded(AMapLocation location) {
                // Removing queued callbacks first keeps only the newest result, so two fixes
                // within a second lead to a single lookup.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new LocationRunnable(location), 1000);
            }

            @Override
            public void onLocationFailed() {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new LocationRunnable(null), 1000);
            }

            @Override
            public void onAddressResolved(String address) {
            }
        });
        locator.startLocating();
    }

    @Override
    protected void initListeners() {
        switchCityView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (communities == null || communities.size() == 0) return;
                CommunityInfo.CommunityInfoBo item = communities.get(arg2);
                // Only rows whose dis is above -100 can be chosen. The rows added in
                // handleMyQueryResult carry -222 and -111, so tapping them does nothing.
                if (item.getDis() > -100) {
                    selectCommunity(item);
                }
            }
        });
    }

    private void selectCommunity(CommunityInfo.CommunityInfoBo item) {
        if (item != null) {
            // The pick is stored as the current community before the screen finishes, in both
            // modes.
            cityBill.saveCommunity(getApplicationContext(), item);
            if (pickType == 1) {
                Intent intent = new Intent();
                // The result intent carries no extras; the chosen community exists only in what
                // saveCommunity stored.
                setResult(RESULT_OK, intent);
            } else {
                openActivity(MainFragmentActivity.class);
            }
            finish();
        }
    }

    @Override
    protected void initData() {
        startLocating();
    }

    Handler handler = new Handler();

    private void loadCommunities() {
        // Does nothing until a city is known, either from a fix or from a city pick.
        if (city == null) return;
        setTitleText("选择社区(" + city.getCityName() + ")", R.id.tv_title);
        //小区
        communityBill.queryList(getApplicationContext(), city.getCityName(), city.getDistrictName(), new ActionCallbackListener<CommunityInfo>() {

            @Override
            public void onSuccess(CommunityInfo list) {
                handleQueryResult(list);
            }

            public void handleQueryResult(CommunityInfo list) {
                refreshView.clearAnimation();
                if (list == null) {
                    selected = null;
                    locationView.setText("无");
                    return;
                }
                if (list.getList() != null && list.getList().size() > 0) {
                    List<CommunityInfo.CommunityInfoBo> cbs = list.getList();
                    if (cbs.size() > 0) {
                        CommunityInfo.CommunityInfoBo cb = cityBill.getCommunity(getApplicationContext());
                        // A community found by location becomes the saved current one only when
                        // none is saved yet, so a fix does not overwrite an earlier choice.
                        if (cb == null || StringUtils.isEmpty(cb.getId())) {
                            cityBill.saveCommunity(getApplicationContext(), cbs.get(0));
                        }
                        selected = cbs.get(0);
                        locationView.setText(cbs.get(0).getName());
                    }
                    // The spinner is cleared for every result and on failure.
                    refreshView.clearAnimation();
                } else {
                    selected = null;
                    locationView.setText("无");
                }
            }

            @Override
            public void onFailure(int i, String s) {
                ToastHelper.show(getApplicationContext(), s);
                // Clearing city and selected and showing the failure text leaves the screen as
                // after a failed fix, so a tap on the location line retries.
                city = null;
                selected = null;
                locationView.setText("定位失败");
                refreshView.clearAnimation();
            }
        });
        if (!online) return; //未登录不请求我的小区
        communityBill.queryMyList(getApplicationContext(), new ActionCallbackListener<CommunityInfo>() {
            @Override
            public void onSuccess(CommunityInfo list) {
                handleMyQueryResult(list);
            }

            public void handleMyQueryResult(CommunityInfo list) {
                if (list == null) return;
                if (list.getList() != null && list.getList().size() > 0) {
                    communities = list.getList();
                    if (communities.size() > 0) {
                        // The first of the user's own communities is saved through saveMyCommunity
                        // before the header row shifts it to index 1.
                        cityBill.saveMyCommunity(getApplicationContext(), communities.get(0));
                    }
                    // A row named 我的小区 with dis -222 goes at the top; the click check keeps it
                    // from being chosen.
                    CommunityInfo.CommunityInfoBo info = new CommunityInfo.CommunityInfoBo();
                    info.setDis(-222);
                    info.setName("我的小区");
                    communities.add(0, info);
                    if (communities.size() == 1) { //只有我的小区
                        info = new CommunityInfo.CommunityInfoBo();
                        info.setDis(-111);
                        communities.add(info);
                    }
                    adapter.setData(communities);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }

    class LocationRunnable implements Runnable {

        private AMapLocation location;

        public LocationRunnable(AMapLocation location) {
            this.location = location;
        }

        @Override
        public void run() {
            // A fix without a city name is handled the same as a failure.
            if (location == null || StringUtils.isEmpty(location.getCity())) {
                city = null;
                selected = null;
                locationView.setText("定位失败");
                refreshView.clearAnimation();
            } else {
                city = new CityInfo();
                city.setCityName(location.getCity());
                // When the fix has no district, only the city name is set before the query.
                if (!StringUtils.isEmpty(location.getDistrict())) {
                    city.setDistrictName(location.getDistrict());
                }
                loadCommunities();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locator != null) locator.stopLocating();
        refreshView.clearAnimation();
        // Clearing the handler keeps a pending LocationRunnable from touching views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent();
                intent.putExtra("type", 1);
                openActivityForResult(CityChoiceActivity.class, intent, 100);
                break;
            case R.id.iv_refresh:
                startLocating();
                break;
            case R.id.tv_loc_community:
                if (selected != null) {
                    selectCommunity(selected);
                } else if ("定位失败".equals(locationView.getText().toString())) {
                    locationView.setText("正在定位...");
                    locator.stopLocating();
                    startLocating();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // A cancelled city pick leaves the current city and list unchanged.
        if (arg1 == RESULT_OK && arg0 == 100) {
            // 得到此次选中城市
            CityInfo v = (CityInfo) arg2.getSerializableExtra("city");
            city = v;
            loadCommunities();
        }
    }
}
