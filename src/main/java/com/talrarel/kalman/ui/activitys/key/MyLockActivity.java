/*
 * Shows the user's locks in two swipeable tabs: QR-code locks and password locks. initViews
 * creates both fragments once, along with a pager adapter that returns those same instances by
 * position. It then styles the tab strip and selects the first tab. When the activity restarts,
 * both fragments reload their data, so coming back from another screen refreshes both lists.
 */
package com.talrarel.kalman.ui.activitys.key;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.key.single.PasswordLockFragment;
import com.talrarel.kalman.ui.activitys.key.single.SingleKeyListFragment;
import com.talrarel.kalman.util.AppEnv;
import com.misavan.sdk.ui.BaseFragmentActivity;
import com.misavan.sdk.widget.tabStrlpLibrary.PagerSlidingTabStrip;

public class MyLockActivity extends BaseFragmentActivity implements View.OnClickListener {
    SingleKeyListFragment qrLockFragment;
    PasswordLockFragment passwordLockFragment;
    MyLockPagerAdapter pagerAdapter;
    /**
     * Tab order must match getItem: index 0 is the QR-lock fragment and index 1 the password-lock
     * fragment. getCount follows this array's length, so adding a title without a fragment would
     * hand the password fragment to the new tab as well.
     */
    private final String[] tabTitles = {"二维码锁", "密码锁"};

    @Override
    protected void initViews() {
        setTitleWithIcon("我的门锁", R.drawable.img_back, R.id.tv_title);
        // The fragments are created before the adapter is attached, because getItem returns these
        // fields and would give null otherwise.
        qrLockFragment = new SingleKeyListFragment();
        passwordLockFragment = new PasswordLockFragment();

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) this.findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) this.findViewById(R.id.pager);
        pagerAdapter = new MyLockPagerAdapter(this.getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        tabs.setViewPager(pager);
        tabs.setTextColorResource(R.color.black);
        tabs.setTextSelectColorResource(R.color.app_main_style);
        tabs.setIndicatorColorResource(R.color.app_main_style);
        // Styling uses color resources for normal and selected text and for the indicator;
        // dividers are made transparent, and padding and indicator height are converted from dp
        // through AppEnv.dp2px.
        tabs.setDividerColor(Color.TRANSPARENT);//分割线透明
        tabs.setTabPaddingLeftRight(AppEnv.dp2px(getApplicationContext(), 16));
        tabs.setIndicatorHeight(AppEnv.dp2px(getApplicationContext(), 3));
        tabs.setIndicatorPadding(AppEnv.dp2px(getApplicationContext(), 10));
        pager.setCurrentItem(0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Both lists reload on every restart, including the tab that is not on screen; the null
        // checks skip a fragment that was never created.
        if (qrLockFragment != null)
            qrLockFragment.loadData();
        if (passwordLockFragment != null)
            passwordLockFragment.loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_key_lay;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * FragmentPagerAdapter keeps fragments it has added in the FragmentManager and reuses them, so
     * getItem is called only for a position that has no fragment yet.
     */
    public class MyLockPagerAdapter extends FragmentPagerAdapter {
        MyLockPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 returns the password fragment; with a count of 2 that can
            // only be position 1.
            if (position == 0)
                return qrLockFragment;
            else
                return passwordLockFragment;
        }

    }

    @Override
    protected void initFragment() {

    }
}
