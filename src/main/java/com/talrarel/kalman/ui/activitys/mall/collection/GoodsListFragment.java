/*
 * Shows a paged goods list whose backend is chosen by a source code taken from the arguments.
 * Codes 1, 3 and 5 each call a different GoodsBill query, and any other value sends no request.
 * Each query fills the list through onDataLoaded and stores the response's startNext as the cursor
 * for the next page; onRefreshStart resets that cursor to 0. Item taps are routed by the item's
 * own source type, 1, 2 or 3, to one of three detail screens.
 */
package com.talrarel.kalman.ui.activitys.mall.collection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.GoodsBill;
import com.talrarel.kalman.model.bo.GoodsBean;
import com.talrarel.kalman.ui.activitys.mall.GoodsDetailAct;
import com.talrarel.kalman.ui.activitys.mall.adapter.MallGoodsItem;
import com.talrarel.kalman.ui.activitys.mall.pdd.PddDetailAct;
import com.talrarel.kalman.ui.activitys.mall.taobao.TaobaoDetailAct;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class GoodsListFragment extends BaseListFragment {
    /**
     * Read from the "channelId" argument; it stays null when the fragment has no arguments.
     */
    String channelId;
    GoodsBill bill;
    MallGoodsItem adapter5;

    /**
     * Sort, search key, brand and price range are sent only by loadMallGoods; the other two
     * queries pass empty strings or nothing in their place.
     */
    String sort = "0";
    String searchKey;
    int startNext = 0;
    String brand = "";
    String priceRange = "";
    /**
     * Defaults to 1, so the mall query is used when there are no arguments.
     */
    int sourceType = 1;

    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        super.buildConvertView(view, savedInstanceState);
    }

    @Override
    protected void buildConvertData() {
        if (getArguments() != null) {
            channelId = getArguments().getString("channelId", "");
            // Missing keys fall back to "" for channelId and 1 for the source.
            sourceType = getArguments().getInt("source", 1);
        }
        bill = new GoodsBill();
        super.buildConvertData();
    }

    @Override
    protected void buildListeners() {
        super.buildListeners();
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return adapter5 = new MallGoodsItem(getFragmentActivity());
    }

    @Override
    protected void onItemClick2(Object item) {
        GoodsBean.GoodsInfo info = (GoodsBean.GoodsInfo) item;
        Intent it = new Intent();
        it.putExtra("data", info);
        // The item's source type uses its own codes, which differ from sourceType: 1 opens
        // GoodsDetailAct, 2 opens TaobaoDetailAct, 3 opens PddDetailAct, and any other value does
        // nothing.
        switch (info.getSourceType()) {
            case 1:
                startActivity(GoodsDetailAct.class, it);
                break;
            case 2:
                startActivity(TaobaoDetailAct.class, it);
                break;
            case 3:
                startActivity(PddDetailAct.class, it);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRefreshStart() {
        this.startNext = 0;
        super.onRefreshStart();
    }

    @Override
    protected int loadLayResId() {
        return R.layout.base_frame_list_lay;
    }

    @Override
    protected void loadData() {
        // For example, source 3 from the arguments calls loadPddGoods, while source 2 matches no
        // case and nothing loads.
        switch (sourceType) {
            case 1:
                loadMallGoods();
                break;
            case 3:
                loadPddGoods();
                break;
            case 5:
                loadTaobaoGoods();
                break;
        }
    }

    private void loadMallGoods() {
        bill.queryMallGoodsList(getApplicationContext(), channelId,
                "", searchKey, "", "", sort, brand, priceRange, startNext,
                10, new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        GoodsBean list = (GoodsBean) data;
                        handleResult(list);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        showLoadError();
                        StringUtils.showMessage(getApplicationContext(), message);
                    }

                    public void handleResult(GoodsBean bean) {
                        List<GoodsBean.GoodsInfo> list = bean.getList();
                        // The cursor is stored before the empty check, so it advances even when
                        // the page has no items.
                        startNext = bean.getStartNext();
                        // A null or empty page is shown as a load error rather than passed to
                        // onDataLoaded.
                        if (list != null && list.size() > 0) {
                            onDataLoaded((Serializable) list);
                        } else {
                            showLoadError();
                        }
                    }
                });
    }

    private void loadPddGoods() {
        // Only channelId, the cursor and the page size of 10 are filled in; every other filter is
        // an empty string.
        bill.queryMallPddList(getApplicationContext(), channelId,
                "", "", "", "", "", "", "", startNext,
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
                        // Unlike the mall branch, a null or empty list goes straight to
                        // onDataLoaded.
                        onDataLoaded((Serializable) list);
                        startNext = bean.getStartNext();
                    }
                });
    }

    private void loadTaobaoGoods() {
        // This query takes only channelId and sends no cursor or page size, yet startNext is still
        // taken from the response.
        bill.queryMallTaobaoListIds(getApplicationContext(), channelId, new ActionCallbackListener() {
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
                onDataLoaded((Serializable) list);
                startNext = bean.getStartNext();
            }
        });
    }

}
