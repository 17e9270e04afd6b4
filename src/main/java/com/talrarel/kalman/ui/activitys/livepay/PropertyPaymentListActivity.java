/*
 * Shows the unpaid fees of one house in two checkable lists, lets the user pick items, sums the
 * picked amounts and passes the chosen ids and total to a payment screen. initViews reads houseId
 * and address from the intent extras and wires two PayInfoAdapter instances whose selection
 * callbacks both call refreshTotal. initData and onRestart call loadCosts, which queries
 * CommunityBill and fills both lists with every item preselected. refreshTotal rebuilds the
 * orderIds string and payTotal from both adapters' selected ids, using costMap to look up each
 * id's cost, and submitPay relies on those two fields.
 */
package com.talrarel.kalman.ui.activitys.livepay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.PropertyPayInfo;
import com.talrarel.kalman.ui.activitys.livepay.adapter.PayInfoAdapter;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyPaymentListActivity extends BaseActivity implements
        View.OnClickListener {
    private String address;
    private String houseId;
    private TextView tvAddress;
    PayInfoAdapter manageAdapter;
    PayInfoAdapter generationAdapter;
    /**
     * Items from the last query; the generation list is swapped for an empty list when the
     * response has none, while the manage list can stay null.
     */
    List<PropertyPayInfo.PropertyPayInfoBo> manageCostList;
    List<PropertyPayInfo.PropertyPayInfoBo> generationCostList;
    private CheckBox rbAll;
    private CheckBox rbAll2;
    private ListView manageListView;
    private ListView generationListView;
    private TextView tvTotal;
    private TextView tvBuy;
    private LinearLayout linManage;
    private LinearLayout linGeneration;
    private LinearLayout linNoData;
    private LinearLayout linBottom;
    private LinearLayout linCheck1;
    private LinearLayout linCheck2;
    /**
     * Sum of the costs of every selected id in both lists, rebuilt by refreshTotal and sent as the
     * payMoney extra.
     */
    private double payTotal = 0.00d;
    /**
     * Selected ids joined by commas, e.g. ids a and b give "a,b"; an empty string means nothing is
     * selected, and submitPay then stops with a toast.
     */
    private String orderIds = "";
    /**
     * Issues the fee query and the payment-support check; both results arrive asynchronously
     * through ActionCallbackListener callbacks.
     */
    private CommunityBill communityBill = new CommunityBill();
    /**
     * Maps each item id to its cost, filled in handleQueryResult from both lists; the shown code
     * only adds or overwrites entries, so ids from earlier queries stay in the map.
     */
    private Map<String, Double> costMap = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.property_payment_list_lay;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon("物业费", R.drawable.img_back, R.id.tv_title);
        // Extras are optional; without a bundle, houseId and address stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            houseId = bundle.getString("houseId", "");
            address = bundle.getString("address", "");
        }
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvAddress.setText(address);
        rbAll = (CheckBox) findViewById(R.id.rb_all);
        rbAll2 = (CheckBox) findViewById(R.id.rb_all2);
        manageListView = (ListView) findViewById(R.id.listView1);
        generationListView = (ListView) findViewById(R.id.listView2);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvBuy = (TextView) findViewById(R.id.tv_buy);
        linManage = (LinearLayout) findViewById(R.id.lin_manage);
        // All sections start hidden; handleQueryResult decides which to show once the query
        // returns.
        linManage.setVisibility(View.GONE);
        linGeneration = (LinearLayout) findViewById(R.id.lin_generation);
        linGeneration.setVisibility(View.GONE);
        linNoData = (LinearLayout) findViewById(R.id.lin_noData);
        linBottom = (LinearLayout) findViewById(R.id.linBottom);
        linBottom.setVisibility(View.GONE);
        linNoData.setVisibility(View.GONE);
        linCheck1 = (LinearLayout) findViewById(R.id.linCheck1);
        linCheck2 = (LinearLayout) findViewById(R.id.linCheck2);

        // Each adapter reports a tap on a single row through this listener, so the total and the
        // select-all box follow every individual change.
        manageAdapter = new PayInfoAdapter(this, new PayInfoAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                refreshTotal();
            }
        });
        manageListView.setAdapter(manageAdapter);

        generationAdapter = new PayInfoAdapter(this, new PayInfoAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                refreshTotal();
            }
        });
        generationListView.setAdapter(generationAdapter);
    }

    @Override
    protected void initListeners() {
        // The rows around the select-all checkboxes take the click, and onClick flips each
        // checkbox by hand.
        linCheck1.setOnClickListener(this);
        linCheck2.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        loadCosts();
    }

    /**
     * Sets the ListView's height to the sum of every row's measured height plus the dividers
     * between rows, so all rows are shown at once. Each row is built fresh through getView and
     * measured with unspecified specs (0, 0). Example: three rows of 100 px with 2 px dividers
     * give 300 + 2 × 2 = 304 px. It must run after the adapter has its data, as handleQueryResult
     * does.
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Syncs each select-all box with its adapter: the box is checked only when the count of
     * selected ids equals the list's size, which compares counts, not contents. It then rebuilds
     * orderIds and payTotal from scratch, manage ids first and then generation ids, looking up
     * each cost in costMap. Example: selected ids a (120.5) and b (80) give orderIds "a,b" and
     * payTotal 200.5, shown through NumberUtil.formatMoney after the currency sign.
     */
    private void refreshTotal() {
        List<String> manageIds = manageAdapter.getSelectedIds();
        if (manageIds != null && manageIds.size() == manageCostList.size()) {
            if (manageIds.size() == manageCostList.size()) {
                rbAll.setChecked(true);
            }
        } else {
            rbAll.setChecked(false);
        }
        List<String> generationIds = generationAdapter.getSelectedIds();
        if (generationIds != null && generationIds.size() == generationCostList.size()) {
            if (generationIds.size() == generationCostList.size()) {
                rbAll2.setChecked(true);
            }
        } else {
            rbAll2.setChecked(false);
        }

        // Reset before summing so that repeated calls do not add onto the previous total.
        orderIds = "";
        payTotal = 0.0d;
        if (manageIds != null) {
            for (int i = 0; i < manageIds.size(); i++) {
                String id = manageIds.get(i);
                payTotal += costMap.get(id);
                orderIds = orderIds + id + ",";
            }
        }

        if (generationIds != null) {
            for (int i = 0; i < generationIds.size(); i++) {
                String id = generationIds.get(i);
                payTotal += costMap.get(id);
                orderIds = orderIds + id + ",";
            }
        }
        // Drops the trailing comma the loops leave; with nothing selected, orderIds stays empty.
        if (orderIds.endsWith(",")) {
            orderIds = orderIds.substring(0, orderIds.length() - 1);
        }
        tvTotal.setText("￥" + NumberUtil.formatMoney(payTotal));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_buy:
                submitPay();
                break;
            case R.id.linCheck1:
                if (rbAll.isChecked()) {
                    rbAll.setChecked(false);
                    // The adapter treats a null selection as nothing selected.
                    manageAdapter.setSelectedIds(null);

                } else {
                    rbAll.setChecked(true);
                    if (manageCostList != null) {
                        List<String> selectedIds = new ArrayList<>();
                        for (int i = 0; i < manageCostList.size(); i++) {
                            selectedIds.add(manageCostList.get(i).getId());
                        }
                        manageAdapter.setSelectedIds(selectedIds);
                    }
                }
                // Must run after the new selection is set, because refreshTotal reads the
                // adapter's ids to rebuild the total.
                refreshTotal();
                manageAdapter.notifyDataSetChanged();
                break;
            case R.id.linCheck2:
                if (rbAll2.isChecked()) {
                    rbAll2.setChecked(false);
                    generationAdapter.setSelectedIds(null);

                } else {
                    rbAll2.setChecked(true);
                    if (generationCostList != null) {
                        List<String> selectedIds = new ArrayList<>();
                        for (int i = 0; i < generationCostList.size(); i++) {
                            selectedIds.add(generationCostList.get(i).getId());
                        }
                        generationAdapter.setSelectedIds(selectedIds);
                    }
                }
                refreshTotal();
                generationAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Stops with a toast when nothing is selected or the total is zero or less. Otherwise it asks
     * CommunityBill through checkSuportABCPay for this house, and on success opens
     * PropertyOrderPayActivity with request code 1, passing orderId (the comma list), payMoney,
     * type 3 and the support flag.
     */
    private void submitPay() {
        if (StringUtils.isEmpty(orderIds)) {
            StringUtils.showToast(getApplicationContext(), "请选择需缴的物业费");
            return;
        }
        if (payTotal <= 0) {
            StringUtils.showToast(getApplicationContext(), "物业费不能小于等于0");
            return;
        }
        communityBill.checkSuportABCPay(getApplicationContext(), houseId, new ActionCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                // The success data is cast to Boolean and becomes the support extra.
                navigateToPay((Boolean) data);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                StringUtils.showToast(PropertyPaymentListActivity.this.getApplicationContext(), message);
            }

            // orderIds and payTotal are read when the callback fires, not when submitPay was
            // called, so they reflect any change in selection made while the check was pending.
            public void navigateToPay(Boolean isSupport){
                Intent intent = new Intent();
                intent.putExtra("orderId", orderIds);
                intent.putExtra("payMoney", payTotal);
                intent.putExtra("type", 3);
                intent.putExtra("support", isSupport);
                openActivityForResult(PropertyOrderPayActivity.class, intent, 1);
            }
        });
    }

    /**
     * Adds nothing to the base handling; fresh data comes from onRestart calling loadCosts when
     * the activity returns to the foreground.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadCosts();
    }

    /**
     * Clears the shown total, orderIds and payTotal first, so a stale selection cannot be
     * submitted while the query is pending. It then queries this house's fees asynchronously.
     */
    private void loadCosts() {
        tvTotal.setText("￥" + NumberUtil.formatMoney(0.0d));
        orderIds = "";
        payTotal = 0.00d;
        communityBill.queryMoneyList(getApplicationContext(), houseId, new ActionCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                handleQueryResult((PropertyPayInfo) data);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                StringUtils.showToast(PropertyPaymentListActivity.this.getApplicationContext(), message);
            }

            // For each list: when it is non-empty, shows its section, feeds the adapter, sizes the
            // ListView, records costs in costMap and preselects every id with its select-all box
            // checked; when it is empty, hides the section and clears the selection. The bottom
            // bar shows if either list has items, and the no-data panel shows when neither section
            // is shown. refreshTotal then computes the total for the full preselection.
            public void handleQueryResult(PropertyPayInfo propertyPayInfo){
                manageCostList = propertyPayInfo.getManageCostList();
                if (manageCostList != null && manageCostList.size() > 0) {
                    linManage.setVisibility(View.VISIBLE);
                    manageAdapter.setData(manageCostList);
                    manageAdapter.notifyDataSetChanged();
                    // Called after setData so the height is measured from the new rows.
                    setListViewHeight(manageListView);
                    for (int i = 0; i < manageCostList.size(); i++) {
                        costMap.put(manageCostList.get(i).getId(), manageCostList.get(i).getCost());
                    }
                    rbAll.setChecked(true);
                    List<String> selectedIds = new ArrayList<>();
                    for (int i = 0; i < manageCostList.size(); i++) {
                        selectedIds.add(manageCostList.get(i).getId());
                    }
                    manageAdapter.setSelectedIds(selectedIds);
                } else {
                    linManage.setVisibility(View.GONE);
                    rbAll.setChecked(false);
                    manageAdapter.setSelectedIds(null);
                }

                generationCostList = propertyPayInfo.getGenerationCostList();
                // From here on generationCostList is never null; a missing list is replaced by an
                // empty one.
                if (generationCostList == null) {
                    generationCostList = new ArrayList<>();
                }
                if (generationCostList != null && generationCostList.size() > 0) {
                    linGeneration.setVisibility(View.VISIBLE);
                    generationAdapter.setData(generationCostList);
                    generationAdapter.notifyDataSetChanged();
                    setListViewHeight(generationListView);
                    for (int i = 0; i < generationCostList.size(); i++) {
                        costMap.put(generationCostList.get(i).getId(), generationCostList.get(i).getCost());
                    }
                    rbAll2.setChecked(true);
                    List<String> selectedIds = new ArrayList<>();
                    for (int i = 0; i < generationCostList.size(); i++) {
                        selectedIds.add(generationCostList.get(i).getId());
                    }
                    generationAdapter.setSelectedIds(selectedIds);
                } else {
                    linGeneration.setVisibility(View.GONE);
                    rbAll2.setChecked(false);
                    generationAdapter.setSelectedIds(null);
                }
                if ((manageCostList != null && manageCostList.size() > 0) || (generationCostList != null && generationCostList.size() > 0)) {
                    linBottom.setVisibility(View.VISIBLE);
                } else {
                    linBottom.setVisibility(View.GONE);
                }

                // isShown checks this view and its ancestors, so it reads the visibilities set
                // just above.
                if (!linManage.isShown() && !linGeneration.isShown()) {
                    linNoData.setVisibility(View.VISIBLE);
                } else {
                    linNoData.setVisibility(View.GONE);
                }

                // Runs after both adapters hold their preselection, so the total starts as the sum
                // of every listed item.
                refreshTotal();
                generationAdapter.notifyDataSetChanged();
            }
        });

    }
}
