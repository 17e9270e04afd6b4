/*
 * Lists the user's orders. Each row holds a nested ListView of the order's products, a status
 * label, a count and total line, and buttons that show or hide by order state. bindView builds a
 * fresh OrderCartAdapter per row and then sizes the nested list with setListViewHeight so it shows
 * in full. Product and button clicks go to the OrderActionListener passed in. Delete is handled
 * here instead: a confirm dialog calls OrderBill.delete and, on success, the listener's
 * refreshList.
 */
package com.talrarel.kalman.ui.order;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.OrderBill;
import com.talrarel.kalman.model.bo.OrderInfo;
import com.talrarel.kalman.ui.common.dialog.CustomAlertDialog;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StringUtils;

/**
 * 我的订单列表适配器
 */
public class MyOrderAdapter extends BaseListAdapter {
	public MyOrderAdapter(Context context,OrderActionListener listener) {
		super(context);
		this.listener=listener;
	}
	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
		return layoutInflater.inflate(R.layout.my_order_item,
				parent, false);
	}

	@Override
	public Object createHolder(View itemView, Object parent) {
		ViewHolder holder = new ViewHolder();
		holder.list =  itemView.findViewById(R.id.list_view);
		holder.status = (TextView) itemView
				.findViewById(R.id.tv_order_status);
		holder.productNumPrice = (TextView) itemView
				.findViewById(R.id.tv_product_num_price);
		holder.refundButton =  itemView.findViewById(R.id.bt_order_refund);
		holder.receiveButton = (Button) itemView.findViewById(R.id.bt_order_receive);
		holder.payButton =  itemView.findViewById(R.id.bt_order_pay);
		holder.viewButton = (Button) itemView.findViewById(R.id.bt_order_view);
		holder.deleteButton = itemView.findViewById(R.id.bt_order_delete);
		return holder;
	}

	@Override
	public void bindView(View itemView, Object itemHolder, Object emt, int position) {
		ViewHolder holder = (ViewHolder) itemHolder;
		final OrderInfo.OrderInfoBO order = (OrderInfo.OrderInfoBO) emt;
		// A new OrderCartAdapter on each bind makes the nested list show this order's products
		// even in a reused row.
		holder.list.setAdapter(new OrderCartAdapter(context,order.getProductList()));
		// Must follow setAdapter, since the height is measured from the adapter just set.
		setListViewHeight(holder.list);
        // The product count stays plain text, while the pay amount from NumberUtil.format is drawn
        // orange and larger once Html.fromHtml parses the tags.
        String  price1 = "共"+order.getProductCount()+"件商品，合计：<font color=#FE6B0B>￥<big>" + NumberUtil.format(order.getPayMo() ) + "</font></big>";

		holder.productNumPrice.setText(Html.fromHtml(price1));

		// Pay, receive and refund start hidden on every bind so a reused row drops buttons from
		// another order's state; the chain below shows pay again for state 1 and receive for state
		// 3, and refund stays hidden.
		holder.refundButton.setVisibility(View.GONE);
		holder.receiveButton.setVisibility(View.GONE);
		holder.payButton.setVisibility(View.GONE);
		// Delete appears only for states 4 and 5, the ones labelled completed and closed below.
		if (order.getState()==4 || order.getState()==5){
			holder.deleteButton.setVisibility(View.VISIBLE);
		}else{
			holder.deleteButton.setVisibility(View.GONE);
		}


		String name;
		// States 0 to 5 each map to a label, and any other value falls through to the unknown
		// label with no extra buttons.
		if (order.getState()==0){
			name = "等待处理";
		}else if (order.getState()==1){
			name = "待付款";
			holder.payButton.setVisibility(View.VISIBLE);
		}else if (order.getState()==2){
			name = "待发货";
		}else if (order.getState()==3){
			name = "待收货";
			holder.receiveButton.setVisibility(View.VISIBLE);
		}else if (order.getState()==4){
			name = "已完成";
		}else if (order.getState()==5){
			name = "已关闭";
		}else{
			name="未知";
		}
		holder.status.setText(name);
		// Listeners are attached whatever the visibility; a hidden button simply cannot be tapped.
		holder.receiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onReceiveGoods(order);
			}
		});
		holder.payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPayOrder(order);
			}
		});
		// Tapping any product in the nested list opens the whole order, the same as the view
		// button.
		holder.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onOrderSelected(order);
			}
		});
		holder.viewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onOrderSelected(order);
			}
		});
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap, and cancel only dismisses it.
				final CustomAlertDialog d = new CustomAlertDialog(context);
				d.setMessage("确定要删除订单吗");
				d.setButton(R.id.cancel_butt, "取消",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								d.dismiss();
							}
						}, 0);
				d.setButton(R.id.submit_butt, "确定",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Deletes by order id through the shared OrderBill; both outcomes
								// dismiss the dialog and show a toast, but only success calls
								// refreshList so the caller reloads the list.
								orderBill.delete(context, order.getId(), new ActionCallbackListener<Void>() {
									@Override
									public void onSuccess(Void data) {
										StringUtils.showToast(context.getApplicationContext(), "删除成功");
										d.dismiss();
										listener.refreshList();
									}

									@Override
									public void onFailure(int errorCode, String message) {
										StringUtils.showToast(context.getApplicationContext(), message);
										d.dismiss();
									}
								});
							}
						}, 0);
			}
		});
	}

	// Measures every item so a list nested in another list shows at full height
	public static void setListViewHeight(ListView listView) {
		// Leaves the list unchanged when it or its adapter is missing.
		if (listView == null) return;
ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh, with no recycled view, and measured with unspecified width
			// and height, so it reports its natural height.
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: three rows of 100 px with a 2 px divider
		// give 300 + 2 × 2 = 304.
		params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	class ViewHolder {
		public ListView list;
		public TextView status;
		public TextView productNumPrice;
		public Button refundButton;
		public Button receiveButton;
		public Button payButton;
		public Button viewButton;
		public Button deleteButton;
	}

	/**
	 * Used by every click without a null check, so the constructor must receive a listener.
	 */
	public OrderActionListener listener;
	/**
	 * One OrderBill per adapter, shared by the delete confirmations of all rows.
	 */
	OrderBill orderBill=new OrderBill();
	public interface OrderActionListener{
		public void refreshList();
		public void onOrderSelected(OrderInfo.OrderInfoBO order);
		public void onReceiveGoods(OrderInfo.OrderInfoBO order);
		public void onPayOrder(OrderInfo.OrderInfoBO order);
	}
}
