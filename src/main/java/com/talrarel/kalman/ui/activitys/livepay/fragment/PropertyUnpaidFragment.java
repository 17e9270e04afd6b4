/*
 * Shows a paged list of unpaid property charges for one community, lets the user tick charges one
 * by one or all at once, and keeps a running total on screen. The pay button starts a pay screen
 * for the ticked charges. loadData queries through CommunityBill and passes the result to
 * handleCostList, which either gives it to the base list or shows the load error state. The
 * adapter's list is the one shared selection state: item clicks, the select-all row and the pay
 * button all read and write its check flags. communityId is sent as it stands at query time, so
 * setCommunityId must be called before loadData runs.
 */
package com.talrarel.kalman.ui.activitys.livepay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.PropertyCostBean;
import com.talrarel.kalman.model.bo.PropertyCostBean.PropertyCostInfo;
import com.talrarel.kalman.ui.activitys.livepay.PropertyOrderPayActivity;
import com.talrarel.kalman.ui.activitys.livepay.adapter.UnpaidCostAdapter;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class PropertyUnpaidFragment extends BaseListFragment implements View.OnClickListener {

	/**
	 * Created in buildConvertData; loadData dereferences it.
	 */
	private CommunityBill bill;

	private String communityId;

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	/**
	 * Typed reference to the adapter returned by createAdapter, kept so the click handlers can
	 * reach its list.
	 */
	private UnpaidCostAdapter adapter4;

	private ImageView checkImage;

	private TextView moneyText;

	private LinearLayout allLayout;

	private TextView payButton;

	@Override
	protected void buildConvertView(View view, Bundle savedInstanceState) {
		super.buildConvertView(view, savedInstanceState);
		checkImage = (ImageView) view.findViewById(R.id.imgCheck);
		moneyText = (TextView) view.findViewById(R.id.tvMoney);
		allLayout = (LinearLayout) view.findViewById(R.id.linAll);
		payButton = (TextView) view.findViewById(R.id.tvPay);
	}

	@Override
	protected void buildConvertData() {
		// Assigned ahead of super.buildConvertData() so bill is already set when the base class
		// runs its own data setup.
		bill = new CommunityBill();
		super.buildConvertData();
	}

	@Override
	protected BaseListAdapter createAdapter() {
		adapter4 = new UnpaidCostAdapter(getFragmentActivity());
		return adapter4;
	}

	@Override
	protected void buildListeners() {
		allLayout.setOnClickListener(this);
		payButton.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<PropertyCostInfo> list = adapter4.getList();
				// positions are offset by one for the list header
				list.get(position - 1).setCheck(!list.get(position - 1).isCheck());
				// Count and total are recomputed over the whole list after each toggle instead of
				// adjusting a running value; e.g. charges of 120.5 and 80 both ticked give size 2
				// and money 200.5.
				double money = 0;
				int size = 0;
				for (PropertyCostInfo propertyCostInfo : list) {
					if (propertyCostInfo.isCheck()) {
						size++;
						money += propertyCostInfo.getCostMoney();
					}
				}
				// The all-selected icon shows only when every row is ticked and the list is not
				// empty.
				if (list.size() == size && size != 0) {
					checkImage.setImageResource(R.drawable.img_face_pay_check);
				} else {
					checkImage.setImageResource(R.drawable.img_face_pay_uncheck);
				}
				// money is a double joined straight into the text, so a total of 200.5 shows as "¥
				// 200.5" with no fixed decimals, unlike the "0.00" set when clearing all.
				moneyText.setText("¥ " + money);
				adapter4.setList(list);
				adapter4.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void loadData() {
		// The start offset sent is one less than the base class's getStart() value; the 0 argument
		// and the page size are passed as they are.
		bill.queryPropertyCost(getApplicationContext(), communityId, 0, getStart() - 1,
			getPageSize(), new ActionCallbackListener() {

				@Override
				public void onSuccess(Object data) {
					// The result is cast to PropertyCostBean; any other type would throw
					// ClassCastException here.
					handleCostList((PropertyCostBean) data);
				}

				@Override
				public void onFailure(int errorEvent, String message) {
					StringUtils.showToast(getApplicationContext(), message);
					showLoadError();
				}
			});
	}

	protected void handleCostList(PropertyCostBean data) {
		List<PropertyCostInfo> list = ((PropertyCostBean) data).getList();
		// A null or empty page is handled like a failed load, so it shows the error state rather
		// than an empty list.
		if (list == null || list.size() == 0) {
			showLoadError();
		} else {
			// This cast succeeds only if the list object returned by getList implements
			// Serializable.
			onDataLoaded((Serializable) list);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.linAll:
				if (null != adapter4) {
					List<PropertyCostInfo> list = adapter4.getList();
					// With no rows the tap is ignored, so the icon and total stay as they are.
					if (list == null || list.size() == 0) {
						return;
					}
					// A single unticked row makes the tap select all; only a fully ticked list
					// gets cleared.
					boolean isAllCheck = true;
					for (PropertyCostInfo propertyCostInfo : list) {
						if (!propertyCostInfo.isCheck()) {
							isAllCheck = false;
							break;
						}
					}
					if (isAllCheck) {
						for (PropertyCostInfo propertyCostInfo : list) {
							propertyCostInfo.setCheck(false);
						}
						checkImage.setImageResource(R.drawable.img_face_pay_uncheck);
						moneyText.setText("¥ " + "0.00");
					} else {
						double money = 0;
						for (PropertyCostInfo propertyCostInfo : list) {
							propertyCostInfo.setCheck(true);
							money += propertyCostInfo.getCostMoney();
						}
						checkImage.setImageResource(R.drawable.img_face_pay_check);
						moneyText.setText("¥ " + money);
					}
					// Resetting the list and notifying redraws the rows so their check marks match
					// the flags just changed.
					adapter4.setList(list);
					adapter4.notifyDataSetChanged();
				}
				break;
			case R.id.tvPay:
				if (null != adapter4) {
					List<PropertyCostInfo> list = adapter4.getList();
					if (list == null || list.size() == 0) {
						return;
					}
					// Ticked charges are summed and their ids joined with commas; e.g. ticked ids
					// a1 and b2 give "a1,b2".
					double money = 0;
					String idString = "";
					for (PropertyCostInfo propertyCostInfo : list) {
						if (propertyCostInfo.isCheck()) {
							money += propertyCostInfo.getCostMoney();
							// The first id starts the string, so no leading comma is added.
							if (StringUtils.isEmpty(idString)) {
								idString = propertyCostInfo.getId();
							} else {
								idString = idString + "," + propertyCostInfo.getId();
							}
						}
					}
					// A zero total counts as nothing chosen, so a toast is shown instead of the
					// pay screen.
					if (money == 0) {
						StringUtils.showToast(getApplicationContext(), "请选择缴费内容");
					} else {
						Intent intentPay = new Intent();
						intentPay.putExtra("orderId", idString);
						intentPay.putExtra("payMoney",money);
						intentPay.putExtra("type", 6);
						intentPay.putExtra("support", true);
						// Request code 1 marks the result that comes back from
						// PropertyOrderPayActivity; the extras carry the joined ids and the double
						// total.
						startActivityForResult(PropertyOrderPayActivity.class, intentPay, 1);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected int loadLayResId() {
		return R.layout.fragment_property_unpaid;
	}
}
