/*
 * Shows a paged grid of goods for the one category passed in as an argument, loads pages through
 * GoodsBill, and opens the detail screen when an item is tapped. Three fields hold the paging
 * state that all handlers share: nextStart, hasNextPage and isLoading. A pull-down resets
 * nextStart to 0 and reloads. Scrolling to the last item while idle asks for the next page. Each
 * result replaces or extends the adapter's list, stores the server's paging values, and clears
 * isLoading. A back-to-top button appears once the grid has scrolled past its first two items.
 */
package com.talrarel.kalman.ui.activitys.mall.taobao.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.GoodsBill;
import com.talrarel.kalman.model.bo.CategoryBean;
import com.talrarel.kalman.model.bo.GoodsBean;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.mall.taobao.TaobaoDetailAct;
import com.talrarel.kalman.ui.activitys.mall.taobao.adapter.TaobaoSelectAdapter;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.gridview.BaseGridView;
import com.misavan.sdk.gridview.PullToRefreshGridView;
import com.misavan.sdk.ui.BaseFragment;
import com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 *宝贝列表
 *
 */
public class GoodsListFragment extends BaseFragment implements View.OnClickListener {
    private CacheManager cacheManager;
    PullToRefreshGridView refreshGridView;
    /**
     * Number of goods asked for in every request, whether the first page or a later one.
     */
    int pageSize = 10;
    /**
     * Set from each response; the scroll handler loads more only while this is true.
     */
    boolean hasNextPage = false;
    /**
     * Guards against overlapping requests; set before a pull or scroll load and cleared in both
     * the success and failure callbacks.
     */
    boolean isLoading = false;
    /**
     * Offset sent with the next query. A value of 0 means the first page, which replaces the list
     * instead of appending to it.
     */
    int nextStart = 0;
    CategoryBean.CategoryInfo categoryInfo;
    TaobaoSelectAdapter adapter;
    private GoodsBill goodsBill;
    private ImageView backTopView;

    /**
     * The category is stored under the "data" key so that buildConvertData can read it back after
     * the fragment is created.
     */
    public static GoodsListFragment newInstance(CategoryBean.CategoryInfo category)
    {
        GoodsListFragment fragment = new GoodsListFragment();
        Bundle args = new Bundle();
        args.putSerializable("data",category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int loadLayResId() {
        return R.layout.act_taobao_select;
    }

    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        refreshGridView = (PullToRefreshGridView)view.findViewById(R.id.ptrGridView);
        backTopView = (ImageView) view.findViewById(R.id.tvBackTop);
    }

    @Override
    protected void buildConvertData() {
        categoryInfo = (CategoryBean.CategoryInfo) getArguments().get("data");
        adapter= new TaobaoSelectAdapter(getFragmentActivity(), getFragmentActivity());
        refreshGridView.setAdapter(adapter);
        goodsBill = new GoodsBill();
        cacheManager = new CacheManager(getApplicationContext());
        // The first page is requested here with nextStart still at 0.
        loadGoods();
    }

    @Override
    protected void buildListeners() {
        backTopView.setOnClickListener(this);
        refreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<BaseGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<BaseGridView> refreshView) {
                if(!isLoading)
                {
                    isLoading = true;
                    // Resetting the offset makes handleGoodsResult replace the list rather than
                    // append the refreshed first page to old data.
                    nextStart = 0;
                    loadGoods();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<BaseGridView> refreshView) {

            }
        });
        refreshGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                synchronized (this) {
                    // A scrollState of 0 is AbsListView's idle state, so loading waits until the
                    // fling stops on the last item, the server reported more pages, and no request
                    // is in flight.
                    if(scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1 && hasNextPage && !isLoading){
                        isLoading = true;
                        loadGoods();
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button shows only when the first visible index is 2 or more. For example,
                // firstVisibleItem 3 shows it and 1 hides it.
                if(firstVisibleItem >= 2)
                    backTopView.setVisibility(View.VISIBLE);
                else
                    backTopView.setVisibility(View.GONE);
            }
        });
        refreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes the adapter's data list directly.
                GoodsBean.GoodsInfo goodsInfo = (GoodsBean.GoodsInfo) adapter.getDataList().get(position);
                Intent intent = new Intent();
                intent.putExtra("data", goodsInfo);
                startActivity(TaobaoDetailAct.class, intent);
            }
        });
    }

    private void loadGoods()
    {
        // The query passes the fixed value 3 and the category's tId, with most other filters
        // empty. The page window is nextStart and pageSize.
        goodsBill.queryMallTaobaoList(getApplicationContext(),"", 3, categoryInfo.gettId(), "", "", "","","","", "",nextStart,pageSize,
                new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object o) {
                        handleGoodsResult((GoodsBean) o);
                    }

                    public void handleGoodsResult(GoodsBean goodsBean) {
                        List<GoodsBean.GoodsInfo> goodsInfoList = goodsBean.getList();
                        // The list is replaced on the first page or when the adapter holds
                        // nothing. Otherwise the new items are appended: with 10 items shown and a
                        // page of 10, the list grows to 20.
                        if (nextStart == 0 || adapter.getDataList() == null || adapter.getDataList().size() == 0) {
                            adapter.setDataList(goodsInfoList);
                        } else{
                            List<GoodsBean.GoodsInfo> l = adapter.getDataList();
                            l.addAll(goodsInfoList);
                            adapter.setDataList(l);
                        }
                        adapter.notifyDataSetChanged();
                        hasNextPage = goodsBean.isHasNextPage();
                        // The next scroll-triggered load uses the offset the server returns, not a
                        // locally computed one.
                        nextStart = goodsBean.getStartNext();
                        // This stops the pull-to-refresh indicator before the guard is released,
                        // so the next pull or scroll can start a request.
                        refreshGridView.onRefreshComplete();
                        isLoading = false;
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        // On failure the message is shown and the existing items and paging values
                        // are kept, so a later scroll retries from the same offset.
                        StringUtils.showToast(getApplicationContext(), message);
                        refreshGridView.onRefreshComplete();
                        isLoading = false;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBackTop:
                ((BaseGridView) refreshGridView.getRefreshableView()).smoothScrollToPositionFromTop(0, 0);
                break;
        }
    }
}
