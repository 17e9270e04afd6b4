/*
 * Holds the fee tabs for a community, a pager with a tab strip above it. `newInstance` stores the
 * community in the arguments. `buildConvertData` reads that community back, reads `communityId`
 * from the host activity's intent extras, and creates both child fragments up front with that id.
 * The community's prepaid flag decides the tab set. With the flag at 1 there are two tabs, prepay
 * first and then the property bill. Otherwise only the property-bill tab is shown, and the tab row
 * is left-aligned instead of centered.
 */
package com.talrarel.kalman.ui.activitys.livepay.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.CommunityBean;
import com.talrarel.kalman.util.AppEnv;
import com.misavan.sdk.ui.BaseFragment;
import com.misavan.sdk.widget.tabStrlpLibrary.PagerSlidingTabStrip;

/**
 * 物业账单
 */
public class PropertyCostListFragment extends BaseFragment {

    private PropertyUnpaidFragment paidFragment;
    private PayInAdvanceFragment prepayFragment;
    private CommunityBean community;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager pager;
    private CostPagerAdapter pagerAdapter;
    private final String logTag = "ProCostListFra:";
    private LinearLayout tableLayout;

    /**
     * The community must be serializable, because it travels in the argument bundle under "data".
     */
    public static PropertyCostListFragment newInstance(CommunityBean bean) {

        PropertyCostListFragment fragment = new PropertyCostListFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", bean);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int loadLayResId() {
        return R.layout.fragment_property_cost_list;
    }

    @Override
    protected void buildConvertView(View contentView, Bundle savedInstanceState) {

        tabStrip = (PagerSlidingTabStrip) contentView.findViewById(R.id.tabs);
        pager = (ViewPager) contentView.findViewById(R.id.pager);
        tableLayout = (LinearLayout) contentView.findViewById(R.id.linTable);
    }

    @Override
    protected void buildConvertData() {

        //取communityId

        Bundle bundle = getActivity().getIntent().getExtras();
        // Falls back to an empty string when the host intent has no "communityId".
        String communityId = bundle.getString("communityId", "");

        // Both children get the id before the pager can create their views, because each reads it
        // while loading.
        prepayFragment = new PayInAdvanceFragment();
        prepayFragment.setCommunityId(communityId);
        paidFragment = new PropertyUnpaidFragment();
        paidFragment.setCommunityId(communityId);
        tabStrip.setTextColorResource(R.color.division);
        tabStrip.setTextSelectColorResource(R.color.app_main_style);
        tabStrip.setIndicatorColorResource(R.color.app_main_style);
        tabStrip.setDividerColor(0);
        tabStrip.setTabPaddingLeftRight(AppEnv.dp2px(getApplicationContext(), 40.0F));
        tabStrip.setIndicatorHeight(AppEnv.dp2px(getApplicationContext(), 2.0F));
        tabStrip.setIndicatorPadding(AppEnv.dp2px(getApplicationContext(), 20.0F));
        community = (CommunityBean) getArguments().getSerializable("data");

        pagerAdapter = new CostPagerAdapter(getChildFragmentManager());
        // The tab titles are set before `setAdapter`. Their count fixes how many pages the pager
        // shows.
        if (community.getPrepaidPropertyFee() == 1) {        //开通水电费预付功能
            String[] titles = new String[]{"水电预付", "物业缴费"};
            pagerAdapter.setTitles(titles);
            tableLayout.setGravity(Gravity.CENTER);
        } else {
            String[] titles = new String[]{"物业缴费"};
            pagerAdapter.setTitles(titles);
            tableLayout.setGravity(Gravity.LEFT);
        }
        pager.setAdapter(pagerAdapter);
        // The strip is attached after the pager has its adapter, because it builds its tabs from
        // the adapter's titles.
        tabStrip.setViewPager(pager);
        pager.setCurrentItem(0, false);

    }

    @Override
    protected void buildListeners() {

    }

    /**
     * Serves the two prebuilt fragments instead of creating new ones per position. `titles` starts
     * empty, so the pager shows no pages until `setTitles` is called.
     */
    public class CostPagerAdapter extends FragmentPagerAdapter {
        private String[] titles = new String[]{};

        public CostPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void setTitles(String[] titles) {
            this.titles = titles;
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
            // With the flag at 0 the single page is always the property-bill fragment, whatever
            // the position.
            if (community.getPrepaidPropertyFee() == 0) {
                return paidFragment;
            }
            switch (position) {
                case 0:
                    return prepayFragment;
                case 1:
                    return paidFragment;
                default:
                    return null;
            }
        }
    }
}
