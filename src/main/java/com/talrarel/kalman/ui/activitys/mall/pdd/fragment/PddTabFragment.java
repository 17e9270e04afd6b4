/*
 * Builds a tabbed goods screen whose tabs come from a category query. buildConvertView styles the
 * tab strip and requests the category list; on success it puts a fixed 精选 tab backed by
 * PddSelectFragment first, adds one PddGoodsFragment per category, and only then attaches the
 * pager adapter and links the strip to the pager. Titles and fragments are appended in step, so
 * index i of mTitles names the fragment at index i of mContents. The search bar opens
 * MallSearchHisAct and the back area finishes the host activity.
 */
package com.talrarel.kalman.ui.activitys.mall.pdd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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

public class PddTabFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Created only inside the success callback, so it and the pager adapter exist only after
	 * categories load.
	 */
	List<String> mTitles;
	/**
	 * Created before the request so the success callback can append to it.
	 */
	List<Fragment> mContents;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	TabPagerAdapter pagerAdapter;
	LinearLayout searchLayout;
	GoodsBill bill;
	private RelativeLayout backLayout;

	@Override
	protected int loadLayResId() {
		return R.layout.act_fragment_pdd;
	}

	@Override
	protected void buildConvertView(View convertView, Bundle savedInstanceState) {
		backLayout = (RelativeLayout) convertView.findViewById(R.id.relayBack);
		tabStrip = (PagerSlidingTabStrip) convertView.findViewById(R.id.tabs);
		viewPager = (ViewPager) convertView.findViewById(R.id.pager);
		searchLayout = (LinearLayout) convertView.findViewById(R.id.linSearch);

		tabStrip.setTextColorResource(R.color.white);
		tabStrip.setTextSelectColorResource(R.color.white);
		tabStrip.setIndicatorColorResource(R.color.white);
		// 0x0000 is a color with zero alpha, so the dividers draw nothing.
		tabStrip.setDividerColor(0x0000);  //分割线
		tabStrip.setTabPaddingLeftRight(AppEnv.dp2px(getApplicationContext(), 15.0F));
		tabStrip.setIndicatorHeight(AppEnv.dp2px(getApplicationContext(), 2.0F));
		tabStrip.setIndicatorPadding(AppEnv.dp2px(getApplicationContext(), 16.0F));

		bill = new GoodsBill();
		mContents = new ArrayList();
		bill.queryGoodsCategoryList(getApplicationContext(), 3, 1, "", new ActionCallbackListener() {
			@Override
			public void onSuccess(Object data) {
				List<CategoryBean.CategoryInfo> list = (List<CategoryBean.CategoryInfo>)data;
				onCategoriesLoaded(list);
			}
			public void onCategoriesLoaded(List<CategoryBean.CategoryInfo> list) {
				mTitles = new ArrayList();
				// The featured tab always comes first, ahead of every category tab.
				mTitles.add("精选");
				mContents.add(new PddSelectFragment());
				for(CategoryBean.CategoryInfo info : list) {
					mTitles.add(info.getName());
					PddGoodsFragment fragment = PddGoodsFragment.newInstance(info);
					mContents.add(fragment);
				}
				// The adapter is attached only after both lists are full, because getCount and
				// getPageTitle read mTitles.
				pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
				viewPager.setAdapter(pagerAdapter);
				tabStrip.setViewPager(viewPager);
				// Selects the first tab without a scroll animation.
				viewPager.setCurrentItem(0, false);
			}
			// On failure nothing is set up, so the pager stays without an adapter and no tabs
			// appear.
			@Override
			public void onFailure(int errorEvent, String message) {
			}
		});

	}

	@Override
	protected void buildListeners() {
		searchLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.linSearch) {
			Intent intent2 = new Intent();
			// Tells the search screen, through the "source" extra, which screen opened it.
			intent2.putExtra("source", 3);
			startActivity(MallSearchHisAct.class, intent2);
		}else if(id == R.id.relayBack){
			// Closes the whole host activity, not just this fragment.
			getFragmentActivity().finish();
		}
	}

	/**
	 * Left empty; all setup happens in buildConvertView and its callback.
	 */
	@Override
	protected void buildConvertData() {

	}


	/**
	 * Serves the prebuilt fragments and titles by the same index.
	 */
	public class TabPagerAdapter extends FragmentPagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles.get(position);
		}

		@Override
		public int getCount() {
			return mTitles.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instance built in the callback; FragmentPagerAdapter calls getItem only
			// when it has no fragment attached for that position yet.
			return mContents.get(position);
		}

	}
}
