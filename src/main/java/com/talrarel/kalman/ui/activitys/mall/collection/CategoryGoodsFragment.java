/*
 * Shows one category's goods as a paged, pull-to-refresh list, with a button that scrolls back to
 * the top. newInstance stores the category in the arguments, and buildConvertData reads it back.
 * loadData then requests pages of 10 for that category id, using startNext as a cursor that each
 * response advances and each refresh resets to 0. Tapping an item opens GoodsDetailAct with that
 * item, and the back-to-top button appears once the list has scrolled past its first 10 rows.
 */
package com.talrarel.kalman.ui.activitys.mall.collection;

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
import com.talrarel.kalman.ui.activitys.mall.GoodsDetailAct;
import com.talrarel.kalman.ui.activitys.mall.adapter.MallGoodsItem;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class CategoryGoodsFragment extends BaseListFragment implements View.OnClickListener {
    GoodsBill bill;
    MallGoodsItem adapter6;
    CategoryBean.CategoryInfo category;
    int startNext = 0;
    private ImageView backTopView;

    /**
     * Passes the category through the arguments Bundle under "data", so it must be Serializable;
     * buildConvertData reads it back.
     */
    public static CategoryGoodsFragment newInstance(CategoryBean.CategoryInfo cate) {
        CategoryGoodsFragment fragment = new CategoryGoodsFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", cate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        super.buildConvertView(view, savedInstanceState);
        backTopView = (ImageView) view.findViewById(R.id.tvBackTop);
    }

    @Override
    protected void buildConvertData() {
        bill = new GoodsBill();
        // Both fields are set before delegating to the base class, because loadData dereferences
        // bill and category.
        category = (CategoryBean.CategoryInfo) getArguments().get("data");
        super.buildConvertData();
    }

    @Override
    protected void onItemClick2(Object item) {
        GoodsBean.GoodsInfo info = (GoodsBean.GoodsInfo) item;
        Intent it = new Intent();
        it.putExtra("data", info);
        startActivity(GoodsDetailAct.class, it);
    }

    @Override
    protected void buildListeners() {
        super.buildListeners();
        // backTopView is looked up in buildConvertView, so that step must already have run.
        backTopView.setOnClickListener(this);
    }

    @Override
    protected void onScroll2(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll2(firstVisibleItem, visibleItemCount, totalItemCount);
        // The threshold applies to the index of the first visible row: at 9 the button is hidden,
        // at 10 it is shown.
        if (firstVisibleItem >= 10) {
            backTopView.setVisibility(View.VISIBLE);
        } else {
            backTopView.setVisibility(View.GONE);
        }

    }

    @Override
    protected BaseListAdapter createAdapter() {
        return adapter6 = new MallGoodsItem(getFragmentActivity());
    }

    @Override
    protected void onRefreshStart() {
        // Restarting from cursor 0 makes a refresh fetch the first page again rather than continue
        // from the last one.
        this.startNext = 0;
        super.onRefreshStart();
    }

    @Override
    protected int loadLayResId() {
        return R.layout.fragment_mall_goods;
    }

    @Override
    protected void loadData() {
        // The third argument carries the category id; startNext is the cursor and 10 is the page
        // size.
        bill.queryMallGoodsList(getApplicationContext(), "", category.getGcId(), "",
                "", "", "", "", "", startNext,
                10, new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        GoodsBean list = (GoodsBean) data;
                        handleResult(list);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        StringUtils.showMessage(getApplicationContext(), message);
                        showLoadError();
                    }

                    public void handleResult(GoodsBean bean) {
                        List<GoodsBean.GoodsInfo> list = bean.getList();
                        // The list is handed to the base class as it is, even when empty, and only
                        // afterwards is the next cursor stored.
                        onDataLoaded((Serializable) list);
                        startNext = bean.getStartNext();

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBackTop:
                ((ListView) refreshListView.getRefreshableView()).smoothScrollToPositionFromTop(0, 0);
                break;
        }
    }
}
