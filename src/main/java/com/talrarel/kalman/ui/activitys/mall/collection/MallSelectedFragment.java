/*
 * Builds a mall home screen: a pull-to-refresh goods grid whose header holds a rounded-image
 * banner, a horizontally scrolling menu grid with its own scroll indicator, a pager of hot goods
 * three per page, and a grid of theme activities. buildConvertView must run before
 * buildConvertData and buildListeners, because both use the views it looks up. buildConvertData
 * creates the adapters and bills and starts three independent requests (home config, hot goods,
 * first goods page), and each callback refreshes only its own section. The fields loading,
 * startNext and hasNextPage are shared by the pull-down handler, the scroll handler and the
 * loadGoods callbacks to page the grid without overlapping requests. Banner and theme taps first
 * require an online user and a mall token valid for five more minutes, refreshing it through
 * userBill if needed, then dispatch by jump type or source to a web view, the Kepler SDK, the
 * Alibc SDK or an external view intent.
 */
package com.talrarel.kalman.ui.activitys.mall.collection;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.GoodsBill;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.GoodsBean;
import com.talrarel.kalman.model.bo.MallAdvBean;
import com.talrarel.kalman.model.bo.MallMenuBean;
import com.talrarel.kalman.model.bo.MallUserTokenBean;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.login.LoginActivity;
import com.talrarel.kalman.ui.activitys.mall.CreditCardActivity;
import com.talrarel.kalman.ui.activitys.mall.GoodsDetailAct;
import com.talrarel.kalman.ui.activitys.mall.MallChanelAct;
import com.talrarel.kalman.ui.activitys.mall.adapter.MallAdvAdapter;
import com.talrarel.kalman.ui.activitys.mall.adapter.MallGoodsGridItem;
import com.talrarel.kalman.ui.activitys.mall.adapter.MallMenuAdapter;
import com.talrarel.kalman.ui.activitys.mall.adapter.MallPagerAdapter;
import com.talrarel.kalman.ui.activitys.mall.decoration.GridSpacingDecoration;
import com.talrarel.kalman.ui.activitys.mall.decoration.ItemSpacingDecoration;
import com.talrarel.kalman.ui.activitys.mall.dialog.AuthDialog;
import com.talrarel.kalman.ui.activitys.mall.pdd.MallPddAct;
import com.talrarel.kalman.ui.activitys.mall.taobao.MallTaobaoAct;
import com.talrarel.kalman.ui.activitys.web.AliWebViewActivity;
import com.talrarel.kalman.ui.activitys.web.WebViewActivity;
import com.talrarel.kalman.ui.views.PageIndicatorView;
import com.talrarel.kalman.util.AppUtils;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.misavan.sdk.util.BannerImageLoader;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.gridview.BaseGridView;
import com.misavan.sdk.gridview.PullToRefreshGridView;
import com.misavan.sdk.ui.BaseFragment;
import com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MallSelectedFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Main goods list; headView is added to it as a header, so grid positions include the header
     * cells ahead of the goods.
     */
    private PullToRefreshGridView goodsGridView;
    /**
     * scrollIndicatorPoint is moved sideways inside columnScrollLayout to mirror how far
     * columnRecycler has scrolled.
     */
    private View headView,scrollIndicatorPoint;
    private Banner homeBanner;
    private RelativeLayout hotLayout,columnScrollLayout,actLayout;
    private ViewPager hotPager;
    private ImageView hotMoreImage,backTopImage;
    private LinearLayout shopLayout,pageBottomLayout;
    private RecyclerView columnRecycler,actRecycler;
    private PageIndicatorView pageIndicator;

    private MallMenuAdapter columnAdapter;
    private MallAdvAdapter actAdapter;
    private MallGoodsGridItem goodsAdapter;
    private MallPagerAdapter hotPagerAdapter;

    /**
     * Page size used only by loadGoods; loadHotGoods asks for 15 items instead.
     */
    private int pageSize = 10;
    /**
     * Taken from the last goods response; the scroll listener loads another page only while it is
     * true.
     */
    private boolean hasNextPage = false;
    /**
     * Set by the pull-down and scroll handlers before they call loadGoods, and cleared in both
     * loadGoods callbacks, so a second request cannot start while one is pending.
     */
    private boolean loading = false;
    /**
     * Largest horizontal range columnRecycler has reported; it is only ever raised and serves as
     * the denominator for the indicator position.
     */
    private int maxScrollRange=0;
    /**
     * Paging cursor returned by the server in each goods response and sent back with the next
     * request; pull-down resets it to 0.
     */
    private int startNext;

    /**
     * The four values below are filled by loadHomeData; click handlers index advList, menuList and
     * themeList with adapter or banner positions, so each list must match what its adapter or the
     * banner was given.
     */
    private List<MallAdvBean.MallAdvInfo> advList;
    private List<MallAdvBean.MallThemeInfo> themeList;
    private List<MallMenuBean.MallMenuInfo> menuList;
    private List<GoodsBean.GoodsInfo> hotGoodsList;
    /**
     * Passed as the channel id when the shop layout is tapped; it stays null until the home data
     * has loaded.
     */
    private String tbGoodsIds;

    /**
     * The bills make the network queries and report through ActionCallbackListener; cacheManager
     * supplies the cached user's online state, mall credentials, token, expiry and bound-account
     * flag.
     */
    private UserBill userBill;
    private GoodsBill goodsBill;
    private CacheManager cacheManager;

    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        // Only the grid and the back-to-top button live in the fragment layout; everything else is
        // found in the separately inflated header.
        goodsGridView = (PullToRefreshGridView) view.findViewById(R.id.ptrGridView);
        backTopImage = (ImageView)view.findViewById(R.id.tvBackTop);

        //头部
        headView = View.inflate(getContext(), R.layout.act_mall_select_head_view,null);
        homeBanner = (Banner) headView.findViewById(R.id.bannerHome);
        hotLayout = (RelativeLayout) headView.findViewById(R.id.relayHot);
        hotPager = (ViewPager) headView.findViewById(R.id.pagerHot);
        hotMoreImage = (ImageView)headView.findViewById(R.id.imgHotMore);
        shopLayout = (LinearLayout) headView.findViewById(R.id.linShop);
        pageBottomLayout = (LinearLayout) headView.findViewById(R.id.pageBottom);
        columnScrollLayout = (RelativeLayout)headView.findViewById(R.id.rel_columnscrollbar);
        scrollIndicatorPoint = headView.findViewById(R.id.slide_indicator_point);

        columnRecycler = (RecyclerView) headView.findViewById(R.id.recyclerView);
        actRecycler = (RecyclerView) headView.findViewById(R.id.recycler_act);
        pageIndicator = (PageIndicatorView) headView.findViewById(R.id.pageIndicatorView);
        actLayout = (RelativeLayout) headView.findViewById(R.id.rel_act);

        homeBanner.setBannerStyle(1);
        //设置图片加载器
        BannerImageLoader bannerImageLoader = new BannerImageLoader();
        bannerImageLoader.setRadius(5);
        homeBanner.setImageLoader(bannerImageLoader);
        homeBanner.setBannerAnimation(Transformer.Default);
        homeBanner.setIndicatorGravity(6);

        //配置gridview
        goodsGridView.addHeaderView(getFragmentActivity(), new PullToRefreshGridView.HeaderViewProvider() {
            @Override
            public View getHeaderView() {
                return headView;
            }
        });

        //设置列表整体数据,水平布局，每行的位置改变布局就是改变行列数
        GridLayoutManager itemManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false);
        columnRecycler.setLayoutManager(itemManager);
        columnRecycler.addItemDecoration(new GridSpacingDecoration(getContext(), 5, 5));
        columnRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Worked example: maxScrollRange 2000, extent 1000, offset 500 gives scale 0.5;
                // with a 100 px track and a 20 px point the point is moved 80 * 0.5 = 40 px.
                int scrollRange = recyclerView.computeHorizontalScrollRange();
                if(scrollRange > maxScrollRange){
                    maxScrollRange = scrollRange;
                }

                int scrollOffset = recyclerView.computeHorizontalScrollOffset();
                int scrollExtent = recyclerView.computeHorizontalScrollExtent();
                // The offset is multiplied by 1.0 so the division is done in floating point rather
                // than integer arithmetic, which would round every fraction down to 0.
                float scaleValue = (float) (scrollOffset * 1.0 / (maxScrollRange - scrollExtent));
                float leftDistX = columnScrollLayout.getWidth()-scrollIndicatorPoint.getWidth();
                scrollIndicatorPoint.setTranslationX(leftDistX*scaleValue);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Vertical scrolling is switched off so this nested grid does not scroll on its own; the
        // outer goods grid scrolls the whole header.
        GridLayoutManager itemGridManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Position 0 takes both columns and every other item takes one; with the seven themes
        // refreshActivities requires, that is one full-width row followed by three rows of two.
        itemGridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //此处表示保证position=0的位置占满两个宽度
                if(position==0){
                    return 2;
                }
                return 1;
            }
        });
        actRecycler.setLayoutManager(itemGridManager);
        actRecycler.addItemDecoration(new ItemSpacingDecoration(getContext(), 5));
    }

    @Override
    protected void buildConvertData() {
        //商品列表
        goodsAdapter = new MallGoodsGridItem(getFragmentActivity(), getFragmentActivity());
        goodsGridView.setAdapter(goodsAdapter);

        //热门推荐
        hotPagerAdapter = new MallPagerAdapter(new ArrayList<Fragment>(), getChildFragmentManager());
        hotPager.setAdapter(hotPagerAdapter);

        //模块列表
        columnAdapter = new MallMenuAdapter(getContext());
        columnRecycler.setAdapter(columnAdapter);
        columnAdapter.setOnItemClickListener(new MallMenuAdapter.OnMenuClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes menuList directly, which is the same list refreshColumns
                // hands to the adapter, so the tapped item and the opened item agree.
                openMenuInfo(menuList.get(position));
            }
        });

        //主题活动
        actAdapter = new MallAdvAdapter(getContext());
        actRecycler.setAdapter(actAdapter);
        actAdapter.setOnItemClickListener(new MallAdvAdapter.OnAdvClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is passed on as an index into themeList, the list refreshActivities
                // gave to actAdapter.
                onThemeClick(position);
            }
        });

        //获取配置信息
        goodsBill = new GoodsBill();
        userBill = new UserBill();
        cacheManager = new CacheManager(getApplicationContext());
        // The three requests run independently and may finish in any order; nothing here waits for
        // one before another starts.
        loadHomeData();
        loadHotGoods();
        loadGoods();
    }

    @Override
    protected void buildListeners() {
        // The listener fields used here are initialized when the fragment object is constructed,
        // so they already exist when this runs.
        hotMoreImage.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        backTopImage.setOnClickListener(this);
        goodsGridView.setOnRefreshListener(refreshListener);
        goodsGridView.setOnScrollListener(scrollListener);
        goodsGridView.setOnItemClickListener(itemClickListener);
        homeBanner.setOnBannerClickListener(bannerListener);
        hotPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected int loadLayResId() {
        return R.layout.fragment_mall_selected;
    }

    /**
     * Pull-down reloads every section from scratch; pull-up is left empty because further pages
     * are fetched by scrollListener instead.
     */
    PullToRefreshBase.OnRefreshListener2<BaseGridView> refreshListener = new PullToRefreshBase.OnRefreshListener2<BaseGridView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<BaseGridView> refreshView) {
            // If a request is already pending the pull is ignored; only loadGoods clears loading,
            // which also ends the refresh animation.
            if(!loading){
                loading = true;
                // Resetting the cursor before loadHotGoods and loadGoods means both ask for the
                // first page.
                startNext = 0;
                // Emptying the adapter list makes the loadGoods callback replace the list instead
                // of appending to the old pages.
                goodsAdapter.setList(new ArrayList<GoodsBean.GoodsInfo>());
                loadHomeData();
                loadHotGoods();
                loadGoods();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<BaseGridView> refreshView) {

        }
    };

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Locks on the listener object itself while checking and setting the loading flag.
            synchronized (this){
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    // A new page is requested only when the scroll has stopped with the last row
                    // visible, the server said more pages exist, and no request is pending.
                    if(view.getLastVisiblePosition() == (view.getCount()-1) && hasNextPage){
                        if(!loading){
                            loading = true;
                            loadGoods();
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            //对于返回顶部按钮的显示处理
            if(firstVisibleItem>=2){
                backTopImage.setVisibility(View.VISIBLE);
            }else{
                backTopImage.setVisibility(View.GONE);
            }
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracting 2 skips the header cells: a tap at grid position 5 opens goods item 3 of
            // the adapter list.
            GoodsBean.GoodsInfo goods = (GoodsBean.GoodsInfo) goodsAdapter.getList().get(position - 2);
            Intent detailIntent = new Intent();
            detailIntent.putExtra("data", goods);
            startActivity(GoodsDetailAct.class,detailIntent);
        }
    };

    com.youth.banner.listener.OnBannerClickListener bannerListener = new com.youth.banner.listener.OnBannerClickListener(){
        @Override
        public void OnBannerClick(int position) {
            // Banner positions are treated as 1-based here, so position 1 maps to advList index 0,
            // matching the order refreshBanner built the image list in.
            if(advList!=null&& advList.get(position-1)!=null){
                // An offline user is sent to LoginActivity and the tap goes no further; the ad is
                // not opened after login.
                if(cacheManager.isOnline(getApplicationContext())==false){
                    Intent loginIntent = new Intent();
                    loginIntent.putExtra("isFinish",true);
                    startActivity(LoginActivity.class,loginIntent);
                    return;
                }
                final MallAdvBean.MallAdvInfo advInfo = advList.get(position-1);
                if(advInfo!=null){
                    // With a token that is still good the ad opens at once; otherwise a new token
                    // is fetched with the cached mall credentials first.
                    if(isTokenValid()){
                        openAdvInfo(advInfo);
                    }else{
                        userBill.queryMallUserToken(getApplicationContext(), cacheManager.getUserInfo().getMallUserId(), cacheManager.getUserInfo().getMallUserPwd(),
                                new ActionCallbackListener() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        MallUserTokenBean userToken = (MallUserTokenBean) data;
                                        UserInfo user = cacheManager.getUserInfo(getApplicationContext());
                                        // A null token response leaves the cached user unchanged,
                                        // but it is still saved and the ad is still opened.
                                        if(userToken!=null){
                                            user.setMallUserToken(userToken.getToken());
                                            user.setLessTimes(userToken.getLessTimes());
                                            user.setExpireTime(userToken.getExpireTime());
                                            user.setExpireTimeStr(userToken.getExpireTimeStr());
                                        }
                                        cacheManager.saveUserInfo(getApplicationContext(), user);
                                        openAdvInfo(advInfo);
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String msg) {
                                        // On failure only a toast is shown and the ad is not
                                        // opened.
                                        StringUtils.showToast(getApplicationContext(),msg);
                                    }
                                });
                    }
                }
            }
        }
    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the dot indicator in step with the hot-goods page the user swipes to.
            pageIndicator.setSelectedPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 刷新商品列表
     */
    private void loadGoods(){
        // Requests one page of channel "22" from startNext with pageSize items; the empty strings
        // leave the other query arguments blank.
        goodsBill.queryMallGoodsList(getApplicationContext(), "22", "", "", "", "", ""
                , "", "", startNext, pageSize, new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        GoodsBean goods = (GoodsBean) data;
                        List propertyList = goods.getList();
                        // An empty adapter takes the new page as its list; otherwise the page is
                        // appended to the existing list, so after two pages of 10 the grid holds
                        // 20 items.
                        if(goodsAdapter.getList()==null || goodsAdapter.getList().size()==0){
                            goodsAdapter.setList(propertyList);
                        }else {
                            List oldList = goodsAdapter.getList();
                            oldList.addAll(propertyList);
                            goodsAdapter.setList(oldList);
                        }
                        goodsAdapter.notifyDataSetChanged();
                        //记录数据加载条件
                        hasNextPage = goods.isHasNextPage();
                        startNext = goods.getStartNext();
                        // Ends the pull-to-refresh animation and clears loading on success; the
                        // failure branch below does the same so later loads are not blocked.
                        goodsGridView.onRefreshComplete();
                        loading = false;
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        StringUtils.showToast(getApplicationContext(),msg);
                        goodsGridView.onRefreshComplete();
                        loading = false;
                    }
                });
    }

    /**
     * 获取主页数据
     */
    private void loadHomeData(){
        // Fetches the screen configuration: banner ads, menu columns, theme activities and the
        // shop channel id.
        goodsBill.queryMallHomeList(getApplicationContext(), new ActionCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                MallAdvBean mallAdv = (MallAdvBean) data;
                // A null response leaves the previous lists and header sections as they were.
                if(mallAdv!=null) {
                    advList = mallAdv.getAdvList();
                    menuList = mallAdv.getColumnList();
                    themeList = mallAdv.getThemeActivityList();
                    tbGoodsIds = mallAdv.getTbGoodsIds();
                    // Each refresh reads the fields just assigned, so they must be set before
                    // these calls.
                    refreshBanner();
                    refreshColumns();
                    refreshActivities();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                StringUtils.showToast(getApplicationContext(),msg);
            }
        });
    }

    /**
     * 热门推荐
     */
    private void loadHotGoods(){
        // Same channel as loadGoods but with the two extra sort arguments and a fixed count of 15,
        // which fills at most five pages of three.
        goodsBill.queryMallGoodsList(getApplicationContext(), "22",
                "", "", "", "", "",
                "2", "DESC" ,startNext, 15, new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        GoodsBean goods = (GoodsBean) data;
                        if (goods != null) {
                            hotGoodsList = goods.getList();
                            refreshHotGoods();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                    }
                });
    }

    /**
     * 刷新轮播图片
     */
    private void refreshBanner(){
        // With no ads the banner is left untouched; otherwise the images are added in advList
        // order so banner positions map back to ads.
        if(advList!=null&&advList.size()>0){
            List<String> images = new ArrayList<>();
            for(MallAdvBean.MallAdvInfo advInfo : advList){
                images.add(advInfo.getImage());
            }
            homeBanner.setImages(images);
            homeBanner.start();
        }
    }

    /**
     * 刷新模块列表
     */
    private void refreshColumns(){
        // The indicator track is shown only when there are more than ten menus; this code never
        // hides it again.
        if(menuList.size()  > 10){
            columnScrollLayout.setVisibility(View.VISIBLE);
        }
        columnAdapter.setMenuList(menuList);
        columnAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新活动列表
     */
    private void refreshActivities(){
        // The activity grid is used only with exactly seven themes, matching the span layout set
        // in buildConvertView; any other count hides the whole section, and this code does not
        // show it again.
        if(themeList!=null && themeList.size()==7){
            actAdapter.setAdvList(themeList);
            actAdapter.notifyDataSetChanged();
        }else{
            actLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新热门推荐
     */
    private void refreshHotGoods(){
        // No hot goods hides the title row, the indicator row and the pager together.
        if(hotGoodsList==null||hotGoodsList.size()<=0){
            hotLayout.setVisibility(View.GONE);
            pageBottomLayout.setVisibility(View.GONE);
            hotPager.setVisibility(View.GONE);
        }else{
            hotLayout.setVisibility(View.VISIBLE);
            pageBottomLayout.setVisibility(View.VISIBLE);
            hotPager.setVisibility(View.VISIBLE);

            List<Fragment> pageList = new ArrayList<>();

            int position = 0;
            List<GoodsBean.GoodsInfo> inList = new ArrayList<>();
            // Goods are grouped three per page: a page is closed each time the running count
            // reaches a multiple of three.
            while(position < hotGoodsList.size()){
                inList.add(hotGoodsList.get(position));
                position++;
                // With 8 goods, pages hold items 0 to 2 and 3 to 5; the last two stay in inList
                // and are never shown, and the page count below is 8 / 3 = 2, matching.
                if(position%3==0){
                    HotGoodsFragment hotGoods = HotGoodsFragment.newInstance(inList);
                    pageList.add(hotGoods);
                    inList = new ArrayList<>();
                }
            }
            // The pager adapter receives a fresh fragment list on each refresh, and
            // notifyDataSetChanged redraws its pages.
            hotPagerAdapter.setFragments(pageList);
            hotPagerAdapter.notifyDataSetChanged();
            pageIndicator.setPageCount(hotGoodsList.size() / 3);
        }
    }

    @Override
    public void onClick(View view) {
        // One intent is reused by every branch; only the two channel branches fill and start it.
        Intent moreGoods = new Intent();
        switch (view.getId()){
            case R.id.imgHotMore :
                // Opens the full list for channel "22", the same channel the hot goods come from,
                // with source 1.
                moreGoods.putExtra("title", "");
                moreGoods.putExtra("channelId", "22");
                moreGoods.putExtra("source", 1);
                startActivity(MallChanelAct.class,moreGoods);
                break;

            case R.id.linShop :     //自营商城
                moreGoods.putExtra("title", "钥匙管家商城");
                // Uses the id list from the home data, so it is null if that request has not
                // succeeded yet.
                moreGoods.putExtra("channelId", tbGoodsIds);
                moreGoods.putExtra("source", 5);
                startActivity(MallChanelAct.class,moreGoods);
                break;

            case R.id.tvBackTop:
                // Scrolls the inner grid back to its first position, which also hides this button
                // again through scrollListener.
                BaseGridView gridView = goodsGridView.getRefreshableView();
                gridView.smoothScrollToPositionFromTop(0, 0);
                break;
        }
    }

    /**
     * 活动点击，childIdx:活动所在位置
     * @param childIdx
     */
    public void onThemeClick(final int childIdx){
        // Same gate as the banner: an offline user is sent to login and the theme is not opened
        // afterwards.
        if(cacheManager.isOnline(getApplicationContext())==false){
            Intent loginIntent = new Intent();
            loginIntent.putExtra("isFinish",true);
            startActivity(LoginActivity.class,loginIntent);
            return;
        }
        // childIdx is final so the token callback below can still use it when it runs later.
        if(isTokenValid()){            //校验token
            openThemeBySource(childIdx);
        }else{
            userBill.queryMallUserToken(getApplicationContext(), cacheManager.getUserInfo().getMallUserId(), cacheManager.getUserInfo().getMallUserPwd(),
                    new ActionCallbackListener() {
                        @Override
                        public void onSuccess(Object data) {
                            MallUserTokenBean userToken = (MallUserTokenBean) data;
                            UserInfo user = cacheManager.getUserInfo(getApplicationContext());
                            // A null token response saves the user unchanged and still opens the
                            // theme.
                            if (userToken != null) {
                                user.setMallUserToken(userToken.getToken());
                                user.setLessTimes(userToken.getLessTimes());
                                user.setExpireTime(userToken.getExpireTime());
                                user.setExpireTimeStr(userToken.getExpireTimeStr());
                            }
                            cacheManager.saveUserInfo(getApplicationContext(), user);
                            openThemeBySource(childIdx);
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            StringUtils.showToast(getApplicationContext(), msg);
                        }
                    });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-play follows the fragment's start and stop; the null checks cover calls made before
        // the views have been built.
        if (homeBanner != null) {
            homeBanner.startAutoPlay();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        if (homeBanner != null) {
            homeBanner.stopAutoPlay();
        }
    }

    /**
     * 返回token是否可用
     */
    private boolean isTokenValid(){
        // The token counts as valid only if it expires more than five minutes (300000 ms) from
        // now; for example, one expiring in four minutes leaves 240000 ms, so it is refreshed
        // first.
        long expireTime = cacheManager.getUserInfo().getExpireTime();
        long localTime = System.currentTimeMillis();
        long onceTime = 60 * 5 * 1000;
        if(expireTime - localTime > onceTime){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 判断应用是否安装
     * @param packageName
     */
    public boolean isPackageInstalled(String packageName) {
        // Reports whether the package manager can find the package; a missing package or any
        // runtime error during the lookup is reported as not installed.
        Context context = getFragmentActivity();
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try{
            pm.getPackageInfo(packageName, 256);
            installed = true;
        }
        catch (PackageManager.NameNotFoundException | RuntimeException e){
            installed = false;
        }
        return installed;
    }

    private boolean isTaobaoBound(){
        // A relation value of 0 means no bound account; any other value counts as bound.
        if(cacheManager.getUserInfo().getTaobaoRelation()==0){
            return false;
        }else{
            return true;
        }
    }

    public void showTaobaoLogin() {
        // Asks for authorization in AuthDialog first; the Alibc login only starts after the user
        // agrees.
        new AuthDialog(getFragmentActivity(), new AuthDialog.AuthCallback() {
            @Override
            public void onAuthorized() {
                AlibcLogin alibcLogin = AlibcLogin.getInstance();
                alibcLogin.showLogin(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int loginResult, String openId, String nickName) {
                        // After a successful login an AliWebViewActivity is started for a result
                        // with request code 9001.
                        Log.i("AppMonitorDelegate", "获取淘宝用户信息");
                        Intent webViewIntent = new Intent();
                        webViewIntent.setClass(getFragmentActivity(), AliWebViewActivity.class);
                        startActivityForResult(webViewIntent, 9001);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A failed login only shows the returned message as a toast.
                        StringUtils.showToast(getApplicationContext(), msg);
                    }
                });
            }
        });
    }

    /**
     * 打开淘宝链接
     * @param url
     */
    private void openTaobaoUrl(String url){
        AlibcShowParams showParams = new AlibcShowParams();
        // Asks the Alibc SDK to open the page natively; if that fails the download fail mode
        // applies, unlike the menu path, which falls back to H5.
        showParams.setOpenType(OpenType.Native);
        showParams.setClientType("");
        showParams.setBackUrl("alisdk://");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);

        AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");
        HashMap<String, String> trackParams = new HashMap<>();
        AlibcTrade.openByUrl(getFragmentActivity(), "", url,
                null, new WebViewClient(), new WebChromeClient(),
                showParams, taokeParams, trackParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                        AlibcLogger.i("AppMonitorDelegate", "request success");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        AlibcLogger.e("AppMonitorDelegate", "code=" + code + ", msg=" + msg);
                        // Only failure code -1 shows a toast; all failures are logged.
                        if (code == -1) {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 打开京东链接
     * @param url
     */
    private void openJdUrl(String url){
        KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
        // The Kepler SDK reports progress through onStatus; status 3 treats the string as a URI
        // and opens it with a view intent.
        KeplerApiManager.getWebViewService().openAppWebViewPage(getFragmentActivity(), url, mKeplerAttachParameter, new OpenAppAction() {
            @Override
            public void onStatus(int i, String s) {
                if(i == 3){
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(s);
                    intent.setData(uri);
                    startActivity(intent);
                }else if(i == 4){
                    // Statuses 4, 2 and -1100 show a toast; any other status is ignored.
                    StringUtils.showToast(getApplicationContext(),"");
                }else if(i == 2){
                    StringUtils.showToast(getApplicationContext(),"");
                } else if(i == -1100){
                    StringUtils.showToast(getApplicationContext(),"");
                }
            }
        });
    }

    /**
     * 根据数据源打开详情，1：京东；2：淘宝
     * @param position
     */
    private void openThemeBySource(int position){
        // The index must be valid for themeList as last loaded; source 1 themes go through Kepler,
        // source 2 through Alibc, and other sources do nothing.
        final MallAdvBean.MallThemeInfo topicInfo = themeList.get(position);
        switch (topicInfo.getSource()){
            case 1 :            //京东主题
                // Asks the server for the theme's target URL with the current mall token; the URL
                // is opened only if the response carries one.
                goodsBill.queryMallThemeUrl(getApplicationContext(), topicInfo.getId(), cacheManager.getUserInfo().getMallUserToken(),
                        3, new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        MallAdvBean.MallThemeInfo themeInfo = (MallAdvBean.MallThemeInfo) data;
                        if (themeInfo != null && themeInfo.getUrl() != null) {
                            openJdUrl(themeInfo.getUrl());
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        StringUtils.showToast(getApplicationContext(), msg);
                    }
                });
                break;

            case 2 :            //淘宝主题
                // For source 2 the URL is fetched and opened only when the package check passes
                // and an account is bound; an unbound user gets the login dialog, and a failed
                // check starts a view intent instead.
                if (AppUtils.isPackageInstalled(getApplicationContext(), "")) {
                    if(isTaobaoBound()){
                        goodsBill.queryMallThemeUrl(getApplicationContext(), topicInfo.getId(), cacheManager.getUserInfo().getMallUserToken(),
                                3, new ActionCallbackListener() {
                            @Override
                            public void onSuccess(Object data) {
                                MallAdvBean.MallThemeInfo themeInfo = (MallAdvBean.MallThemeInfo) data;
                                if (themeInfo != null && themeInfo.getUrl() != null) {
                                    openTaobaoUrl(themeInfo.getUrl());
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String msg) {
                                StringUtils.showToast(getApplicationContext(), msg);
                            }
                        });
                    }else{
                        showTaobaoLogin();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("");
                    intent.setData(content_url);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 根据跳转类型，进行跳转，1：h5；2：京东；3：淘宝；4：拼多多
     * @param topicInfo
     */
    private void openAdvInfo(MallAdvBean.MallAdvInfo topicInfo){
        // Jump type 1 opens the ad URL in WebViewActivity, 2 goes through Kepler, 3 through Alibc,
        // 4 hands a rewritten URL to another app, and other types do nothing.
        switch (topicInfo.getJumpType()){
            case 1 :
                Intent webInfo = new Intent();
                webInfo.putExtra("url", topicInfo.getUrl());
                webInfo.putExtra("title", topicInfo.getName());
                startActivity(WebViewActivity.class, webInfo);
                break;

            case 2:
                // Same URL query as the themes but with type argument 1 instead of 3.
                goodsBill.queryMallThemeUrl(getApplicationContext(), topicInfo.getId(), cacheManager.getUserInfo().getMallUserToken(),
                        1, new ActionCallbackListener() {
                            @Override
                            public void onSuccess(Object data) {
                                MallAdvBean.MallThemeInfo themeInfo = (MallAdvBean.MallThemeInfo) data;
                                if(themeInfo!=null && themeInfo.getUrl()!=null){
                                    openJdUrl(themeInfo.getUrl());
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String msg) {
                                StringUtils.showToast(getApplicationContext(),msg);
                            }
                        });
                break;

            case 3:
                // Mirrors the source 2 branch of openThemeBySource: bound account required, login
                // dialog otherwise, view intent when the package check fails.
                if (AppUtils.isPackageInstalled(getApplicationContext(), "")) {
                    if(isTaobaoBound()){
                        goodsBill.queryMallThemeUrl(getApplicationContext(), topicInfo.getId(), cacheManager.getUserInfo().getMallUserToken(),
                                1, new ActionCallbackListener() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        MallAdvBean.MallThemeInfo themeInfo = (MallAdvBean.MallThemeInfo) data;
                                        if(themeInfo!=null && themeInfo.getUrl()!=null){
                                            openTaobaoUrl(themeInfo.getUrl());
                                        }
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String msg) {
                                        StringUtils.showToast(getApplicationContext(),msg);
                                    }
                                });
                    }else{
                        showTaobaoLogin();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("");
                    intent.setData(content_url);
                    startActivity(intent);
                }
                break;

            case 4:
                // When the package is missing only a toast is shown; otherwise the rewritten ad
                // URL is started with a view intent.
                if (!isPackageInstalled("com.xunmeng.pinduoduo")) {
                    StringUtils.showToast(getApplicationContext(),"");
                }else{
                    String pddUrl = topicInfo.getUrl().replace("","pinduoduo://com.xunmeng.pinduoduo/");
                    Intent pddIntent = new Intent("android.intent.action.VIEW",Uri.parse(pddUrl));
                    startActivity(pddIntent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 根据模块类型跳转
     * @param mallMenu
     */
    private void openMenuInfo(MallMenuBean.MallMenuInfo mallMenu){
        // Menu taps skip the login and token checks that banner and theme taps apply, and unknown
        // jump types or sources do nothing.
        switch (mallMenu.getJumpType()){
            case 1 :
                if(mallMenu.getSource()==2){
                    // Jump type 1 opens an in-app screen: source 2 and 3 each have their own
                    // activity, and any other source does nothing.
                    startActivity(MallTaobaoAct.class);
                }else if(mallMenu.getSource()==3){
                    startActivity(MallPddAct.class);
                }
                break;

            case 2:
                Intent moreGoods = new Intent();
                moreGoods.putExtra("title", mallMenu.getName());
                // Jump type 2 opens the channel list, using the menu's jump key as the channel id.
                moreGoods.putExtra("channelId", mallMenu.getJumpKey());
                moreGoods.putExtra("source", mallMenu.getSource());
                startActivity(MallChanelAct.class, moreGoods);
                break;

            case 3:
                if(mallMenu.getSource()==2){
                    // For source 2 the jump key itself is the URL; it is opened with Alibc without
                    // any server query, falling back to H5 if native opening fails.
                    String detailUrl = mallMenu.getJumpKey();
                    AlibcShowParams showParams = new AlibcShowParams();
                    showParams.setOpenType(OpenType.Native);
                    showParams.setClientType("");
                    showParams.setBackUrl("alisdk://");
                    showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
                    AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");
                    HashMap<String, String> trackParams = new HashMap<>();
                    AlibcTrade.openByUrl(getFragmentActivity(), "", detailUrl,
                            null, new WebViewClient(), new WebChromeClient(),
                            showParams, taokeParams, trackParams, new AlibcTradeCallback() {
                                @Override
                                public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                                    AlibcLogger.i("AppMonitorDelegate", "request success");
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    AlibcLogger.e("AppMonitorDelegate", "code=" + code + ", msg=" + msg);
                                    if (code == -1) {
                                        Toast.makeText(getFragmentActivity(), msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }else if(mallMenu.getSource()==3){
                    // For source 3 the jump key is rewritten and opened like the ad case 4 URL,
                    // with a toast when the package is missing.
                    if (!isPackageInstalled("com.xunmeng.pinduoduo")) {
                        StringUtils.showToast(getApplicationContext(),"");
                    }else{
                        String pddUrl = mallMenu.getJumpKey().replace("","pinduoduo://com.xunmeng.pinduoduo/");
                        Intent pddIntent = new Intent("android.intent.action.VIEW",Uri.parse(pddUrl));
                        startActivity(pddIntent);
                    }
                }
                break;

            case 4:
                startActivity(CreditCardActivity.class);
                break;

            default:
                break;
        }
    }
}
