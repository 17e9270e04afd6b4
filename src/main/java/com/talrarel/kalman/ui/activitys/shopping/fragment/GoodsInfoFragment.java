/*
 * Shows one product's detail page, loaded by BaseWebFragment from a url built from the goods id,
 * and offers add-to-cart, buy-now and open-cart actions. The id comes from the arguments, or else
 * from the serialized goods object; with neither, the fragment shows a toast and closes its
 * activity. A separate detail query replaces goodsInfo when it succeeds. Every action except
 * closing checks CacheManager.isOnline at tap time and opens login when it is false. Add and buy
 * also need goodsInfo to be non-null.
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
import com.talrarel.kalman.ui.activitys.order.OrderConfirmActivity;
import com.talrarel.kalman.ui.activitys.shopping.CartListActivity;
import com.talrarel.kalman.ui.common.BaseWebFragment;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.ToastHelper;

public class GoodsInfoFragment extends BaseWebFragment implements
		View.OnClickListener {

	private GoodsBo.GoodsInfoBo goodsInfo;
	private String goodsId;
	private TextView addView;
	private TextView buyView;
	private TextView titleView;
	private TextView cartNumberView;
	private CartBill cartBill = new CartBill();
	private GoodsBill goodsBill = new GoodsBill();
	private RelativeLayout cartLayout;
	private CacheManager cacheManager;

	/**
	 * A null goods or an empty id is left out of the bundle, so the later lookups return null and
	 * buildConvertData falls back to the other source.
	 */
	public static GoodsInfoFragment newInstance(GoodsBo.GoodsInfoBo goods,
			String goodsId) {
		GoodsInfoFragment fragment = new GoodsInfoFragment();
		Bundle bundle = new Bundle();
		if (goods != null) {
			bundle.putSerializable("goods", goods);
		}
		if (!StringUtils.isEmpty(goodsId)) {
			bundle.putString("goodsId", goodsId);
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This refreshes the badge on return, for example after the cart screen changed
		// quantities. The null check covers a resume before the view exists.
		if (cartNumberView != null) {
			cartNumberView.setText(cartBill.count() + "");
		}
	}

	@Override
	protected void buildConvertView(View view, Bundle savedInstanceState) {
		// Set before super.buildConvertView so that the base setup sees pulling disabled.
		isAllowPull = false;

		super.buildConvertView(view, savedInstanceState);
		addView = (TextView) view.findViewById(R.id.tv_add);
		buyView = (TextView) view.findViewById(R.id.tv_buy);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		titleView.setText("商品详情");
		cartLayout = (RelativeLayout) view.findViewById(R.id.ll_cart);
		cartNumberView = (TextView) view.findViewById(R.id.tv_cart_number);
		cartNumberView.setText(cartBill.count() + "");
	}

	@Override
	protected void buildConvertData() {
		cacheManager = new CacheManager(getApplicationContext());

		goodsInfo = (GoodsBo.GoodsInfoBo) getArguments().getSerializable("goods");
		goodsId = getArguments().getString("goodsId", null);
		// An explicit id wins; the object's id is used only when the id argument is missing or
		// empty.
		if (StringUtils.isEmpty(goodsId) && goodsInfo != null) {
			goodsId = goodsInfo.getId();
		}
		// The return skips both the url and super.buildConvertData, so no page load starts for a
		// screen that is closing.
		if (StringUtils.isEmpty(goodsId)) {
			ToastHelper.show(getApplicationContext(), "商品详情获取失败");
			getFragmentActivity().finish();
			return;
		}
		// url is assigned here so it is already set when super.buildConvertData runs at the end of
		// this method.
		url = "http://shop.example:9000/service-api/api//proxyPlatform/touch/producDetail?id="
				+ goodsId;

		// Until onSuccess replaces goodsInfo with data.getMap(), add and buy use the object from
		// the arguments. If that was null, they show the still-loading toast.
		goodsBill.queryGoodsDetails(getFragmentActivity(), goodsId,
				new ActionCallbackListener() {

					@Override
					public void onSuccess(Object data) {
						loadDetail((GoodsBo) data);
					}

					public void loadDetail(GoodsBo data) {
						goodsInfo = data.getMap();
					}

					@Override
					public void onFailure(int errorEvent, String message) {
						// On failure only the message is shown, and goodsInfo keeps whatever it
						// held before.
						ToastHelper.show(getApplicationContext(), message);
					}
				});

		super.buildConvertData();
	}

	@Override
	protected void buildListeners() {
		super.buildListeners();
		addView.setOnClickListener(this);
		buyView.setOnClickListener(this);
		titleView.setOnClickListener(this);
		cartLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add:
			// Online state is checked at tap time, so logging in on another screen takes effect
			// without reopening this one.
			if (cacheManager.isOnline(getApplicationContext())) {
				if (goodsInfo != null) {
					cartBill.add(cacheManager.getUserInfo(
							getApplicationContext()).getUserId(), goodsInfo);
					ToastHelper.show(getApplicationContext(), "加入购物车成功");
					if (cartNumberView != null) {
						// The badge updates at once from count(), without waiting for onResume.
						cartNumberView.setText(cartBill.count() + "");
					}
				} else {
					ToastHelper.show(getApplicationContext(), "商品信息获取中");
				}
			} else {
				startActivity(LoginActivity.class);
			}
			break;
		case R.id.tv_buy:
			if (cacheManager.isOnline(getApplicationContext())) {
				if (goodsInfo != null) {
					Intent intent = new Intent(getFragmentActivity(),
							OrderConfirmActivity.class);
					// Buy-now passes the goods straight to order confirmation and leaves the cart
					// unchanged.
					intent.putExtra("goods", goodsInfo);
					startActivity(intent);
				} else {
					ToastHelper.show(getApplicationContext(), "商品信息获取中");
				}
			} else {
				startActivity(LoginActivity.class);
			}
			break;
		case R.id.tv_title:
			getFragmentActivity().finish();
			break;
		case R.id.ll_cart:
			if (cacheManager.isOnline(getApplicationContext())) {
				Intent intent = new Intent(getFragmentActivity(),
						CartListActivity.class);
				startActivity(intent);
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
		return R.layout.goods_info_lay;
	}
}
