/*
 * Shows two key lists in a ViewPager under a sliding tab strip, with a KeyOpenListFragment on the
 * first tab and a QrCodeListFragment on the second. A help action in the top bar opens a web page.
 * initViews creates both fragments, wires the adapter and tabs, and finds the help text, which
 * initListeners then uses, so initViews must run first. The adapter updates the two fragment
 * fields with the instances the FragmentManager returns, and onActivityResult forwards every
 * result to both fragments.
 */
package com.talrarel.kalman.ui.activitys.lockscreen;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.lockscreen.keyopen.KeyOpenListFragment;
import com.talrarel.kalman.ui.activitys.lockscreen.keyopen.QrCodeListFragment;
import com.talrarel.kalman.ui.activitys.web.WebViewActivity;
import com.talrarel.kalman.util.AppEnv;
import com.misavan.sdk.ui.BaseFragmentActivity;
import com.misavan.sdk.widget.tabStrlpLibrary.PagerSlidingTabStrip;

public class KeyOpenFragmentActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	/**
	 * Tab count and order come from this array; position 0 maps to the public fragment and any
	 * other position to the personal one.
	 */
	private final String[] tabTitles = { "公共钥匙", "个人钥匙" };

	@Override
	protected void initViews() {
		setTitleWithIcon("我的钥匙 ", R.drawable.img_back,R.id.tv_title);
			
			publicKeyFragment=new KeyOpenListFragment();
			personalKeyFragment=new QrCodeListFragment();
			
			final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
			final ViewPager pager = (ViewPager) findViewById(R.id.pager);

			pagerAdapter = new KeyPagerAdapter(getSupportFragmentManager());
			pager.setAdapter(pagerAdapter);

			tabs.setViewPager(pager);
			tabs.setTextColorResource(R.color.black);
			tabs.setTextSelectColorResource(R.color.app_main_style);
			tabs.setIndicatorColorResource(R.color.app_main_style);
			tabs.setDividerColor(Color.TRANSPARENT);

			// Tab padding, indicator height and indicator padding are given in dp and converted to
			// pixels through AppEnv.dp2px.
			tabs.setTabPaddingLeftRight(AppEnv.dp2px(getApplicationContext(), 16));
			tabs.setIndicatorHeight(AppEnv.dp2px(getApplicationContext(), 3));
			tabs.setIndicatorPadding(AppEnv.dp2px(getApplicationContext(), 10));
			//默认显示第一个tab
			pager.setCurrentItem(0);

		helpText=(TextView)findViewById(R.id.tv_right);
		helpText.setVisibility(View.VISIBLE);
		helpText.setText("帮助");
		Drawable datastatistics=getResources().getDrawable(R.drawable.img_help_lock);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// here to the drawable's minimum size.
		datastatistics.setBounds(0, 0, datastatistics.getMinimumWidth(), datastatistics.getMinimumHeight());
		helpText.setCompoundDrawables(datastatistics, null, null, null);



	}
	
	@Override
	protected void initListeners() {
		helpText.setOnClickListener(this);
	}
	
	private TextView helpText;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_right:
				Intent intentHelp=new Intent();
				intentHelp.putExtra("title", "开门操作说明");
				intentHelp.putExtra("url", "http://app.example:9000/service-api/api//touch/openDoorStyle.html?style=1");
				// The help page opens in WebViewActivity, with its title and address passed as
				// extras.
				openActivityWithIntent(WebViewActivity.class,intentHelp);
				break;

		}
	}

	@Override
	protected  int getLayoutId() {
		return R.layout.open_door_lay;
	}
		
	@Override
	protected void initData() {
		
	}

	@Override
	protected void initFragment() {
		
	}
	
	KeyPagerAdapter pagerAdapter;
	KeyOpenListFragment publicKeyFragment;
	QrCodeListFragment personalKeyFragment;
	
	/**
	 * getItem hands out the fragments created in initViews; instantiateItem keeps the fields in
	 * step with what is actually shown.
	 */
	public class KeyPagerAdapter extends FragmentPagerAdapter{
		KeyPagerAdapter(FragmentManager fm) {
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
			Fragment fragment;
			if (position == 0) {
				fragment = publicKeyFragment;
			} else{
				fragment = personalKeyFragment;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super.instantiateItem can return a fragment the FragmentManager already holds, for
			// example one restored after recreation, without calling getItem; storing that
			// instance keeps the fields pointing at the fragments on screen.
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				publicKeyFragment = (KeyOpenListFragment) item;
			} else {
				personalKeyFragment = (QrCodeListFragment) item;
			}
			return item;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both fragments get every result whatever the request code, and each null check skips a
		// fragment that has not been created.
		if(publicKeyFragment!=null)
		publicKeyFragment.onActivityResult(requestCode, resultCode, data);
		if(personalKeyFragment!=null)
		personalKeyFragment.onActivityResult(requestCode, resultCode, data);
	}
}
