/*
 * Shows the cart as one page without pull-to-refresh, with rows taken from CartBill's static list.
 * A summary shows the item count, the allPrice total and the allDec amount. The adapter's plus and
 * minus callbacks change quantities under the current user's id, then redraw the rows and the
 * summary. The buy button opens order confirmation with request code 100 when the cart is not
 * empty. The title closes the host activity.
 */
package com.talrarel.kalman.ui.activitys.shopping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.CartBill;
import com.talrarel.kalman.model.bo.GoodsBo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.order.OrderConfirmActivity;
import com.talrarel.kalman.ui.cart.CartListAdapter;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.ToastHelper;

import java.util.ArrayList;

public class CartFragment extends BaseListFragment implements View.OnClickListener {

	private TextView titleView;
	private CartBill cartBill = new CartBill();
	private TextView buyView;
	private TextView numberView;
	private TextView totalView;
	private TextView decView;
	private CacheManager cacheManager;

	@Override
	protected void buildConvertView(View view, Bundle savedInstanceState) {
		
		// Both flags are set before super.buildConvertView, so they are in place when the base
		// setup runs, because the whole cart is read locally in one pass.
		lastPage=true;
		pullToRefreshEnabled=false;
		
		super.buildConvertView(view, savedInstanceState);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		titleView.setText("购物车");
		buyView = (TextView) view.findViewById(R.id.tv_buy);
		numberView = (TextView) view.findViewById(R.id.tv_number);
		totalView = (TextView) view.findViewById(R.id.tv_total);
		decView = (TextView) view.findViewById(R.id.tv_dec);
	}

	@Override
	protected void buildConvertData() {
		super.buildConvertData();
	}

	@Override
	protected void buildListeners() {
		super.buildListeners();
		titleView.setOnClickListener(this);
		buyView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title:
			getFragmentActivity().finish();
			break;
		case R.id.tv_buy:
			// A count of 0 blocks checkout and shows a toast instead.
			if (cartBill.count() > 0) {
				Intent intent = new Intent();
				startActivityForResult(OrderConfirmActivity.class, intent, 100);
			} else {
				ToastHelper.show(getApplicationContext(), "商品数量不能为0");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected BaseListAdapter createAdapter() {
		return new CartListAdapter(getFragmentActivity(),
				new CartListAdapter.OnCartChangeListener() {

					@Override
					public void onAddClick(GoodsBo.GoodsInfoBo goods) {

						// When isOverStock returns true, nothing is added and only a toast
						// appears.
						if (cartBill.isOverStock(goods)) {
							ToastHelper.show(getApplicationContext(), "商品库存不足");
						} else {
							// cacheManager is created in loadData, so this callback relies on data
							// having been loaded before any tap.
							cartBill.add(cacheManager.getUserInfo(
									getApplicationContext()).getUserId(), goods);
							adapter.notifyDataSetChanged();
							refreshSummary();
						}
					}

					@Override
					public void onMinusClick(GoodsBo.GoodsInfoBo goods) {
						// After dell changes the bill, both the list and the summary are redrawn,
						// so the rows and the totals stay in step.
						cartBill.dell(cacheManager.getUserInfo(
								getApplicationContext()).getUserId(), goods);
						adapter.notifyDataSetChanged();
						refreshSummary();
					}
				});
	}

	/**
	 * All three texts are rebuilt from cartBill on every call: the count in red, and the amounts
	 * formatted by NumberUtil inside big tags. For example, a count of 3 renders the 3 in red
	 * between the two text fragments.
	 */
	public void refreshSummary() {
		numberView.setText(Html.fromHtml("共"
				+ "<font color=\"red\">" + cartBill.count()
						+ "</font>" + "件商品"));
		totalView.setText(Html.fromHtml("￥<big>"
				+ NumberUtil.format(cartBill.allPrice()) + "</big>"));
		decView.setText(Html.fromHtml("￥<big>"
				+ NumberUtil.format(cartBill.allDec()) + "</big>"));
	}

	@Override
	protected void loadData() {
		// cacheManager has to exist before any adapter callback runs. The summary is drawn before
		// the rows are handed over.
		cacheManager = new CacheManager(getApplicationContext());
		refreshSummary();
		// The raw cast lets the cart list go to onDataLoaded whatever its element type.
		onDataLoaded((ArrayList) CartBill.getList());
	}

	@Override
	protected int loadLayResId() {
		return R.layout.cart_list_lay;
	}
}
