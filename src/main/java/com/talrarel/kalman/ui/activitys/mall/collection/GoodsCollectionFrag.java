/*
 * Shows the user's collected goods as a paged list. Before each load, the cached mall token's
 * expiry is checked: if under five minutes remain, a new token is fetched and saved into the
 * cached user info, and then the collection is queried; otherwise the collection is queried at
 * once. Results reach onDataLoaded, and updateFooter switches between the empty layout and the
 * list. Tapping an item opens a detail screen chosen by its source type and sets needRefresh, so
 * onResume reloads the list when the user comes back.
 */
package com.talrarel.kalman.ui.activitys.mall.collection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.GoodsBill;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.GoodsBean;
import com.talrarel.kalman.model.bo.MallUserTokenBean;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.talrarel.kalman.ui.activitys.mall.GoodsDetailAct;
import com.talrarel.kalman.ui.activitys.mall.adapter.GoodsCollectionItem;
import com.talrarel.kalman.ui.activitys.mall.pdd.PddDetailAct;
import com.talrarel.kalman.ui.activitys.mall.taobao.TaobaoDetailAct;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsCollectionFrag extends BaseListFragment implements View.OnClickListener {

    LinearLayout emptyLayout;// 将emptyView做为内部成员变量

    TextView buyButton;

    /**
     * contentLayout is not a separate view; buildConvertView points it at the base class's
     * refreshListView.
     */
    View errorLayout, contentLayout;

    private CacheManager cacheManager;
    private GoodsBill goodsBill;
    private UserBill userBill;

    /**
     * Set after a detail screen is opened and cleared in onResume, so each return from a detail
     * screen triggers one refresh.
     */
    private boolean needRefresh = false;

    @Override
    protected void buildConvertView(View contentView, Bundle savedInstanceState) {
        super.buildConvertView(contentView, savedInstanceState);
        emptyLayout = (LinearLayout) contentView.findViewById(R.id.linNoData);
        buyButton = (TextView) contentView.findViewById(R.id.tvBuy);
        errorLayout = contentView.findViewById(R.id.lay_running);
        // Aliasing the list here means that updateFooter hides or shows the list itself.
        contentLayout = refreshListView;
    }

    @Override
    protected void buildConvertData() {
        userBill = new UserBill();
        goodsBill = new GoodsBill();

        cacheManager = new CacheManager(getApplicationContext());
        super.buildConvertData();
    }

    @Override
    protected void buildListeners() {
        super.buildListeners();
        buyButton.setOnClickListener(this);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new GoodsCollectionItem(getFragmentActivity());
    }

    @Override
    protected void onItemClick2(Object item) {
        // The item is sent as the "data" extra. A source type other than 1, 2 or 3 opens nothing,
        // but needRefresh is still set.
        final GoodsBean.GoodsInfo goodsInfo = (GoodsBean.GoodsInfo) item;
        Intent intent = new Intent();
        intent.putExtra("data", goodsInfo);
        switch (goodsInfo.getSourceType()) {
            case 1:
                startActivity(GoodsDetailAct.class, intent);
                break;
            case 2:
                startActivity(TaobaoDetailAct.class, intent);
                break;
            case 3:
                startActivity(PddDetailAct.class, intent);
                break;
        }

        needRefresh = true;
    }

    @Override
    protected void loadData() {

        // Remaining token lifetime in milliseconds, compared with 1000*60*5 = 300000. For example,
        // 4 minutes left gives 240000 and forces a token refresh, while 10 minutes gives 600000
        // and loads directly. An expiry already passed gives a negative value and also refreshes.
        long time = cacheManager.getUserInfo().getExpireTime() - System.currentTimeMillis();
        if (time < 1000 * 60 * 5) {

            userBill.queryMallUserToken(getApplicationContext(), cacheManager.getUserInfo().getMallUserId(),
                    cacheManager.getUserInfo().getMallUserPwd(), new ActionCallbackListener<MallUserTokenBean>() {
                        @Override
                        public void onSuccess(MallUserTokenBean mallUserTokenBean) {
                            handleTokenResult(mallUserTokenBean);
                        }

                        @Override
                        public void onFailure(int errorEvent, String message) {
                            // A failed token refresh shows the load error and a toast. The
                            // collection is not loaded in that case.
                            showLoadError();
                            StringUtils.showToast(getApplicationContext(), message);
                        }
                    });
        } else {
            loadCollection();
        }
    }

    private void loadCollection() {

        // Uses the token currently cached, so after a refresh this must run only once
        // handleTokenResult has saved the new one. The offset passed is one less than getStart().
        goodsBill.queryMyCollection(getApplicationContext(), cacheManager.getUserInfo().getMallUserToken(), getStart() - 1, getPageSize(), new ActionCallbackListener<GoodsBean>() {
            @Override
            public void onSuccess(GoodsBean goodsBean) {
                handleGoodsResult(goodsBean);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                showLoadError();
                StringUtils.showToast(getApplicationContext(), message);
            }
        });
    }

    /**
     * Even when mall is null, the unchanged user info is saved and the collection is still loaded
     * with the previously cached token.
     */
    public void handleTokenResult(MallUserTokenBean mall) {
        UserInfo userInfo = cacheManager.getUserInfo(getApplicationContext());
        if (mall != null) {
            userInfo.setMallUserToken(mall.getExpireTimeStr());
            userInfo.setMallUserToken(mall.getToken());
            userInfo.setLessTimes(mall.getLessTimes());
            userInfo.setExpireTime(mall.getExpireTime());
            userInfo.setExpireTimeStr(mall.getExpireTimeStr());
        }
        cacheManager.saveUserInfo(getApplicationContext(), userInfo);
        loadCollection();
    }

    /**
     * A null response or a null list is passed on as an empty page, so the base class still gets a
     * load result and can show the empty state.
     */
    public void handleGoodsResult(GoodsBean goods) {
        if (goods != null && goods.getList() != null) {
            onDataLoaded((Serializable) goods.getList());
        } else {
            onDataLoaded(new ArrayList<GoodsBean.GoodsInfo>());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            requestRefresh(true);
            needRefresh = false;
        }
    }

    @Override
    protected void updateFooter(boolean isEmpty, boolean isFullScreen) {
        super.updateFooter(isEmpty, isFullScreen);
        // The error layout is hidden in both branches. Only a null-free page decides between the
        // empty layout and the list.
        if (isEmpty) {
            errorLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            errorLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showProgress() {
        super.showProgress();
        // Hides the empty layout while loading so it does not show alongside the progress
        // indicator.
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBuy:
                Intent intent = new Intent();
                // The buy button goes to MainFragmentActivity with isBackHome set to true.
                intent.putExtra("isBackHome", true);
                startActivity(MainFragmentActivity.class, intent);
                break;
        }
    }

    @Override
    protected int loadLayResId() {
        return R.layout.act_mall_goods_collection;
    }
}
