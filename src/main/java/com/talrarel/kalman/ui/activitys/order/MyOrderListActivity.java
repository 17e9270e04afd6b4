/*
 * Shows the user's orders as three swipeable tabs, each backed by its own OrderListFragment.
 * initViews creates the fragments and gives each one an int "state" argument. It then styles the
 * tab strip and binds it to a ViewPager, whose adapter hands out the prebuilt fragments by
 * position. The listener, data and load hooks are empty.
 */
package com.talrarel.kalman.ui.activitys.order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.order.list.OrderListFragment;
import com.talrarel.kalman.util.AppEnv;
import com.misavan.sdk.ui.BaseFragmentActivity;
import com.misavan.sdk.widget.tabStrlpLibrary.PagerSlidingTabStrip;

public class MyOrderListActivity extends BaseFragmentActivity {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * The order of these titles must match the fragments in getItem and the state values in
     * initViews, and their count sets the number of pages.
     */
    private final String[] titles = { "全部", "待付款", "待收货"};
    private OrderListFragment allFragment, unpaidFragment, awaitingReceiptFragment;
    private OrderPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.act_order_list;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon("我的订单", R.drawable.img_back, R.id.tv_title);

        allFragment = new OrderListFragment();
        unpaidFragment = new OrderListFragment();
        awaitingReceiptFragment = new OrderListFragment();
        // These values pair with the tabs and titles by index: state 0 goes to the first tab, 1 to
        // the second and 3 to the third.
        int[] states = {0, 1, 3};
        OrderListFragment[] tabs = {allFragment, unpaidFragment, awaitingReceiptFragment};
        for (int i = 0; i < tabs.length; i++) {
            Bundle args = new Bundle();
            args.putInt("state", states[i]);
            // The arguments are set before the fragments reach the adapter, because a Fragment
            // does not accept new arguments once it has been added.
            tabs[i].setArguments(args);
        }

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);

        tabStrip.setTextColorResource(R.color.black);
        tabStrip.setTextSelectColorResource(R.color.app_main_style);
        tabStrip.setIndicatorColorResource(R.color.app_main_style);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        // Sizes are given in dp and converted to pixels for the screen's density.
        tabStrip.setTabPaddingLeftRight(AppEnv.dp2px(getApplicationContext(), 16.0F));
        tabStrip.setIndicatorHeight(AppEnv.dp2px(getApplicationContext(), 3.0F));
        tabStrip.setIndicatorPadding(AppEnv.dp2px(getApplicationContext(), 10.0F));

        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The strip reads its titles and page count from the pager's adapter, so the adapter has
        // to be set on the pager first.
        tabStrip.setViewPager(viewPager);

        // false jumps to the first tab without a scroll animation.
        viewPager.setCurrentItem(0, false);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    protected void loadData() {

    }

    /**
     * Declared as an inner class so it can read the activity's titles and fragment fields.
     */
    public class OrderPagerAdapter extends FragmentPagerAdapter {

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 2 return null; getCount keeps the pager inside that range.
            Fragment fragment = null;
            switch (position){
                case 0:
                    fragment = allFragment;
                    break;
                case 1:
                    fragment = unpaidFragment;
                    break;
                case 2:
                    fragment = awaitingReceiptFragment;
                    break;
            }

            return fragment;
        }
    }
}
