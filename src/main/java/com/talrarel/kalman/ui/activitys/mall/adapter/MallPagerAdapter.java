/*
 * Gives a ViewPager one page per Fragment in a list and reports zero pages when the list is null
 * or empty.
 */
package com.talrarel.kalman.ui.activitys.mall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MallPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public MallPagerAdapter(List<Fragment> fragments, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * FragmentPagerAdapter only calls getItem for positions that have no fragment yet, so
     * replacing the list does not swap pages that were already created.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments != null && !fragments.isEmpty() ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }
}
