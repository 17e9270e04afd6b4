/*
 * Shows the details of one order and lets the user pay for it or confirm receipt. initData takes
 * the order id from a serialized OrderInfoBO extra or from an "orderId" string extra, and closes
 * the screen when neither gives one. It then asks OrderBill for the details, and the success
 * callback stores them in orderInfo and passes them to showOrderInfo to fill the views. The pay
 * button starts OrderPayActivity with request code 100. A RESULT_OK reply to that, or a successful
 * receipt, sets RESULT_OK on this screen and finishes it.
 */
package com.talrarel.kalman.ui.activitys.order;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.OrderBill;
import com.talrarel.kalman.model.bo.CartBo;
import com.talrarel.kalman.model.bo.GoodsBo;
import com.talrarel.kalman.model.bo.OrderInfo;
import com.talrarel.kalman.ui.order.CartAdapter;
import com.misavan.sdk.util.DateUtils;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * showOrderInfo makes at most one of these visible, chosen by order state; a successful
     * receipt hides receiveButton again.
     */
    public Button receiveButton,payButton;
    private ListView listView;

    private TextView createTimeView, payTimeView,orderIdView;
    private RelativeLayout billLayout;
    private ImageView copyImage;
    private LinearLayout payTimeLayout;
    private TextView usernameView, phoneView, addressView;
    private TextView cartNumberView, cartMoneyView;
    private TextView totalMoneyView, orderMoneyView, carMoneyView, remarkView,compNameView,billView;
    private TextView titleView2;

    private String orderId;
    private OrderBill orderBill = new OrderBill();
    /**
     * Starts as the intent extra and is then replaced by the fetched details; the receipt and pay
     * handlers read its id and pay amount.
     */
    private OrderInfo.OrderInfoBO orderInfo;

    private CartAdapter cartAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.order_info_lay;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.list_view);
        // Disabled so rows ignore taps; setListViewHeight later sizes the list to show every row
        // within the page.
        listView.setEnabled(false);
        cartNumberView = (TextView) findViewById(R.id.tv_cart_number);
        cartMoneyView = (TextView) findViewById(R.id.tv_cart_money);

        totalMoneyView = (TextView) findViewById(R.id.tv_order_total_money);
        orderMoneyView = (TextView) findViewById(R.id.tv_order_money);

        payTimeLayout = (LinearLayout) findViewById(R.id.ll_paytime);
        billLayout = (RelativeLayout) findViewById(R.id.rl_bill);
        copyImage = (ImageView)findViewById(R.id.iv_bill_copy);

        usernameView = (TextView) findViewById(R.id.tv_username);
        phoneView = (TextView) findViewById(R.id.tv_phone);

        addressView = (TextView) findViewById(R.id.tv_address);
        remarkView = (TextView) findViewById(R.id.tv_remark);
        carMoneyView = (TextView) findViewById(R.id.tv_order_car_money);

        createTimeView = (TextView) findViewById(R.id.tv_createtime);
        payTimeView = (TextView) findViewById(R.id.tv_paytime);
        orderIdView = (TextView) findViewById(R.id.tv_orderid_orderinfo);

        compNameView = (TextView)findViewById(R.id.tv_compName);
        billView = (TextView)findViewById(R.id.tv_bill);

        receiveButton = (Button) findViewById(R.id.bt_order_receive);
        payButton = (Button) findViewById(R.id.bt_order_pay);

        titleView2 = (TextView) findViewById(R.id.tv_title);
        titleView2.setText("订单详情");
    }

    @Override
    protected void initListeners() {
        payButton.setOnClickListener(this);
        receiveButton.setOnClickListener(this);
        titleView2.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A serialized order extra takes precedence; the string extra is read only when it is
        // absent.
        orderInfo=(OrderInfo.OrderInfoBO) getIntent().getSerializableExtra("orderInfo");
        if(orderInfo!=null){
            orderId=orderInfo.getId();
        }else{
            orderId=getIntent().getExtras().getString("orderId","");
        }

        // Returning here stops a details query with an empty id; the screen closes without a
        // message.
        if (StringUtils.isEmpty(orderId)) {
            finish();
            return;
        }
        // The reply arrives asynchronously, and the server copy overwrites orderInfo, so the extra
        // only ever supplies the id.
        orderBill.queryOrderDetails(getApplicationContext(), orderId, new ActionCallbackListener<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo data) {
                OrderInfo.OrderInfoBO info = data.getMap();
                orderInfo = info;
                showOrderInfo(info);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // On failure the views keep their layout defaults and nothing retries.
                StringUtils.showToast(getApplication(), message);
            }
        });
    }

    /**
     * Fills every view from one fetched order, shows the action button that fits its state, and
     * rebuilds the product list.
     */
    private void showOrderInfo(OrderInfo.OrderInfoBO info) {
        addressView.setText(info.getAddress());
        phoneView.setText(info.getConsigneeMobile());
        usernameView.setText(info.getConsigneeName());
        carMoneyView.setText("+￥" + NumberUtil.format(info.getCarMo()));

        //单号空隐藏补充单号
        if(!StringUtils.isEmpty(info.getWaybill())&&!info.getWaybill().equals("0")){
            billLayout.setVisibility(View.VISIBLE);
            compNameView.setText(info.getLogComName()); //公司
            billView.setText(""+info.getWaybill());  //单号
            copyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the text currently shown in billView, which is the waybill number set
                    // above.
                    String billNum=""+billView.getText();
                    ClipboardManager cmb = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(billNum);
                    StringUtils.showToast(getApplicationContext(), "已成功复制运单编号");
                }
            });
        }

        String remark = "给商家留言：无";
        if (!StringUtils.isEmpty(info.getRemark())) {
            remark = "给商家留言：" + info.getRemark();
        }
        String payTime = "";
        // A pay time of zero or less means it is left blank and payTimeLayout keeps its layout
        // visibility; a formatting exception is swallowed before payTime is assigned, so it also
        // stays blank.
        try {
            if (info.getPayDatetime() > 0) {
                payTime = DateUtils.format(info.getPayDatetime(), "yyyy-MM-dd HH:mm:ss");
                payTimeLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        createTimeView.setText("下单时间：" + DateUtils.format(info.getCreateDate(), "yyyy-MM-dd HH:mm:ss"));
        payTimeView.setText("付款时间：" + payTime);
        remarkView.setText(remark);
        orderIdView.setText("订单编号："+info.getId());
        // The count shown comes from the server field, not from the size of the product list.
        int number = info.getProductNumber();
        cartNumberView.setText("共" + number + "件商品  合计：");
        // The cart subtotal and the total both show the product total; the payable amount shows
        // getPayMo, the same value the pay button passes on.
        cartMoneyView.setText("￥" + NumberUtil.format(info.getProductTotalMoney()));
        totalMoneyView.setText("￥" + NumberUtil.format(info.getProductTotalMoney()));
        orderMoneyView.setText("￥" + NumberUtil.format(info.getPayMo()));
        // State 1 offers payment and state 3 offers receipt; any other state shows neither button.
        if (info.getState() == 1) {
            payButton.setVisibility(View.VISIBLE);
        } else if (info.getState() == 3) {
            receiveButton.setVisibility(View.VISIBLE);
        }
        List<OrderInfo.OrderInfoBO.Product> details = info.getProductList();
        List<CartBo> data = new ArrayList<>();
        // Each product is copied into a CartBo so CartAdapter can render it; GoodsInfoBo is an
        // inner class, so it needs the enclosing GoodsBo instance g.
        for (OrderInfo.OrderInfoBO.Product detail : details) {
            CartBo cartBo = new CartBo();
            cartBo.setQuantity(detail.getMallOrderCount());
            GoodsBo g = new GoodsBo();
            GoodsBo.GoodsInfoBo goodsInfoBo = g.new GoodsInfoBo();
            goodsInfoBo.setImage(detail.getProductImage());
            goodsInfoBo.setImages(detail.getImages());
            goodsInfoBo.setName(detail.getProductTitle());
            goodsInfoBo.setNowPrice(detail.getProductNowPrice());
            goodsInfoBo.setOrigPrice(detail.getProductOrigPrice());
            cartBo.setGoodsBo(goodsInfoBo);
            data.add(cartBo);
        }
        cartAdapter = new CartAdapter(this, data);
        listView.setAdapter(cartAdapter);
        // Must run after setAdapter, because the height is computed from the adapter's rows.
        setListViewHeight(listView);
    }

    // 重置ListView高度
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // The title view acts as the back control.
            case R.id.tv_title:      //返回
                finish();
                break;
            case R.id.bt_order_receive: //订单完成
                // On success it hides the button, returns RESULT_OK and closes; on failure it
                // shows the message and keeps the screen open.
                orderBill.receipt(getApplicationContext(), orderInfo.getId(), new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        ToastHelper.show(getApplicationContext(), "操作成功");
                        receiveButton.setVisibility(View.GONE);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        ToastHelper.show(getApplicationContext(), message);
                    }
                });
                break;
            case R.id.bt_order_pay: //付款
                // OrderPayActivity reads these three extras, and it rejects a type of zero or
                // less, so 2 must stay positive.
                intent = new Intent(this, OrderPayActivity.class);
                intent.putExtra("orderId", orderInfo.getId());
                intent.putExtra("payMoney", orderInfo.getPayMo());
                intent.putExtra("type", 2);
                startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OrderPayActivity sets RESULT_OK for every final pay outcome, failure included, so this
        // screen also closes after a failed payment.
        if (resultCode == RESULT_OK && requestCode == 100) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
