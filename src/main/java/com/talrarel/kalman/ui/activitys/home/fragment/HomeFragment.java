/*
 * Builds the mall home screen: a tab strip over a ViewPager whose first page is
 * MallSelectedFragment, followed by one CategoryGoodsFragment for each category read from
 * ColumnCache. buildConvertView must run before buildConvertData, because setupTabs uses the
 * viewPager and tabStrip that buildConvertView finds. loadCategories fetches the category list
 * over the network and only writes it to the cache. The current pager does not change; the new
 * list appears the next time setupTabs reads the cache. Tapping the search bar opens the
 * search-history screen.
 */
package com.talrarel.kalman.ui.activitys.home.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.GoodsBill;
import com.talrarel.kalman.model.bo.CategoryBean;
import com.talrarel.kalman.model.cache.ColumnCache;
import com.talrarel.kalman.ui.activitys.mall.MallSearchHisAct;
import com.talrarel.kalman.ui.activitys.mall.collection.CategoryGoodsFragment;
import com.talrarel.kalman.ui.activitys.mall.collection.MallSelectedFragment;
import com.talrarel.kalman.util.AppEnv;
import com.misavan.sdk.ui.BaseFragment;
import com.misavan.sdk.widget.tabStrlpLibrary.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:商城首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout searchLayout;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    /**
     * Tab titles, kept index-aligned with fragments: titles.get(i) labels fragments.get(i). The
     * adapter takes its page count from this list, so both lists must grow together.
     */
    private List<String> titles;
    HomePagerAdapter pagerAdapter;
    /**
     * Created in buildConvertData before setupTabs runs, because setupTabs appends every page to
     * it.
     */
    List<Fragment> fragments;
    private GoodsBill goodsBill;
    /**
     * Keeps the category list between builds; setupTabs reads it and saveCategories overwrites it.
     */
    private ColumnCache columnCache=new ColumnCache();
    @Override
    protected int loadLayResId() {
        return R.layout.fragment_home_lay;
    }



    /**
     * Finds the search bar, strip and pager, then styles the strip: white text, selected text and
     * indicator, and no divider. Tab padding of 10dp, indicator height of 2dp and indicator
     * padding of 10dp are converted to pixels.
     */
    @Override
    protected void buildConvertView(View convertView, Bundle savedInstanceState) {
        searchLayout = (LinearLayout) convertView.findViewById(R.id.linSearch);
        tabStrip = (PagerSlidingTabStrip) convertView.findViewById(R.id.tabs);
        viewPager = (ViewPager) convertView.findViewById(R.id.pager);
        tabStrip.setTextColorResource(R.color.white);
        tabStrip.setTextSelectColorResource(R.color.white);
        tabStrip.setIndicatorColorResource(R.color.white);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setTabPaddingLeftRight(AppEnv.dp2px(getApplicationContext(), 10));
        tabStrip.setIndicatorHeight(AppEnv.dp2px(getApplicationContext(), 2));
        tabStrip.setIndicatorPadding(AppEnv.dp2px(getApplicationContext(), 10));
    }

    @Override
    protected void buildListeners() {
        searchLayout.setOnClickListener(this);
    }

    @Override
    protected void buildConvertData() {
        goodsBill = new GoodsBill();
        fragments = new ArrayList<Fragment>();
        // Tabs come from the cache first, so the pager has pages at once; the network fetch that
        // follows only refreshes the cache.
        setupTabs();
        loadCategories();
    }


    private void setupTabs() {
        titles = new ArrayList<String>();
        //精选
        titles.add("精选");
        // Page 0 is always the 精选 page, paired with the title added just above, so
        // setCurrentItem(0) and selectFirstPage land on it.
        fragments.add(new MallSelectedFragment());
        // Each cached category adds one title and one page in the same order. For example, two
        // cached categories give three tabs, with 精选 first.
        List<CategoryBean.CategoryInfo> cateList=columnCache.getColumnCache(getContext());
        // With no cached list, the pager shows 精选 alone.
        if (cateList!=null){
            for (CategoryBean.CategoryInfo info:cateList){
                titles.add(info.getName());
                CategoryGoodsFragment categoryFragment=CategoryGoodsFragment.newInstance(info);
                fragments.add(categoryFragment);
            }
        }
        // Uses the child fragment manager because the pages live inside this fragment.
        // FragmentPagerAdapter calls getItem only for positions it has not already added to that
        // manager.
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The strip reads its titles and count from the pager's adapter, so the adapter has to be
        // set before this call.
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0,false);
    }

    //加载栏目
    private void loadCategories() {
        goodsBill.queryGoodsCategoryList(getApplicationContext(), 1, 1, "0", new ActionCallbackListener() {
            @Override
            public void onSuccess(Object object) {
                // The payload is cast without a check and is assumed to be a list of CategoryInfo.
                List<CategoryBean.CategoryInfo> beans = (List<CategoryBean.CategoryInfo>) object;
                saveCategories(beans);
            }

            // On failure the cache keeps its earlier list, so the next build still gets tabs from
            // it.
            @Override
            public void onFailure(int errorEvent, String message) {}
        });
    }
    //保存栏目
    protected void saveCategories(List<CategoryBean.CategoryInfo> beans) {
        columnCache.savaColumn(getContext(),beans);
    }
    @Override
    public void onClick(View view) {
        // Only the search bar is registered with this listener, in buildListeners.
        if (view.getId() ==  R.id.linSearch){
            startActivity(MallSearchHisAct.class);
        }
    }

    public class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from titles, so fragments must hold at least as many entries for
            // getItem to succeed.
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void selectFirstPage() {
        // Jumps without animation to page 0, the 精选 page.
        viewPager.setCurrentItem(0,false);
    }
}
