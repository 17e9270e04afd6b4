/*
 * Builds a tabbed mall screen from a category query, with a tab strip bound to a ViewPager.
 * buildConvertView styles the strip. buildConvertData issues the query and, on success, fills two
 * parallel lists, titles and fragments, and only then attaches a TabPagerAdapter that reads from
 * them. Index i of titles labels index i of fragments: a fixed featured page sits at index 0,
 * followed by one CategoryGoodsFragment per returned category.
 */
package com.talrarel.kalman.ui.activitys.mall.collection;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.GoodsBill;
import com.talrarel.kalman.model.bo.CategoryBean;
import com.talrarel.kalman.util.AppEnv;
import com.misavan.sdk.ui.BaseFragment;
import com.misavan.sdk.widget.tabStrlpLibrary.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseFragment {
    GoodsBill bill;
    TabPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Stays null until the query succeeds; the adapter is created only after this list is filled,
     * so getCount never reads it while it is null.
     */
    List<String> titles;
    /**
     * Parallel to titles and must hold the same number of entries, because getCount sizes the
     * pager from titles while getItem indexes this list.
     */
    List<Fragment> fragments;

    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        tabStrip.setTextColorResource(R.color.white);
        tabStrip.setTextSelectColorResource(R.color.white);
        tabStrip.setIndicatorColorResource(R.color.white);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        // Tab padding, indicator height and indicator padding are given in dp and converted to
        // pixels for the current screen.
        tabStrip.setTabPaddingLeftRight(AppEnv.dp2px(getApplicationContext(), 15.0F));
        tabStrip.setIndicatorHeight(AppEnv.dp2px(getApplicationContext(), 2.0F));
        tabStrip.setIndicatorPadding(AppEnv.dp2px(getApplicationContext(), 16.0F));
    }

    @Override
    protected void buildConvertData() {
        bill = new GoodsBill();
        fragments = new ArrayList<>();
        // On failure nothing happens: no adapter is ever set, so the pager and the strip stay
        // empty.
        bill.queryGoodsCategoryList(getApplicationContext(), 1, 1, "0", new ActionCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                List<CategoryBean.CategoryInfo> list = (List<CategoryBean.CategoryInfo>) data;
                bindCategories(list);
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }

            // Builds both lists in matching order; e.g. categories [A, B] give titles [fixed
            // title, A, B] and fragments [MallSelectedFragment, page for A, page for B], which is
            // three tabs.
            public void bindCategories(List<CategoryBean.CategoryInfo> list) {
                titles = new ArrayList<>();
                titles.add("精选");
                MallSelectedFragment fragment0 = new MallSelectedFragment();
                fragments.add(fragment0);
                for (CategoryBean.CategoryInfo cate : list) {
                    titles.add(cate.getName());
                    CategoryGoodsFragment fragment = CategoryGoodsFragment.newInstance(cate);
                    fragments.add(fragment);
                }
                // Uses the child fragment manager because the pages are nested inside this
                // fragment.
                pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
                viewPager.setAdapter(pagerAdapter);
                // The strip reads its tabs from the pager's adapter, so it is bound only after
                // setAdapter.
                tabStrip.setViewPager(viewPager);
                // Passing false selects the first tab without the scroll animation.
                viewPager.setCurrentItem(0, false);
            }
        });
    }

    @Override
    protected void buildListeners() {
    }

    @Override
    protected int loadLayResId() {
        return R.layout.act_mall;
    }

    /**
     * Serves the prebuilt page fragments; FragmentPagerAdapter calls getItem only for pages it has
     * not yet added, so the list's instance for a position is what gets attached.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(final int position) {
            return fragments.get(position);
        }
    }
}
