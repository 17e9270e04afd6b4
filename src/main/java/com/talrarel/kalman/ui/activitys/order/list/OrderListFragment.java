/*
 * Lists the user's orders page by page for one order state, and lets each row open its details,
 * confirm receipt or start payment. createAdapter wires MyOrderAdapter's callbacks to OrderBill
 * calls and to screen launches. loadData asks OrderBill for the current page and hands the rows to
 * onDataLoaded. Screens started from a row use request code 100, and onActivityResult refreshes
 * the list when one of them returns RESULT_OK, so changes made on those screens show up here.
 */
package com.talrarel.kalman.ui.activitys.order.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.OrderBill;
import com.talrarel.kalman.model.bo.OrderInfo;
import com.talrarel.kalman.ui.activitys.order.OrderInfoActivity;
import com.talrarel.kalman.ui.activitys.order.OrderPayActivity;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.talrarel.kalman.ui.order.MyOrderAdapter;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.ToastHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderListFragment extends BaseListFragment {
    /**
     * A single OrderBill instance serves both the paged query and the receipt call.
     */
    private OrderBill orderBill = new OrderBill();

    @Override
    protected void buildConvertView(View view, Bundle bundle) {
        super.buildConvertView(view, bundle);
        setEmptyTip(R.drawable.default_nothing, "");
    }

    @Override
    protected void buildConvertData() {
        super.buildConvertData();
    }


    @Override
    protected int loadLayResId() {
        return R.layout.my_address_list_lay;
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new MyOrderAdapter(getFragmentActivity(), new MyOrderAdapter.OrderActionListener() {
            /**
             * 查看订单
             */
            @Override
            public void onOrderSelected(OrderInfo.OrderInfoBO orderInfo) {
                Intent intent = new Intent(getFragmentActivity(), OrderInfoActivity.class);
                intent.putExtra("orderInfo", orderInfo);
                // Request code 100 is the one onActivityResult checks; if it changes here but not
                // there, the list stops refreshing after the user returns.
                startActivityForResult(intent, 100);
            }

            /**
             * 接受货物
             */
            @Override
            public void onReceiveGoods(OrderInfo.OrderInfoBO orderInfo) {
                // When the server confirms receipt, a toast is shown and the list reloads so the
                // row's new state appears. On failure only the server message is shown, and the
                // list is left unchanged.
                orderBill.receipt(getApplicationContext(), orderInfo.getId(), new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        onReceiptSuccess((Void) data);
                    }

                    public void onReceiptSuccess(Void voidv) {
                        ToastHelper.show(getApplicationContext(), "");
                        requestRefresh(true);
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        ToastHelper.show(getApplicationContext(), msg);
                    }
                });
            }

            /**
             * 付款
             */
            @Override
            public void onPayOrder(OrderInfo.OrderInfoBO orderInfo) {
                Intent intent = new Intent(getFragmentActivity(), OrderPayActivity.class);
                intent.putExtra("orderId", orderInfo.getId());
                intent.putExtra("payMoney", orderInfo.getPayMo());
                // The order id, the amount from getPayMo and a "type" extra of 2 go to
                // OrderPayActivity. The shared request code 100 means a RESULT_OK payment
                // refreshes this list.
                intent.putExtra("type", 2);
                startActivityForResult(intent, 100);
            }

            /**
             * 刷新列表
             */
            @Override
            public void refreshList() {
                requestRefresh(true);
            }
        });
    }

    @Override
    protected void loadData() {
        startLoading();
    }

    private void startLoading() {
        // The order state comes from the fragment arguments and is 0 when there are no arguments
        // or no "state" key.
        int state = getArguments() == null ? 0 : getArguments().getInt("state", 0);
        // The offset sent is one less than getStart(); for example, getStart() of 1 asks the
        // server for offset 0.
        orderBill.queryMyOrderList(getApplicationContext(), state, getStart() - 1, getPageSize(), new ActionCallbackListener<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo data) {
                // A null response or null list is replaced by an empty ArrayList, so onDataLoaded
                // receives a page object in this branch rather than null.
                onDataLoaded(data == null || data.getList() == null ? new ArrayList<OrderInfo.OrderInfoBO>() : (Serializable) data.getList());
            }

            @Override
            public void onFailure(int errCode, String msg) {
                // A failed query marks the load as failed and shows the server's message, so the
                // user sees both the error state and the reason.
                showLoadError();
                ToastHelper.show(getApplicationContext(), msg);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            requestRefresh(true);
        }
    }
}
