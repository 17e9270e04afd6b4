/*
 * Shows a featured goods grid that keeps its own paging state instead of using a base list
 * fragment. buildConvertData attaches a PddSelectAdapter and requests the first page; pulling down
 * reloads from page 0, and stopping at the last cell loads the next page when the last result
 * reported one. The two triggers check and set the loading flag before loading and both callbacks
 * clear it, while page and hasNextPage carry the server's paging values between calls.
 */
package com.talrarel.kalman.ui.activitys.mall.pdd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.GoodsBill;
import com.talrarel.kalman.model.bo.GoodsBean;
import com.talrarel.kalman.ui.activitys.mall.pdd.PddDetailAct;
import com.talrarel.kalman.ui.activitys.mall.pdd.adapter.PddSelectAdapter;
import com.misavan.sdk.gridview.BaseGridView;
import com.misavan.sdk.gridview.PullToRefreshGridView;
import com.misavan.sdk.ui.BaseFragment;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class PddSelectFragment extends BaseFragment implements View.OnClickListener {

	private PddSelectAdapter adapter;
	private PullToRefreshGridView gridView;
	private ImageView backTopView;
	private GoodsBill bill;
	/**
	 * Number of items asked for in each query.
	 */
	private int pageSize = 10;
	/**
	 * Taken from the last successful result; false until then, so no scroll-triggered load happens
	 * before the first success.
	 */
	private boolean hasNextPage = false;
	/**
	 * True while a request started by pull-down or scroll is pending.
	 */
	private boolean loading = false;
	/**
	 * Start value for the next query; 0 marks the first page and makes handleResult replace the
	 * list rather than append.
	 */
	private int page = 0;

	@Override
	protected int loadLayResId() {
		return R.layout.act_taobao_select;
	}

	@Override
	protected void buildConvertView(View convertView, Bundle savedInstanceState) {
		gridView = (PullToRefreshGridView) convertView.findViewById(R.id.ptrGridView);
		backTopView = (ImageView) convertView.findViewById(R.id.tvBackTop);
	}

	@Override
	protected void buildConvertData() {
		// The fragment activity serves both as context and as the Activity the adapter measures
		// the screen with.
		adapter = new PddSelectAdapter(getFragmentActivity(), getFragmentActivity());
		gridView.setAdapter(adapter);
		bill = new GoodsBill();
		// The first page is requested as soon as the adapter is attached.
		loadData();
	}


	@Override
	protected void buildListeners() {
		backTopView.setOnClickListener(this);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<BaseGridView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<BaseGridView> refreshView) {
				// Ignored while a request is pending; otherwise page goes back to 0 so the result
				// replaces the grid contents.
				if (!loading) {
					loading = true;
					page = 0;
					loadData();
				}
			}

			// Pull-up does nothing; paging comes from the scroll listener below.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<BaseGridView> refreshView) {

			}

		});

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				synchronized (this) {
					// Loads only when scrolling stops, the last cell is visible, more pages exist
					// and nothing is pending; e.g. with 20 cells the last visible position must be
					// 19.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& view.getLastVisiblePosition() == view.getCount() - 1 && hasNextPage && !loading) {
						loading = true;
						loadData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The back-to-top button shows once the first visible position is 2 or more.
				if (firstVisibleItem >= 2) {
					backTopView.setVisibility(View.VISIBLE);
				} else {
					backTopView.setVisibility(View.GONE);
				}
			}

		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position indexes the adapter's data list directly.
				GoodsBean.GoodsInfo info = (GoodsBean.GoodsInfo) adapter.getDataList().get(position);
				Intent intent = new Intent();
				intent.putExtra("data", info);
				startActivity(PddDetailAct.class, intent);
			}
		});
	}



	
	private void loadData() {
		// Sends page as the start value and pageSize as the count.
		bill.queryMallPddList(getApplicationContext(), "1", "", "", "", "", "", "", "", page, pageSize, new ActionCallbackListener() {
			@Override
			public void onSuccess(Object data) {
				GoodsBean resultList = (GoodsBean) data;
				handleResult(resultList);
			}

			public void handleResult(GoodsBean resultList) {
				List<GoodsBean.GoodsInfo> rows = resultList.getList();
				// The first page (page is still 0 after a pull-down) or a null or empty list is
				// replaced by the new rows. Otherwise the rows are appended to the existing list.
				if (page == 0 || adapter.getDataList() == null || adapter.getDataList().size() == 0) {
					adapter.setDataList(rows);
				} else {
					List t = adapter.getDataList();
					t.addAll(rows);
					adapter.setDataList(t);
				}
				adapter.notifyDataSetChanged();
				// The next scroll-triggered load depends on these two values from this result.
				hasNextPage = resultList.isHasNextPage();
				page = resultList.getStartNext();
				// The refresh indicator is closed and loading cleared so later triggers are not
				// blocked.
				gridView.onRefreshComplete();
				loading = false;
			}

			@Override
			public void onFailure(int errorEvent, String message) {
				// A failure leaves page and hasNextPage as they were, so the next attempt asks for
				// the same page.
				StringUtils.showToast(getApplicationContext(), message);
				gridView.onRefreshComplete();
				loading = false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Smoothly scrolls the grid back to position 0.
		case R.id.tvBackTop:
			((BaseGridView) gridView.getRefreshableView()).smoothScrollToPositionFromTop(0, 0);
			break;
		default:
			break;
		}
	}

}
