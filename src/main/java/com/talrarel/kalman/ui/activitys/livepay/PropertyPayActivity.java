/*
 * Lists a community's unpaid house-cost items, keeps a running sum of the ticked ones, and passes
 * that sum and their IDs to the order payment screen. initData builds the cache manager and reads
 * the current community before it calls loadCostList, because loadCostList reads both. A
 * successful query fills costMap and the adapter. Each tick change, whether from the adapter's
 * CheckListener or the select-all box, runs refreshTotal, which rebuilds selectedIds and
 * totalMoney from the adapter's selection and costMap. goToPay only reads those two fields, and a
 * RESULT_OK return for request code 1 reloads the list.
 */
package com.talrarel.kalman.ui.activitys.livepay;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CityBill;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.CommunityHouseCost;
import com.talrarel.kalman.model.bo.CommunityInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.adapter.CommunityHouseCostAdapter;
import com.talrarel.kalman.ui.common.dialog.ProgressDialog;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物业缴费
 */
public class PropertyPayActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvRight;                              //右边文本
    private TextView tvCommunityName;                      //小区名称文本
    private TextView tvCommunityUser;                      //用户名称文本
    private TextView btnBuy;                               //购买按钮
    private TextView tvTotal;                              //收缴费用总金额
    private CheckBox checkAll;                             //全选/取消选中按钮
    private ListView listView;                             //需缴费列表
    private LinearLayout selLayout;                        //选择部分
    private View divider1;                                 //水平分割线1
    private View divider2;                                 //水平分割线2

    /**
     * Owns the current selection. refreshTotal asks it for the selected IDs rather than keeping
     * its own copy.
     */
    private CommunityHouseCostAdapter costAdapter;         //物业费列表适配器

    private CacheManager cacheManager;                     //缓存数据管理器
    private CommunityBill communityBill = new CommunityBill();   //小区账单接口
    private CityBill cityBill = new CityBill();                //城市账单接口
    private ProgressDialog loadingDialog;                  //加载对话框
    private CommunityInfo.CommunityInfoBo community;       //小区信息

    /**
     * Derived value: set only by refreshTotal, reset to 0 by loadCostList, and read by goToPay to
     * check for a positive amount and to send as payMoney.
     */
    private double totalMoney = 0.0;                       //总钱数
    /**
     * Comma-joined IDs of the ticked items, kept in step with totalMoney by refreshTotal; an empty
     * string means nothing is selected.
     */
    private String selectedIds = "";                       //选中的物业费ID集合

    private List<CommunityHouseCost.CommunityHouseCostBo> costList = new ArrayList<>();      //需缴费列表
    /**
     * Lookup from item ID to cost, filled on each successful load, so that refreshTotal can price
     * a selected ID without scanning costList.
     */
    private Map<String, Double> costMap = new HashMap<>();    //物业费ID对应的金额

    @Override
    protected int getLayoutId() {
        return R.layout.activity_property_pay;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon("物业缴费", R.drawable.img_back, R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText("缴费明细");
        tvRight.setVisibility(View.VISIBLE);
        checkAll = (CheckBox) findViewById(R.id.rb_all);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvCommunityName = (TextView) findViewById(R.id.tv_community_name);
        tvCommunityUser = (TextView) findViewById(R.id.tv_community_user);
        btnBuy = (TextView) findViewById(R.id.tv_buy);
        listView = (ListView) findViewById(R.id.list_view);
        divider1 = findViewById(R.id.ll_line1);
        selLayout = (LinearLayout) findViewById(R.id.ll_sel);
        divider2 = findViewById(R.id.ll_line2);
        // Each single-item toggle calls back here, so the total on screen follows every tick
        // without the activity tracking rows itself.
        costAdapter = new CommunityHouseCostAdapter(this, new CommunityHouseCostAdapter.CheckListener() {
            @Override
            public void onCheckChanged() {
                refreshTotal();
            }
        });
        listView.setAdapter(costAdapter);
    }

    /**
     * 刷新总的消费金额
     */
    private void refreshTotal() {
        // Starts from zero each time and re-sums the whole selection, so a removed tick is handled
        // the same way as an added one.
        List<String> list = costAdapter.getSelectedIds();
        selectedIds = "";
        totalMoney = 0.0;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String id = list.get(i);
                // Each selected ID must already be a key in costMap, because the stored Double is
                // unboxed in this addition.
                totalMoney = totalMoney + costMap.get(id);
                selectedIds = selectedIds + id + ",";
            }
            // Example: IDs "11" and "12" with costs 12.5 and 7.5 give a total of 20.0 and build
            // "11,12,", which this trim turns into "11,12". With no selection the string stays
            // empty, which goToPay rejects.
            if (selectedIds.endsWith(",")) {
                selectedIds = selectedIds.substring(0, selectedIds.length() - 1);
            }
        }
        // Runs even when the adapter returns null, so the label then shows the formatted 0.0 set
        // above.
        tvTotal.setText("￥" + NumberUtil.formatMoney(totalMoney));
    }

    @Override
    protected void initListeners() {
        tvRight.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box's new state has already been toggled when the click arrives, so
                // isChecked gives the state the user just chose.
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    if(costList != null) {
                        List<String> list = new ArrayList<>();
                        for (int i=0; i<costList.size(); i++) {
                            list.add(costList.get(i).getId());
                        }
                        costAdapter.setSelectedIds(list);
                    }
                } else {
                    // Unchecking passes null rather than an empty list. refreshTotal guards
                    // against a null selection.
                    costAdapter.setSelectedIds(null);
                }
                refreshTotal();
                // Redraws the rows so their check marks match the selection that was just
                // replaced.
                costAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 加载物业费列表
     */
    private void loadCostList() {
        // Clears the total and selection before querying, so a reload after payment never shows or
        // submits the previous selection.
        tvTotal.setText("￥" + NumberUtil.formatMoney(0.0));
        selectedIds = "";
        totalMoney = 0.0;
        // With an empty community ID no query is made and the screen stays at the zero total set
        // above.
        if (!StringUtils.isEmpty(community.getId())) {
            tvCommunityName.setText(community.getName());
            tvCommunityUser.setText(cacheManager.getUserInfo(getApplicationContext()).getName());
            loadingDialog = new ProgressDialog(this, "正在获取物业费信息");
            communityBill.queryCommunityHouseCostList(getApplicationContext(), 0, 100, 0,
                    community.getId(), new ActionCallbackListener() {
                @Override
                public void onSuccess(Object data) {
                    handleCostList((CommunityHouseCost) data);
                }

                public void handleCostList(CommunityHouseCost costList) {
                    hideLoading();
                    // Replaces the activity's costList, which the select-all box reads to build
                    // its ID list.
                    PropertyPayActivity.this.costList = costList.getList();
                    if(PropertyPayActivity.this.costList != null) {
                        for(int i=0; i<PropertyPayActivity.this.costList.size(); i++) {
                            costMap.put(PropertyPayActivity.this.costList.get(i).getId(),
                                    PropertyPayActivity.this.costList.get(i).getCost());
                        }
                        // The list, both dividers and the selection bar are only switched to
                        // visible here, and only when at least one item came back.
                        if (PropertyPayActivity.this.costList.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            divider1.setVisibility(View.VISIBLE);
                            selLayout.setVisibility(View.VISIBLE);
                            divider2.setVisibility(View.VISIBLE);
                        }
                    }
                    costAdapter.setDataList(PropertyPayActivity.this.costList);
                    costAdapter.notifyDataSetChanged();
                    // Must run after the adapter has its new data, because the height is measured
                    // from the adapter's current rows.
                    setListViewHeight(listView);
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    ToastHelper.showToast(getApplicationContext(), msg);
                    // Failure also dismisses the dialog, so it is cleared whichever way the query
                    // ends.
                    hideLoading();
                }
            });
        }
    }

    /**
     * 隐藏加载对话框
     */
    private void hideLoading() {
        // Nulling the field makes a second call a no-op.
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void initData() {
        // These two must be set before loadCostList, which reads the community and the cached user
        // name.
        cacheManager = new CacheManager(getApplicationContext());
        community = cityBill.getCommunity(getApplicationContext());
        loadCostList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                openActivity(PropertyDetailsActivity.class);
                break;
            case R.id.tv_buy:
                goToPay();
                break;
            default:
                break;
        }
    }

    private void goToPay() {
        // Both checks use the values last written by refreshTotal, not the adapter directly.
        if (StringUtils.isEmpty(selectedIds)) {
            StringUtils.showMessage(this.getApplicationContext(), "请选择需交的物业费");
            return;
        }
        if (totalMoney <= 0) {
            StringUtils.showMessage(this.getApplicationContext(), "物业费不能小于等于0");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("orderId", selectedIds);
        intent.putExtra("payMoney", totalMoney);
        // Sent together with the comma-joined IDs as orderId and the summed payMoney.
        intent.putExtra("type", 3);
        // Request code 1 is the one onActivityResult checks before reloading.
        openActivityForResult(PropertyOrderPayActivity.class, intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the payment screen reloads, so settled items drop off and
        // the selection resets.
        if(resultCode == RESULT_OK && requestCode == 1) {
            loadCostList();
        }
    }

    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        // Builds a fresh view for every row and measures it unconstrained with measure(0, 0),
        // summing the natural heights.
        for (int i=0; i<len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        // Example: 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px. With no rows,
        // max(-1, 0) keeps the divider term at 0.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(len - 1, 0));
        listView.setLayoutParams(params);
    }
}
