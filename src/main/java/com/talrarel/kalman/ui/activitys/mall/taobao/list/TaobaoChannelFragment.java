/*
 * Builds the Taobao channel screen: a styled tab strip over a ViewPager whose pages come from the
 * categories returned by GoodsBill.queryGoodsChannel. Each category adds a title and a matching
 * fragment chosen by its name. The pager adapter is set only after the categories arrive, and it
 * reads the titles and fragments lists by index, so the two lists must keep the same length and
 * order. The search bar opens MallSearchHisAct and the back area finishes the host activity.
 */
package com.talrarel.kalman.ui.activitys.mall.taobao.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.GoodsBill;
import com.talrarel.kalman.model.bo.CategoryBean;
import com.talrarel.kalman.ui.activitys.mall.MallSearchHisAct;
import com.talrarel.kalman.util.AppEnv;
import com.misavan.sdk.ui.BaseFragment;
import com.misavan.sdk.widget.tabStrlpLibrary.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class TaobaoChannelFragment extends BaseFragment implements View.OnClickListener {

    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    private RelativeLayout backLayout;
    LinearLayout searchLayout;
    ChannelPagerAdapter pagerAdapter;
    /**
     * titles and fragments are parallel lists indexed by pager position. titles is rebuilt in the
     * category callback, while fragments is created in buildConvertView.
     */
    List<String> titles;
    List<Fragment> fragments;
    GoodsBill goodsBill;

    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        backLayout = (RelativeLayout) view.findViewById(R.id.relayBack);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        searchLayout = (LinearLayout) view.findViewById(R.id.linSearch);

        tabs.setTextColorResource(R.color.white);
        tabs.setTextSelectColorResource(R.color.white);
        tabs.setIndicatorColorResource(R.color.white);
        // A divider color of 0 is fully transparent, so no dividers show between tabs. The padding
        // and indicator sizes are converted from dp to pixels.
        tabs.setDividerColor(0);
        tabs.setTabPaddingLeftRight(AppEnv.dp2px(getApplicationContext(), 15.0F));
        tabs.setIndicatorHeight(AppEnv.dp2px(getApplicationContext(), 2.0F));
        tabs.setIndicatorPadding(AppEnv.dp2px(getApplicationContext(), 16.0F));
        goodsBill = new GoodsBill();
        fragments = new ArrayList<>();
        // The request starts while the view is being built. Until it succeeds the pager has no
        // adapter and shows no pages, and a failure only shows a toast.
        goodsBill.queryGoodsChannel(getApplicationContext(), 2, 1, new ActionCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                List<CategoryBean.CategoryInfo> categories = (List<CategoryBean.CategoryInfo>) data;
                handleCategories(categories);
            }

            public void handleCategories(List<CategoryBean.CategoryInfo> categories) {
                titles = new ArrayList<>();
                for (CategoryBean.CategoryInfo category : categories) {
                    titles.add(category.getName());
                    // The page type depends on the category name: "精选" gets a GoodsListFragment,
                    // "猜你喜欢" a RecommendFragment, and any other name a ChannelGoodsFragment. Every
                    // category also adds its name to titles, which keeps both lists aligned.
                    if (category.getName().equals("精选")) {
                        GoodsListFragment fragment = GoodsListFragment.newInstance(category);
                        fragments.add(fragment);
                    } else if (category.getName().equals("猜你喜欢")) {
                        RecommendFragment fragment = RecommendFragment.newInstance(category);
                        fragments.add(fragment);
                    } else {
                        ChannelGoodsFragment fragment = ChannelGoodsFragment.newInstance(category);
                        fragments.add(fragment);
                    }
                }
                // The child fragment manager is used because the pages are nested inside this
                // fragment. The tab strip is bound after the adapter is set so it can read the
                // titles, and then page 0 is selected without animation.
                pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
                viewPager.setAdapter(pagerAdapter);
                tabs.setViewPager(viewPager);
                viewPager.setCurrentItem(0,false);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void buildListeners() {
        searchLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void buildConvertData() {

    }

    @Override
    protected int loadLayResId() {
        return R.layout.act_fragment_taozhuanqu;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relayBack:
                getFragmentActivity().finish();
                break;
            case R.id.linSearch:
                Intent intent = new Intent();
                intent.putExtra("source", 2);
                startActivity(MallSearchHisAct.class, intent);
                break;
        }
    }

    /**
     * FragmentPagerAdapter reuses fragments it has already added, so getItem is called for a
     * position only when no fragment exists there yet; it then returns the prebuilt instance at
     * that index.
     */
    public class ChannelPagerAdapter extends FragmentPagerAdapter {

        public ChannelPagerAdapter(FragmentManager fm) {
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
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }


}
