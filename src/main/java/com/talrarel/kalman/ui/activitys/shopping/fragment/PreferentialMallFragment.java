/*
 * Lists goods two per row in a paged list, with a cart badge and a cart button. Each page comes
 * from goodsBill.queryList, and its items are paired into GoodsInfoTwoBo rows before onDataLoaded
 * receives them. Buying from a row adds that item to the current user's cart and updates the
 * badge. Tapping an item opens GoodsInfoActivity with the serialized goods. The cart is
 * initialised for the user only when online, and the cart button leads to login when offline.
 */
package com.talrarel.kalman.ui.activitys.shopping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CartBill;
import com.talrarel.kalman.model.bill.GoodsBill;
import com.talrarel.kalman.model.bo.GoodsBo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.login.LoginActivity;
import com.talrarel.kalman.ui.activitys.shopping.CartListActivity;
import com.talrarel.kalman.ui.activitys.shopping.GoodsInfoActivity;
import com.talrarel.kalman.ui.cart.GoodsListAdapter;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class PreferentialMallFragment extends BaseListFragment implements
		View.OnClickListener {

	private TextView cartNumberView;
	private RelativeLayout cartLayout;
	private CacheManager cacheManager;
	private CartBill cartBill;
	private GoodsBill goodsBill;

	@Override
	protected void buildConvertView(View view, Bundle savedInstanceState) {
		// Set before super.buildConvertView so it is in place when the base setup runs.
		pageStride=2;
		super.buildConvertView(view, savedInstanceState);
		cartLayout = (RelativeLayout) view.findViewById(R.id.relay_cart);
		cartNumberView = (TextView) view.findViewById(R.id.tv_cart_number);
	}

	@Override
	protected void buildConvertData() {
		super.buildConvertData();
		cacheManager = new CacheManager(getApplicationContext());
		// cartBill and goodsBill are created here and used in loadData and onResume, which
		// therefore rely on this method having run.
		cartBill = new CartBill();
		// Only an online user's cart is initialised; when offline, the bill is created without
		// init.
		if (cacheManager.isOnline(getApplicationContext())) {
			cartBill.init(cacheManager.getUserInfo(getApplicationContext()).getUserId());
		}
		goodsBill = new GoodsBill();
	}

	@Override
	protected void buildListeners() {
		super.buildListeners();
		cartLayout.setOnClickListener(this);
	}

	@Override
	protected BaseListAdapter createAdapter() {
		return new GoodsListAdapter(getFragmentActivity(),
				new GoodsListAdapter.OnGoodsClickListener() {

					@Override
					public void onBuyClick(GoodsBo.GoodsInfoBo goodsInfo) {
						// When offline, a tap opens login instead of adding, and a null goodsInfo
						// is ignored without a message.
						if (cacheManager.isOnline(getApplicationContext())) {
							if (goodsInfo != null) {
								cartBill.add(
										cacheManager.getUserInfo(
												getApplicationContext())
												.getUserId(), goodsInfo);
								ToastHelper.show(getApplicationContext(), "加入购物车成功");
								if (cartNumberView != null) {
									cartNumberView.setText(cartBill.count()
											+ "");
								}
							}
						} else {
							startActivity(LoginActivity.class);
						}
					}

					@Override
					public void onItemClick(GoodsBo.GoodsInfoBo goodsInfo) {
						if (goodsInfo != null) {
							Intent intent = new Intent(getFragmentActivity(),
									GoodsInfoActivity.class);
							intent.putExtra("goods", goodsInfo);
							startActivity(intent);
						}
					}
				});
	}

	@Override
	protected void loadData() {
		// The badge is redrawn from cartBill.count() on every page load.
		cartNumberView.setText(cartBill.count() + "");
		// queryList receives start minus one, so a start of 1 is sent as 0, together with
		// pageSize.
		goodsBill.queryList(getApplicationContext(), start-1,
				pageSize, "", new ActionCallbackListener() {

					@Override
					public void onSuccess(Object data) {
						buildRows((GoodsBo) data);
					}

					// Pairs the goods into rows of two items each
					public void buildRows(GoodsBo data) {
						List<GoodsBo.GoodsInfoBo> list = data.getList();
						List<GoodsBo.GoodsInfoTwoBo> rows = new ArrayList<GoodsBo.GoodsInfoTwoBo>();
						GoodsBo.GoodsInfoTwoBo goodsInfoTwo = null;
						for (int i = 0; i < list.size(); i++) {
							GoodsBo.GoodsInfoBo goodsInfoBo = list.get(i);
							// Even indexes open a new row holding map1; odd indexes fill map2 of
							// the row just opened. For example, five items give the rows (0,1),
							// (2,3) and (4), and the last row's map2 stays unset.
							if (i % 2 == 0) {
								// GoodsInfoTwoBo is an inner class, so creating one needs a
								// GoodsBo instance.
								goodsInfoTwo = new GoodsBo().new GoodsInfoTwoBo();
								rows.add(goodsInfoTwo);
								goodsInfoTwo.setMap1(goodsInfoBo);
							} else {
								// For odd i this is never null, because index 0 always opens a row
								// first.
								if (goodsInfoTwo != null) {
									goodsInfoTwo.setMap2(goodsInfoBo);
								}
							}
						}
						onDataLoaded((ArrayList) rows);
					}

					@Override
					public void onFailure(int errorEvent, String message) {
						// On failure the base error state is shown and the message is toasted; no
						// rows are delivered for that page.
						showLoadError();
						ToastHelper.show(getApplicationContext(), message);
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.relay_cart:
			if (cacheManager.isOnline(getApplicationContext())) {
				startActivity(CartListActivity.class);
			} else {
				startActivity(LoginActivity.class);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected int loadLayResId() {
		return R.layout.preferential_mall_lay;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This redraws the badge after returning from the cart or detail screens. cartNumberView
		// is null until the view is built.
		if (cartNumberView != null) {
			cartNumberView.setText(cartBill.count() + "");
		}
	}

}
