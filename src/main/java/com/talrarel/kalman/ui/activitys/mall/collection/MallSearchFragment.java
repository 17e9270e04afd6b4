/*
 * Runs a goods search page on top of the paged list in BaseListFragment. Arguments set the
 * channel, the starting keyword and the source. The tabs, the coupon toggle and the search button
 * update the shared query state (keyword, couponsOnly, sortType, sortOrder, sourceType), reset the
 * page cursor startNext to 0 and call requestRefresh(true). loadData reads that state and picks
 * one of three GoodsBill queries. Each query callback gives its rows to onDataLoaded, closes the
 * loading dialog and stores the next cursor. An indicator one dip high and a third of the screen
 * wide slides under the selected source tab.
 */
package com.talrarel.kalman.ui.activitys.mall.collection;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.GoodsBill;
import com.talrarel.kalman.model.bo.GoodsBean;
import com.talrarel.kalman.ui.activitys.mall.GoodsDetailAct;
import com.talrarel.kalman.ui.activitys.mall.adapter.MallGoodsItem;
import com.talrarel.kalman.ui.activitys.mall.pdd.PddDetailAct;
import com.talrarel.kalman.ui.activitys.mall.taobao.TaobaoDetailAct;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.dialog.LoadingDialog;
import com.talrarel.kalman.ui.views.LastInputEditText;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.DeviceInfo;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MallSearchFragment extends BaseListFragment implements View.OnClickListener, Animation.AnimationListener {
    private LastInputEditText searchEdit;
    private TextView couponsText;
    private ImageView backImage;
    private TextView tabDefault, tabSales, tabPrice;

    private ImageView backTopImage;//回到顶部
    private TextView tabJd, tabTaobao, tabPdd;
    private View moveView;
    private ImageView deleteImage;
    private TextView searchButton;

    /**
     * adapter is assigned in createAdapter, and bill in buildConvertData. loadingDialog holds the
     * dialog from the last showLoading until dismissLoading clears it.
     */
    MallGoodsItem adapter;
    GoodsBill bill;
    LoadingDialog loadingDialog;

    /**
     * keyword starts from the "name" argument and is replaced by the box text only when the search
     * button is tapped, so typing alone never changes the query.
     */
    String channelId, keyword;
    /**
     * "0" queries all goods and "1" only coupon goods. It is flipped by the coupon button and
     * passed as a string to every query.
     */
    String couponsOnly = "0";


    /**
     * Page cursor. 0 asks for the first page, and each successful response replaces it with the
     * bean's startNext. Every filter change and every refresh resets it to 0.
     */
    int startNext = 0;
    /**
     * sortType is "" for default order, "2" for sales and "3" for price. sortOrder is "", "asc" or
     * "desc".
     */
    String sortType = "";
    String sortOrder = "";

    /**
     * Also picks the indicator slot. The indicator is drawn (sourceType - 1) * moveWidth to the
     * right of its layout position.
     */
    int sourceType = 1;//1京东，2淘宝，3拼多多
    //滑块宽度，屏幕宽度的三分之一
    float moveWidth;

    /**
     * Calls super first, then binds this page's own views.
     */
    @Override
    protected void buildConvertView(View root, Bundle savedInstanceState) {
        super.buildConvertView(root, savedInstanceState);
        searchEdit = (LastInputEditText) root.findViewById(R.id.etSearch);
        couponsText = (TextView) root.findViewById(R.id.tvCoupons);
        backImage = (ImageView) root.findViewById(R.id.imgBack);
        tabDefault = (TextView) root.findViewById(R.id.tvSearch1);
        tabSales = (TextView) root.findViewById(R.id.tvSearch2);
        tabPrice = (TextView) root.findViewById(R.id.tvSearch3);
        backTopImage = (ImageView) root.findViewById(R.id.tvBackTop);
        tabJd = (TextView) root.findViewById(R.id.tvJd);
        tabTaobao = (TextView) root.findViewById(R.id.tvTaobao);
        tabPdd = (TextView) root.findViewById(R.id.tvPdd);
        moveView = root.findViewById(R.id.viewMove);
        deleteImage = (ImageView) root.findViewById(R.id.imgDelete);
        searchButton = (TextView) root.findViewById(R.id.tvSearch);

        // Gives the indicator a third of the screen width so the three source tabs get equal
        // slots. On a 1080 px wide screen lp.width and moveWidth are 360; 1081 px also gives 360
        // because of integer division.
        WindowManager windowManager = getFragmentActivity()
                .getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        ViewGroup.LayoutParams lp = moveView.getLayoutParams();
        lp.width = width / 3;
        lp.height = DeviceInfo.dip2px(getApplicationContext(),
                1.0F);
        moveView.setLayoutParams(lp);
        // The distance the indicator moves for each tab step.
        moveWidth = lp.width;

    }

    @Override
    protected void buildConvertData() {
        // Reads the keys "channelId", "name" and "source", with defaults "", "" and 1 when a key
        // is absent.
        if (getArguments() != null) {
            channelId = getArguments()
                    .getString("channelId", "");
            keyword = getArguments().getString("name", "");
            sourceType = getArguments().getInt("source", 1);
        }

        // loadData needs this bill, so it is created before super.buildConvertData at the end.
        bill = new GoodsBill();

        //传入的关键词显示在搜索框
        if (!StringUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);


        }

        // Moves the indicator from slot 0 to the starting source's slot. Source 1 needs no move.
        // setFillAfter keeps the view drawn at the end offset, because a TranslateAnimation does
        // not change the view's layout position.
        Animation anim2 = null;
        switch (sourceType) {
            case 2:
                anim2 = new TranslateAnimation(0, moveWidth, 0, 0);
                anim2.setDuration(300);// 设置动画显示时间
                anim2.setFillAfter(true);
                anim2.setFillEnabled(true);//保持动画结束时的位置
                anim2.setInterpolator(new LinearInterpolator());
                anim2.setAnimationListener(this);
                moveView.startAnimation(anim2);
                break;
            case 3:
                anim2 = new TranslateAnimation(0, moveWidth * 2, 0, 0);
                anim2.setDuration(300);// 设置动画显示时间
                anim2.setFillAfter(true);
                anim2.setFillEnabled(true);//保持动画结束时的位置
                anim2.setInterpolator(new LinearInterpolator());
                anim2.setAnimationListener(this);
                moveView.startAnimation(anim2);
                break;
            default:
                break;
        }

        // Runs after the arguments, bill and indicator are set up, so anything the base class
        // starts from here sees the final query state.
        super.buildConvertData();
    }

    @Override
    protected void buildListeners() {
        super.buildListeners();
        couponsText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        tabDefault.setOnClickListener(this);
        tabSales.setOnClickListener(this);
        tabPrice.setOnClickListener(this);
        backTopImage.setOnClickListener(this);
        tabJd.setOnClickListener(this);
        tabTaobao.setOnClickListener(this);
        tabPdd.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        deleteImage.setOnClickListener(this);

        // Shows the clear icon only while the box holds text. INVISIBLE, not GONE, keeps its space
        // in the layout.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (StringUtils.isEmpty(searchEdit.getText()
                        .toString())) {
                    deleteImage.setVisibility(View.INVISIBLE);
                } else {
                    deleteImage.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected BaseListAdapter createAdapter() {
        adapter = new MallGoodsItem(getFragmentActivity());
        return adapter;
    }

    /**
     * Picks the detail screen from the item's own source type, not from the selected tab, and
     * passes the item as the "data" extra. Unknown types open nothing.
     */
    @Override
    protected void onItemClick2(Object item) {
        GoodsBean.GoodsInfo goodsInfo = (GoodsBean.GoodsInfo) item;
        if (goodsInfo != null) {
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
                default:
                    break;
            }
        }
    }

    @Override
    protected void onRefreshStart() {
        // Resets the cursor before the base refresh runs, so a refresh reloads from the first
        // page.
        startNext = 0;

        super.onRefreshStart();
    }

    @Override
    protected void loadData() {
        // A sourceType outside 1 to 3 loads nothing.
        switch (sourceType) {
            case 1:
                queryJdGoods();
                break;
            case 2:
                queryTaobaoGoods();
                break;
            case 3:
                queryPddGoods();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the dialog so a later query callback can close it through dismissLoading.
     */
    private void showLoading(String msg) {
        loadingDialog = new LoadingDialog(
                getFragmentActivity(), msg);
    }

    /**
     * Does nothing when no dialog is held. Clearing the field makes repeated calls harmless.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * 商品列表（京东）
     */
    private void queryJdGoods() {
        // Requests 10 items starting at startNext, with the current keyword, coupon flag and sort.
        // The empty strings fill the parameters this page does not set.
        bill.queryMallGoodsList(getApplicationContext(), channelId, "", keyword, "",
                "", couponsOnly, sortType, sortOrder, startNext, 10,
                new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResult((GoodsBean) data);
                    }

                    public void handleResult(GoodsBean bean) {
                        // A missing or empty result list becomes an empty ArrayList, so
                        // onDataLoaded receives a non-null Serializable list.
                        List gl = new ArrayList<GoodsBean.GoodsInfo>();
                        if (bean.getList() != null && bean.getList().size() > 0) {
                            gl = bean.getList();
                        }
                        onDataLoaded((Serializable) gl);
                        dismissLoading();
                        // The cursor is updated after the rows are handed over, so the next load
                        // continues from the position the response gave.
                        startNext = bean.getStartNext();
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        showLoadError();
                        dismissLoading();
                        StringUtils.showToast(
                                getApplicationContext(),
                                message);
                    }
                });

    }

    /**
     * 商品列表（淘宝）
     */
    private void queryTaobaoGoods() {
        // Same flow as queryJdGoods, through queryMallTaobaoList. That call takes an extra leading
        // string and the fixed value 3 before channelId.
        bill.queryMallTaobaoList(getApplicationContext(), "", 3, channelId, "", keyword,
                "", "", couponsOnly, sortType, sortOrder, startNext, 10, new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResult((GoodsBean) data);
                    }

                    public void handleResult(GoodsBean bean) {
                        List gl = new ArrayList<GoodsBean.GoodsInfo>();
                        if (bean.getList() != null && bean.getList().size() > 0) {
                            gl = bean.getList();
                        }
                        onDataLoaded((Serializable) gl);
                        dismissLoading();
                        startNext = bean.getStartNext();
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        showLoadError();
                        dismissLoading();
                        StringUtils.showToast(
                                getApplicationContext(),
                                message);
                    }
                });
    }

    /**
     * 商品列表（拼多多）
     */
    private void queryPddGoods() {
        // Same flow as queryJdGoods, through queryMallPddList.
        bill.queryMallPddList(getApplicationContext(), channelId, "", keyword, "", "",
                couponsOnly, sortType, sortOrder, startNext, 10, new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResult((GoodsBean) data);
                    }

                    public void handleResult(GoodsBean bean) {
                        List gl = new ArrayList<GoodsBean.GoodsInfo>();
                        if (bean.getList() != null && bean.getList().size() > 0) {
                            gl = bean.getList();
                        }
                        onDataLoaded((Serializable) gl);
                        dismissLoading();
                        startNext = bean.getStartNext();
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        showLoadError();
                        dismissLoading();
                        StringUtils.showToast(
                                getApplicationContext(),
                                message);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                getFragmentActivity().finish();

                break;
            case R.id.imgDelete:
                searchEdit.setText("");

                break;
            // Smoothly scrolls the list back to its first row.
            case R.id.tvBackTop:
                ((ListView) refreshListView
                        .getRefreshableView())
                        .smoothScrollToPositionFromTop(0, 0);
                break;
            case R.id.tvCoupons:
                // Switches between "0" and "1", swaps the button colours to match, and reloads
                // from the first page.
                if (couponsOnly.equals("0")) {
                    couponsText.setTextColor(getResources()
                            .getColor(R.color.white));
                    couponsText
                            .setBackgroundResource(R.drawable.shape_red_round);
                    couponsOnly = "1";
                    startNext = 0;
                    requestRefresh(true);
                } else {
                    couponsText.setTextColor(getResources()
                            .getColor(R.color.app_main_style));
                    couponsText
                            .setBackgroundResource(R.drawable.shape_white_main_round);
                    couponsOnly = "0";
                    startNext = 0;
                    requestRefresh(true);
                }
                showLoading("正在查询，请稍等。");
                break;
            // Each filter change in this switch follows the same order: update state, reset
            // startNext, requestRefresh(true), then showLoading.
            case R.id.tvSearch1:
                tabDefault.setTextColor(getResources().getColor(
                        R.color.app_main_style));
                tabSales.setTextColor(getResources().getColor(
                        R.color.black_666));
                tabPrice.setTextColor(getResources().getColor(
                        R.color.black_666));
                // Default order clears both sort fields. The arrow labels on the sales and price
                // tabs keep their last text.
                sortType = "";
                sortOrder = "";
                startNext = 0;
                requestRefresh(true);
                showLoading("正在查询，请稍等。");
                break;
            case R.id.tvSearch2:
                tabDefault.setTextColor(getResources().getColor(
                        R.color.black_666));
                tabSales.setTextColor(getResources().getColor(
                        R.color.app_main_style));
                tabPrice.setTextColor(getResources().getColor(
                        R.color.black_666));
                sortType = "2";
                // The sales order cycles by label. The plain label or the up arrow switches to
                // descending, and the down arrow switches to ascending. From the start, taps give
                // desc, then asc, then desc.
                if (tabSales.getText().toString().equals("销量")
                        || tabSales.getText().toString().equals("销量↑")) {
                    sortOrder = "desc";
                    tabSales.setText("销量↓");
                } else {
                    sortOrder = "asc";
                    tabSales.setText("销量↑");
                }
                startNext = 0;
                requestRefresh(true);
                showLoading("正在查询，请稍等。");
                break;
            case R.id.tvSearch3:
                tabDefault.setTextColor(getResources().getColor(
                        R.color.black_666));
                tabSales.setTextColor(getResources().getColor(
                        R.color.black_666));
                tabPrice.setTextColor(getResources().getColor(
                        R.color.app_main_style));
                // Any price label except the up arrow, including the starting label, gives
                // ascending. The first tap gives asc and the second gives desc.
                if (tabPrice.getText().toString().equals("价格↑")) {
                    sortOrder = "desc";
                    tabPrice.setText("价格↓");
                } else {
                    sortOrder = "asc";
                    tabPrice.setText("价格↑");
                }
                sortType = "3";
                startNext = 0;
                requestRefresh(true);
                showLoading("正在查询，请稍等。");
                break;

            case R.id.tvJd:
                // Tapping the source already selected returns early and skips both the animation
                // and the reload.
                if (sourceType == 1) {
                    return;
                } else {
                    Animation anim = null;
                    // The start offset is the current slot (moveWidth for source 2, twice
                    // moveWidth for source 3), because fill-after leaves the layout at slot 0. An
                    // end offset of 0 is the first slot.
                    if (sourceType == 2) {
                        anim = new TranslateAnimation(moveWidth, 0, 0, 0);
                    } else {
                        anim = new TranslateAnimation(moveWidth * 2, 0, 0, 0);
                    }
                    anim.setDuration(300);// 设置动画显示时间
                    anim.setFillAfter(true);
                    anim.setFillEnabled(true);//保持动画结束时的位置
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setAnimationListener(this);
                    moveView.startAnimation(anim);
                }
                sourceType = 1;
                startNext = 0;
                requestRefresh(true);
                showLoading("正在查询，请稍等。");
                break;
            case R.id.tvTaobao:
                if (sourceType == 2) {
                    return;
                } else {
                    Animation anim2 = null;
                    // Slides to the middle slot, from 0 when coming from source 1 or from twice
                    // moveWidth when coming from source 3.
                    if (sourceType == 1) {
                        anim2 = new TranslateAnimation(0, moveWidth, 0, 0);
                    } else {
                        anim2 = new TranslateAnimation(moveWidth * 2, moveWidth, 0, 0);
                    }
                    anim2.setDuration(300);// 设置动画显示时间
                    anim2.setFillAfter(true);
                    anim2.setFillEnabled(true);//保持动画结束时的位置
                    anim2.setInterpolator(new LinearInterpolator());
                    anim2.setAnimationListener(this);
                    moveView.startAnimation(anim2);
                }
                sourceType = 2;
                startNext = 0;
                requestRefresh(true);
                showLoading("正在查询，请稍等。");
                break;
            case R.id.tvPdd:
                if (sourceType == 3) {
                    return;
                } else {
                    Animation anim = null;
                    // Slides to the last slot at twice moveWidth, starting from the current
                    // source's offset.
                    if (sourceType == 1) {
                        anim = new TranslateAnimation(0, moveWidth * 2, 0, 0);
                    } else {
                        anim = new TranslateAnimation(moveWidth, moveWidth * 2, 0, 0);
                    }
                    anim.setDuration(300);// 设置动画显示时间
                    anim.setFillAfter(true);
                    anim.setFillEnabled(true);//保持动画结束时的位置
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setAnimationListener(this);
                    moveView.startAnimation(anim);
                }
                sourceType = 3;
                startNext = 0;
                requestRefresh(true);
                showLoading("正在查询，请稍等。");
                break;
            case R.id.tvSearch:
                // The only place the keyword is taken from the box, trimmed. An empty box searches
                // with an empty keyword.
                keyword = searchEdit.getText().toString().trim();
                startNext = 0;
                requestRefresh(true);
                showLoading("正在查询，请稍等。");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onScroll2(int firstVisibleItem, int visibleItemCount,
                                int totalItemCount) {
        super.onScroll2(firstVisibleItem, visibleItemCount, totalItemCount);
        // Shows the back-to-top button once the first visible row index reaches 10, which is one
        // page of 10 items.
        if (firstVisibleItem >= 10) {
            backTopImage.setVisibility(View.VISIBLE);
        } else {
            backTopImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected int loadLayResId() {
        return R.layout.fragment_mall_search;
    }

    /**
     * Required by the AnimationListener set on each indicator animation. None of these callbacks
     * does any work.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
