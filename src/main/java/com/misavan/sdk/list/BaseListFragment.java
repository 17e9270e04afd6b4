/*
 * Drives a paged list screen through an Android Handler: data arrival, failures, reloads,
 * refreshes and next-page requests are posted as message codes and all handled in dispatchMessage
 * on the handler's thread. Paging state (page, start, loading, last page) lives in subclasses and
 * is read and changed only through the abstract getters and setters. Each page delivered in a
 * message is appended to the adapter by bindData, which also attaches or removes the load-more
 * footer. Views are created in buildConvertView, adapter and footer in buildConvertData, and click
 * listeners in buildListeners.
 */
package com.misavan.sdk.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.lifecycle.LifecycleAware;
import com.misavan.sdk.ui.BaseFragment;

import java.io.Serializable;
import java.util.List;

public abstract class BaseListFragment<T>  extends BaseFragment implements LifecycleAware {
	protected ListView listView;
	protected View footerView;
	/**
	 * Holds only the most recently delivered page, not the full list; the accumulated items live
	 * in the adapter.
	 */
	protected List<Serializable> dataList = null;
	protected BaseListAdapter<T> adapter;
	/**
	 * Guards onHeaderReady so the layout listener triggers it only once.
	 */
	boolean headerAttached = false;
	/**
	 * Set only by the 1000001 reload path; the other refresh codes leave it untouched.
	 */
	long lastRefreshTime;
	private View headerView;
	protected abstract View createFooterView(Activity activity);

	protected abstract BaseListAdapter<T> createAdapter();

	protected abstract void onItemClick2(T item);

	protected abstract void onItemLongClick2(T item, View view);

	protected abstract void applyFooterState(boolean error, boolean empty,
			int height);

	protected abstract ListView findListView(View view);

	protected abstract void loadData();

	protected abstract void setLoading(boolean loading);

	protected abstract void setPage(int page);

	protected abstract void initViews(View view);

	protected abstract void setStart(int start);

	protected abstract void showProgress();

	protected abstract void onRefreshStart();

	protected abstract void onHeaderReady();

	protected abstract int getPage();

	protected abstract int getStart();

	protected abstract int getPageSize();

	protected abstract int getPageStride();

	protected abstract int getFooterBaseCount();

	protected abstract boolean isLastPage();

	protected abstract boolean isLoading();

	protected abstract boolean isShowProgressOnRefresh();

	protected abstract void finishLoad();

	protected void onParamReceived(Serializable newParam) {

	}

	@Override
	protected void buildConvertView(View rootView, Bundle savedInstanceState) {
		// findListView runs before initViews, so subclasses can use the list view during
		// initViews.
		listView = findListView(rootView);
		initViews(rootView);
	}

	@Override
	protected void buildConvertData() {
		adapter = createAdapter();
		listView.setAdapter(adapter);
		listView.setCacheColorHint(android.graphics.Color.TRANSPARENT);
		footerView = createFooterView(getFragmentActivity());
		// A header added through addHeaderView before this runs delays onHeaderReady until the
		// header's first layout pass, when its measured height is known; with no header the hook
		// fires at once.
		if (headerView != null) {
			headerView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							if (!headerAttached) {
								headerAttached = true;
								onHeaderReady();
								// API 16 and later use removeOnGlobalLayoutListener; older
								// versions only have removeGlobalOnLayoutListener.
								if (Build.VERSION.SDK_INT >= 16) {
									headerView
											.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
								} else {
									headerView.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								}
							}
						}

					});
		} else {
			onHeaderReady();
		}
	}

	@Override
	protected void buildListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions count header views too, so getItemAtPosition on the parent is used
				// rather than indexing the adapter's items directly.
				T item = (T) parent.getItemAtPosition(position);
				BaseListFragment.this.onItemClick2(item);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				T item = (T) parent.getItemAtPosition(position);
				BaseListFragment.this.onItemLongClick2(item, view);
				// Returning true consumes the long press, so no plain click follows it.
				return true;
			}
		});
	}

	protected void clearData() {
		dataList = null;
		adapter.getItems().clear();
	}

	/**
	 * Appends the latest page to the adapter, then decides the footer: an empty adapter drops the
	 * load-more footer, a full page shows it, and a short page is treated as the last one.
	 */
	protected void bindData() {
		if (dataList != null) {
			for (int i = 0; i < dataList.size(); i++) {
				Serializable item = dataList.get(i);
				adapter.getItems().add((T) item);
			}
			adapter.notifyDataSetChanged();
		}
		if (adapter.getItems().size() == 0) {
			// getFooterBaseCount counts footers other than the load-more one, so one more than
			// that means the load-more footer is attached.
			if (listView.getFooterViewsCount() == getFooterBaseCount() + 1) {
				listView.removeFooterView(footerView);
			}
			updateFooter(true, false);
		} else {
			if (getStart() == 1) {
				listView.setSelection(0);
			}
			// A page counts as full when it has at least pageSize / pageStride items; with
			// pageSize 10 and stride 1, ten items keep the footer and seven end paging. Integer
			// division applies, so stride 3 gives a threshold of 3.
			if (dataList.size() >= getPageSize() / getPageStride()) {
				// 不是最后一页
				if (listView.getFooterViewsCount() == getFooterBaseCount()
						&& !isLastPage()) {
					listView.addFooterView(footerView);
				}
			} else {
				// 是最后一页
				if (listView.getFooterViewsCount() == getFooterBaseCount() + 1) {
					listView.removeFooterView(footerView);
				}
				// Leaving loading true makes the 1000005 case stop early, so no further page is
				// requested until data arrives or a failure resets the flag.
				setLoading(true);
			}
			updateFooter(false, false);
		}
	}

	protected void dispatchMessage(int what, Message msg) {
		switch (what) {
		// reload from the first page
		case 1000001:
			setPage(1);
			setStart(1);
			if (isShowProgressOnRefresh()) {
				showProgress();
			}
			lastRefreshTime = System.currentTimeMillis();
			loadData();
			break;
		// data arrived
		case 1000002:
			setLoading(false);
			// A start of 1 means a first-page load, so the old items are replaced rather than
			// appended to.
			if (getStart() == 1) {
				clearData();
			}
			dataList = (List<Serializable>) msg.getData().getSerializable(
					"datalist");
			// Messages built by postData carry no "param" entry, so the hook receives null for
			// them.
			Serializable param = msg.getData().getSerializable(
					"param");
			onParamReceived(param);
			bindData();
			finishLoad();
			break;
		// loading failed
		case 1000003:
			// A failed next page steps page and start back, so the next request asks for it again.
			if (getStart() > 1) {
				// Example: with pageSize 10, page 2 and start 11 step back to page 1 and start 1.
				setPage(getPage() - 1);
				setStart(getStart() - getPageSize());
			}
			updateFooter(true, true);
			finishLoad();
			setLoading(false);
			break;
		// load the next page
		case 1000005:
			// Scroll callbacks can post this code repeatedly; the loading flag lets only one
			// next-page request run at a time.
			if (isLoading()) {
				break;
			}
			if (!isLastPage()) {
				setLoading(true);
				setPage(getPage() + 1);
				// Example: with pageSize 10, start 1 on page 1 becomes start 11 on page 2.
				setStart(getStart() + getPageSize());
				loadData();
			}
			break;
		// pull-to-refresh
		case 1000006:
			setPage(1);
			setStart(1);
			// Differs from 1000001 in calling onRefreshStart instead of showing progress and
			// recording lastRefreshTime; 1000007 does neither.
			onRefreshStart();
			loadData();
			break;
		// silent refresh
		case 1000007:
			setPage(1);
			setStart(1);
			loadData();
			break;
		}
	}

	/**
	 * Must be called after the list view exists and before buildConvertData for the header-ready
	 * listener to be registered.
	 */
	protected void addHeaderView(View view) {
		headerView = view;
		listView.addHeaderView(view);
	}

	protected void updateFooter(boolean hideProgress, boolean showFailed) {
		// Passes 0 when there is no header and -1 when a header exists but has not been measured,
		// so applyFooterState can tell the two cases apart.
		int headerHeight = 0;
		if (headerView != null) {

			headerHeight = headerView.getMeasuredHeight();
			if (headerHeight == 0) {
				headerHeight = -1;
			}
		}
		applyFooterState(hideProgress, showFailed, headerHeight);
	}

	protected void postEmptyMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	protected void postData(int what, Serializable datalist) {
		Message m = new Message();
		Bundle b = new Bundle();

		b.putSerializable("datalist", datalist);

		m.setData(b);
		m.what = what;
		handler.sendMessage(m);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * every dispatchMessage call runs on that thread.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			BaseListFragment.this.dispatchMessage(msg.what, msg);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending messages so no data or refresh code is dispatched after destruction.
		handler.removeCallbacksAndMessages(null);
	}

}
