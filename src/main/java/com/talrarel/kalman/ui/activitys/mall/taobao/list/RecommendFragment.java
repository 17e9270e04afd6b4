/*
 * Shows the recommended goods list for one category in the Taobao channel pager, loading it in
 * pages through GoodsBill. The category arrives through the arguments, and loadData requests the
 * current page and passes the items to onDataLoaded. The next page value comes from the response,
 * and a refresh starts again at 0. Each request also carries a device identifier from UTDevice.
 * Rows open TaobaoDetailAct, and a button scrolls back to the top once ten rows have passed.
 */
package com.talrarel.kalman.ui.activitys.mall.taobao.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.GoodsBill;
import com.talrarel.kalman.model.bo.CategoryBean;
import com.talrarel.kalman.model.bo.GoodsBean;
import com.talrarel.kalman.ui.activitys.mall.taobao.TaobaoDetailAct;
import com.talrarel.kalman.ui.activitys.mall.taobao.adapter.TaobaoGoodsAdapter;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.ta.utdid2.device.UTDevice;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseListFragment implements View.OnClickListener {

    GoodsBill goodsBill;
    CategoryBean.CategoryInfo category;

    public static RecommendFragment newInstance(CategoryBean.CategoryInfo category) {
        RecommendFragment newFragment = new RecommendFragment();
        Bundle bundle = new Bundle();
        // The category is saved under "data" in the arguments bundle and cast back in
        // buildConvertData, so both sides must use the same key.
        bundle.putSerializable("data",category);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    TaobaoGoodsAdapter adapter;

    protected void buildConvertView(View view, Bundle savedInstanceState) {
        super.buildConvertView(view, savedInstanceState);
        backTopView = (ImageView) view.findViewById(R.id.tvBackTop);
    }

    @Override
    protected void buildConvertData() {
        // goodsBill and category must be ready before the superclass data step, since loadData
        // uses both.
        goodsBill = new GoodsBill();
        category = (CategoryBean.CategoryInfo) getArguments().get("data");
        super.buildConvertData();
    }

    @Override
    protected void onItemClick2(Object itemEntity) {
        GoodsBean.GoodsInfo goods = (GoodsBean.GoodsInfo) itemEntity;
        Intent intent = new Intent();
        intent.putExtra("data", goods);
        startActivity(TaobaoDetailAct.class, intent);
    }

    protected void buildListeners() {
        super.buildListeners();
        backTopView.setOnClickListener(this);
    }


    protected BaseListAdapter createAdapter() {
        adapter = new TaobaoGoodsAdapter(getFragmentActivity());
        return adapter;
    }

    /**
     * Next page to request, where 0 means the first page; it is overwritten by getStartNext on
     * each successful response.
     */
    int page = 0;

    @Override
    protected void onRefreshStart() {
        page = 0;
        super.onRefreshStart();
    }

    protected void loadData() {
        // authInfo starts empty, so the StringUtils.isEmpty check replaces it with the UTDevice
        // utdid, which is sent as the query's second argument.
        String authInfo = "";
        if (StringUtils.isEmpty(authInfo)) {
            authInfo = UTDevice.getUtdid(getApplicationContext());
        }
        goodsBill.queryMallTaobaoList(getApplicationContext(), authInfo, 3, category.gettId(), "",
                "", "", "", "", "", "", page, 10, new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        GoodsBean goodsBean = (GoodsBean) data;
                        handleGoodsResult(goodsBean);
                    }

                    public void handleGoodsResult(GoodsBean goodsBean) {
                        // Defaults to an empty list, so onDataLoaded receives a list even when the
                        // response or its list is null.
                        List list = new ArrayList<>();
                        if (goodsBean != null) {
                            if (goodsBean.getList() != null) {
                                list = goodsBean.getList();
                            }
                        }
                        onDataLoaded((Serializable) list);
                        if (goodsBean != null) {
                            page = goodsBean.getStartNext();
                        }
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        // On failure the message is shown as a toast and the list shows its error
                        // state; the page keeps its previous value.
                        StringUtils.showToast(getApplicationContext(), message);
                        showLoadError();
                    }
                });
    }

    @Override
    protected int loadLayResId() {
        return R.layout.fragment_mall_goods;
    }

    private ImageView backTopView;

    @Override
    protected void onScroll2(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll2(firstVisibleItem, visibleItemCount, totalItemCount);
        // Visibility follows the first visible row index on every scroll: 10 and above shows the
        // button, anything lower hides it.
        if (firstVisibleItem >= 10) {
            backTopView.setVisibility(View.VISIBLE);
        } else {
            backTopView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBackTop:
                backToTop();
                break;
        }
    }

    private void backToTop() {
        // Smoothly scrolls the refresh wrapper's inner ListView to row 0 with no top offset.
        ListView mListView = refreshListView.getRefreshableView();
        mListView.smoothScrollToPositionFromTop(0, 0);
    }

}
