/*
 * Shows one category's goods as a paged, pull-to-refresh list built on the base list fragment.
 * newInstance stores the category in the arguments, buildConvertData reads it back, and loadData
 * queries one page of that category's goods, passes the rows to onDataLoaded and keeps the next
 * start value in page2. onRefreshStart resets page2 to 0 so a refresh begins from the first page.
 * Tapping a row opens PddDetailAct with the item, and a back-to-top button appears once the list
 * has scrolled ten rows.
 */
package com.talrarel.kalman.ui.activitys.mall.pdd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.GoodsBill;
import com.talrarel.kalman.model.bo.CategoryBean;
import com.talrarel.kalman.model.bo.GoodsBean;
import com.talrarel.kalman.ui.activitys.mall.pdd.PddDetailAct;
import com.talrarel.kalman.ui.activitys.mall.pdd.adapter.PddGoodsAdapter;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class PddGoodsFragment extends BaseListFragment implements View.OnClickListener {

	CategoryBean.CategoryInfo category;
	GoodsBill bill;
	PddGoodsAdapter adapter8;
	private ImageView backTopView;

	/**
	 * Start value sent with the next query: 0 on creation and after each refresh, otherwise the
	 * getStartNext value of the last success.
	 */
	int page2 = 0;

	public static PddGoodsFragment newInstance(CategoryBean.CategoryInfo cateInfo) {
		PddGoodsFragment fragment = new PddGoodsFragment();
		Bundle args = new Bundle();
		// The key "data" must match the key read back in buildConvertData.
		args.putSerializable("data", cateInfo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int loadLayResId() {
		return R.layout.fragment_mall_goods;
	}

	@Override
	protected void buildConvertView(View convertView, Bundle savedInstanceState) {
		super.buildConvertView(convertView, savedInstanceState);

		backTopView = (ImageView) convertView.findViewById(R.id.tvBackTop);
	}

	@Override
	protected void buildConvertData() {
		bill = new GoodsBill();
		category = (CategoryBean.CategoryInfo) getArguments().get("data");
		// bill and category are assigned before the superclass step because loadData dereferences
		// both.
		super.buildConvertData();
	}
	
	@Override
	protected void onItemClick2(Object t) {
		GoodsBean.GoodsInfo info = (GoodsBean.GoodsInfo) t;
		Intent intent = new Intent();
		intent.putExtra("data", info);
		startActivity(PddDetailAct.class, intent);
	}
	
	@Override
	protected void buildListeners() {
		super.buildListeners();
		backTopView.setOnClickListener(this);
	}
	
	@Override
	protected void onScroll2(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		super.onScroll2(firstVisibleItem, visibleItemCount, totalItemCount);
		// The button shows once row index 10, the eleventh row, is at the top, and hides again
		// above it.
		if (firstVisibleItem >= 10) {
			backTopView.setVisibility(View.VISIBLE);
		} else {
			backTopView.setVisibility(View.GONE);
		}
	}

	@Override
	protected BaseListAdapter createAdapter() {
		adapter8 = new PddGoodsAdapter(getFragmentActivity());
		return adapter8;
	}
	@Override
	protected void onRefreshStart() {
		// page2 is cleared before the superclass refresh step so the query asks for the first
		// page.
		page2 = 0;
		super.onRefreshStart();
	}
	
	@Override
	protected void loadData() {
		// Queries the category's gcId with page size 10 from start value page2.
		bill.queryMallPddList(getApplicationContext(), "", category.getGcId(), "", "", "", "", "", "", page2, 10, new ActionCallbackListener() {
			@Override
			public void onSuccess(Object data) {
				GoodsBean result = (GoodsBean) data;
				handleResult(result);
			}

			public void handleResult(GoodsBean result) {
				List<GoodsBean.GoodsInfo> list = result.getList();    // pdd 接口返回的数据
				PddGoodsFragment.this.onDataLoaded((Serializable) list);
				// page2 advances only after a success, so a failed load leaves it unchanged and a
				// retry repeats the same start.
				page2 = result.getStartNext();
			}

			@Override
			public void onFailure(int errorEvent, String message) {
				StringUtils.showToast(getApplicationContext(), message);
				// Failures show the server message and then report the failure to the base list.
				onLoadFailed();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Smoothly scrolls the list to position 0 with no top offset.
		case R.id.tvBackTop:
			((ListView) refreshListView.getRefreshableView()).smoothScrollToPositionFromTop(0, 0);
			break;
		default:
			break;
		}
		
	}

}
