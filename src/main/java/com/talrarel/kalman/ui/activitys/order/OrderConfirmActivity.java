/*
 * Confirms an order before payment: it lists the goods, shows a delivery address, asks the server
 * for the payable and discount amounts, and then creates the order. The goods come either from a
 * single "goods" extra, taken with quantity 1, or from the cart list held by CartBill. Each resume
 * loads the first entry of the address list, unless the user has picked an address through
 * MyAddressActivity with request code 101. Every address change triggers computeOrderPrice.
 * submitOrder sends the same id/count JSON with the address id and remark, opens OrderPayActivity,
 * empties the cart only when the goods came from it, and closes with RESULT_OK.
 */
package com.talrarel.kalman.ui.activitys.order;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AddressBill;
import com.talrarel.kalman.model.bill.CartBill;
import com.talrarel.kalman.model.bill.OrderBill;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.AddressInfo;
import com.talrarel.kalman.model.bo.CartBo;
import com.talrarel.kalman.model.bo.GoodsBo;
import com.talrarel.kalman.model.bo.OrderInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.address.MyAddressActivity;
import com.talrarel.kalman.ui.order.CartAdapter;
import com.talrarel.kalman.ui.common.dialog.ProgressDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener{
    public static int defaultRequestCode = 100;

    private ListView goodsListView;
    private CartAdapter cartAdapter;
    private TextView buyButton;
    private TextView titleText3;

    private FrameLayout contentLayout;
    private TextView addAddressText;
    private RelativeLayout addressLayout;
    private TextView userNameText;
    private TextView phoneText;
    private TextView addressText;
    private TextView countText;
    private TextView orderTotalText;
    private TextView totalText, discountText;
    private EditText remarkEdit;

    /**
     * This is non-null only when the screen was opened for a single item; submitOrder uses it to
     * decide whether to clear the cart.
     */
    private GoodsBo.GoodsInfoBo goodsInfo;
    /**
     * Set by loadDefaultAddress or by onActivityResult. A null value means no address, which
     * blocks both pricing and submission.
     */
    private String addressId;
    private ProgressDialog loadingDialog;
    private OrderBill orderBill = new OrderBill();
    private UserBill userBill = new UserBill();
    private CartBill cartBill = new CartBill();
    private AddressBill addressBill = new AddressBill();
    private CacheManager cacheManager;
    /**
     * Holds either the one-item list built in initData or the list returned by CartBill.getList.
     * The adapter, the price request and the order request all read it.
     */
    List<CartBo> cartList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.order_confirm_lay;
    }

    @Override
    protected void initViews() {
        goodsListView = (ListView) findViewById(R.id.list_view);
        // Disabled so that the confirmation rows do not respond to taps.
        goodsListView.setEnabled(false);
        buyButton = (TextView) findViewById(R.id.tv_buy);
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        addAddressText = (TextView) findViewById(R.id.tv_add_address);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_address);

        userNameText = (TextView) findViewById(R.id.tv_username);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        addressText = (TextView) findViewById(R.id.tv_address);

        countText = (TextView) findViewById(R.id.tv_number);
        orderTotalText = (TextView) findViewById(R.id.tv_order_total_money);
        totalText = (TextView) findViewById(R.id.tv_total);
        discountText = (TextView) findViewById(R.id.tv_dec);
        remarkEdit = (EditText) findViewById(R.id.et_remark);

        titleText3 = (TextView) findViewById(R.id.tv_title);
        titleText3.setText("订单确认");
    }

    @Override
    protected void initListeners() {
        buyButton.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        titleText3.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        cacheManager = new CacheManager(getApplicationContext());
        goodsInfo = (GoodsBo.GoodsInfoBo) getIntent().getSerializableExtra("goods");
        if (goodsInfo != null){
            CartBo cartBo = new CartBo();
            cartBo.setGoodsBo(goodsInfo);
            cartBo.setQuantity(1);
            cartList.add(cartBo);

            countText.setText("共1件商品 合计：");
            // The <big> tag makes Html.fromHtml enlarge only the amount that follows the currency
            // sign; for a single item the total is its current price.
            String orderTotalMoney = "￥<big>" + NumberUtil.formatMoney(goodsInfo.getNowPrice()) + "</big>";
            orderTotalText.setText(Html.fromHtml(orderTotalMoney));

        }
        else {
            cartList = CartBill.getList();

            // The count and the total come from CartBill, not from cartList, so both must describe
            // the same cart.
            countText.setText("共"+cartBill.count()+"件商品 合计：");
            String orderTotalMoney = "￥<big>" + NumberUtil.formatMoney(cartBill.allPrice()) + "</big>";
            orderTotalText.setText(Html.fromHtml(orderTotalMoney));
        }

        cartAdapter = new CartAdapter(this, cartList);
        goodsListView.setAdapter(cartAdapter);
        // This must run after setAdapter, because setListHeight measures the adapter's rows.
        setListHeight(goodsListView);
    }

    /**
     * Set only when onActivityResult delivers a chosen address. Android calls onActivityResult
     * before onResume, so this flag stops onResume from overwriting the choice with the default
     * address.
     */
    boolean addressChanged = false;
    @Override
    public void onResume() {
        super.onResume();

        if (!addressChanged) {
            loadDefaultAddress();
        }
    }

    public void loadDefaultAddress(){
        // Only the first entry of the returned list is taken as the default address.
        addressBill.queryAddressList(getApplicationContext(), 0, 1, new ActionCallbackListener<AddressInfo>() {
            @Override
            public void onSuccess(AddressInfo data) {
                List<AddressInfo.AddressInfoBo> addressList = data.getList();
                // An empty or null list hides the address card, shows the add prompt and clears
                // addressId, so submitOrder will refuse to continue.
                if (addressList != null && addressList.size() > 0){
                    AddressInfo.AddressInfoBo addressInfoBo = addressList.get(0);
                    userNameText.setText(addressInfoBo.getName());
                    phoneText.setText(addressInfoBo.getMobile());
                    addressText.setText(addressInfoBo.getAllName() + addressInfoBo.getAddress());
                    addressId = addressInfoBo.getId();

                    addressLayout.setVisibility(View.VISIBLE);
                    addAddressText.setVisibility(View.GONE);

                    // Prices are computed only once an address is known, because the price request
                    // carries the address id.
                    computeOrderPrice();
                }
                else {
                    addressLayout.setVisibility(View.GONE);
                    addAddressText.setVisibility(View.VISIBLE);
                    addressId = null;
                }
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                ToastHelper.show(getApplicationContext(), message);

            }
        });
    }

    /**
     * 设置ListView的高度
     * @param listView
     */
    public void setListHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
            // Each row is inflated fresh, with no recycled view, only so that it can be measured.
            View listItem = listAdapter.getView(i, null, listView);

            // Passing 0 for both specs means UNSPECIFIED, so each row reports its natural height.
            listItem.measure(0, 0); //计算子项View 的宽高

            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px, which shows
        // every row without the list scrolling.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));//listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Builds a JSON array with one {"id", "count"} object per cart row, for example two objects
     * for two rows, and asks the server for the amount to pay and the discount.
     */
    public void computeOrderPrice(){
        JsonArray data = new JsonArray();
        for (CartBo cartBo : cartList){
            JsonObject goodsObject = new JsonObject();
            goodsObject.addProperty("id", cartBo.getGoodsBo().getId());
            goodsObject.addProperty("count", cartBo.getQuantity());
            data.add(goodsObject);
        }

        String cartGoodsJson = new Gson().toJson(data);

        // Without an address no request is sent, and the total and discount fields keep their
        // previous text.
        if (addressId != null) {
            orderBill.computeOrder(getApplicationContext(), cartGoodsJson, addressId, new ActionCallbackListener<OrderInfo>() {
                @Override
                public void onSuccess(OrderInfo data) {
                    // getPayMo fills the amount to pay and getCarMo fills the discount line.
                    String total = "￥<big>" + NumberUtil.formatMoney(data.getMap().getPayMo()) + "</big>";
                    String discount = "￥<big>" + NumberUtil.formatMoney(data.getMap().getCarMo()) + "</big>";
                    totalText.setText(Html.fromHtml(total));
                    discountText.setText(Html.fromHtml(discount));
                }

                @Override
                public void onFailure(int errorEvent, String message) {
                    ToastHelper.show(getApplicationContext(), message);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_title:
                finish();
                break;
            case R.id.tv_buy:
                submitOrder();
                break;
            case R.id.fl_content:
                Intent intent = new Intent();
                intent.putExtra("from_order", true);
                // Request code 101 is matched in onActivityResult; the from_order extra marks this
                // launch as coming from the order screen.
                openActivityForResult(MyAddressActivity.class, intent, 101);
                break;
        }
    }

    private void submitOrder(){
        // The address check comes first, so no JSON is built and no request is sent without an
        // address.
        if (StringUtils.isEmpty(addressId)){
            StringUtils.showToast(getApplicationContext(), "收货地址不能为空");
            return;
        }

        String remark = String.valueOf(remarkEdit.getText());
        JsonArray data = new JsonArray();
        for (CartBo cartBo : cartList){
            JsonObject goodsObject = new JsonObject();
            goodsObject.addProperty("id", cartBo.getGoodsBo().getId());
            goodsObject.addProperty("count", cartBo.getQuantity());
            data.add(goodsObject);
        }

        String goodsData = new Gson().toJson(data);
        if (StringUtils.isEmpty(goodsData)){
            StringUtils.showToast(getApplicationContext(), "产品不能为空");
            return;
        }

        // Kept in a field so that both callbacks can close it through dismissLoadingDialog.
        loadingDialog = new ProgressDialog(this, "正在创建订单信息");

        orderBill.createOrder(getApplicationContext(), goodsData, addressId, remark, new ActionCallbackListener<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo data) {
                dismissLoadingDialog();

                // The pay screen receives the server's order id and payable amount, plus type 2.
                Intent intent = new Intent(OrderConfirmActivity.this, OrderPayActivity.class);
                intent.putExtra("orderId", data.getMap().getId());
                intent.putExtra("payMoney", data.getMap().getPayMo());
                intent.putExtra("type", 2);
                startActivity(intent);

                // Only the cart flow empties the cart; a single-item purchase leaves it alone. A
                // failure while reading the cached user, including a null user, is caught and
                // logged, so the screen still closes.
                if (goodsInfo == null){
                    try {
                        String userId = cacheManager.getUserInfo(getApplicationContext()).getUserId();
                        cartBill.clear(userId);

                    } catch (Exception e){

                        e.printStackTrace();
                    }
                }

                // RESULT_OK tells the screen that opened this one that an order was created.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                ToastHelper.show(getApplicationContext(), message);

                dismissLoadingDialog();
            }
        });
    }

    /**
     * Nulling the field makes a second call do nothing.
     */
    private void dismissLoadingDialog(){
        if (loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, including a cancel or a result without an "addr" extra, clears
        // addressChanged so that the next onResume reloads the default address.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101){
                AddressInfo.AddressInfoBo addressInfoBo = (AddressInfo.AddressInfoBo) data.getSerializableExtra("addr");
                if (addressInfoBo != null) {
                    addressChanged = true;

                    userNameText.setText(addressInfoBo.getName());
                    phoneText.setText(addressInfoBo.getMobile());
                    addressText.setText(addressInfoBo.getAllName() + addressInfoBo.getAddress());
                    addressId = addressInfoBo.getId();

                    addressLayout.setVisibility(View.VISIBLE);
                    addAddressText.setVisibility(View.GONE);

                    computeOrderPrice();
                }
                else {
                    addressChanged = false;
                }
            }
            else {
                addressChanged = false;
            }
        }
        else {
            addressChanged = false;
        }
    }
}
