/*
 * Shows one channel's goods as a refreshable, paged list inside the Taobao channel pager.
 * newInstance stores the category in the arguments and buildConvertData reads it back. loadData
 * asks GoodsBill for that category's goods at the current page, passes the items to onDataLoaded
 * and stores the next page value from the response; a refresh resets the page to 0. Tapping a row
 * opens TaobaoDetailAct with the goods record, and a back-to-top button appears once the list is
 * ten rows down.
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
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelGoodsFragment extends BaseListFragment implements View.OnClickListener {

    GoodsBill goodsBill;
    CategoryBean.CategoryInfo category;

    /**
     * The category is stored as a Serializable under the key "data", which buildConvertData reads
     * back. Because it lives in the arguments, it survives when the framework re-creates the
     * fragment.
     */
    public static ChannelGoodsFragment newInstance(CategoryBean.CategoryInfo category) {
        ChannelGoodsFragment newFragment = new ChannelGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",category);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    TaobaoGoodsAdapter adapter;

    protected void buildConvertView(View view, Bundle savedInstanceState) {
        super.buildConvertView(view, savedInstanceState);
        backTopView = (ImageView) view.findViewById(R.id.tvBackTop);
    }

    protected void buildConvertData() {
        goodsBill = new GoodsBill();
        // Both fields are set before the superclass step because loadData dereferences goodsBill
        // and category whenever a load runs.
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
     * Page cursor sent with each request. It starts at 0, is reset on refresh, and is replaced by
     * the response's getStartNext after each successful load.
     */
    int page = 0;

    @Override
    protected void onRefreshStart() {
        page = 0;
        super.onRefreshStart();
    }

    protected void loadData() {
        // Only the category tId and the page change between calls here; the empty second argument
        // is where RecommendFragment passes a device id.
        goodsBill.queryMallTaobaoList(getApplicationContext(), "", 3, category.gettId(), "", "",
                "", "", "", "", "", page, 10, new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        GoodsBean goodsBean = (GoodsBean) data;
                        handleGoodsResult(goodsBean);
                    }

                    public void handleGoodsResult(GoodsBean goodsBean) {
                        // A null response or a null list still reaches onDataLoaded as an empty
                        // list. The page only advances when a response object exists.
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
                        // On failure the server message is shown as a toast and the list switches
                        // to its load-error state. The page is left unchanged, so a retry asks for
                        // the same page.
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
        // The button shows once the first visible index reaches 10 and is hidden below that; this
        // is re-evaluated on every scroll callback.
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
        ListView mListView = refreshListView.getRefreshableView();
        mListView.smoothScrollToPositionFromTop(0, 0);
    }

}
