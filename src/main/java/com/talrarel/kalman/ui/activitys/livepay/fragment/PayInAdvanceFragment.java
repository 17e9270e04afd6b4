/*
 * Lets the user prepay an electricity or water fee for a room. The user picks the amount from a
 * grid of preset values or types it in, and the result becomes an order that goes on to the
 * payment screen. The grid and the text box depend on each other. Tapping a grid cell clears the
 * typed text. Typing text removes the grid highlight, and clearing the text brings the highlight
 * back on `selectedIndex`. The first room of the community is loaded on start, and the user can
 * swap it for another through a room picker. `confirm` checks the room and the amount limits
 * before it calls `addOrder`.
 */
package com.talrarel.kalman.ui.activitys.livepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.CostBillsBo;
import com.talrarel.kalman.model.bo.PayInAdvanceBo;
import com.talrarel.kalman.model.bo.RoomBean;
import com.talrarel.kalman.ui.activitys.devices.DeviceMyRoomAct;
import com.talrarel.kalman.ui.activitys.livepay.PropertyOrderPayActivity;
import com.talrarel.kalman.ui.activitys.livepay.adapter.PayInAdvanceAdapter;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PayInAdvanceFragment extends BaseFragment {
    @Bind(R.id.roomNo)
    TextView roomNo;
    @Bind(R.id.selectRoom)
    TextView selectRoom;
    @Bind(R.id.dianfei)
    TextView dianfei;
    @Bind(R.id.shuifei)
    TextView shuifei;
    @Bind(R.id.money)
    EditText money;
    @Bind(R.id.confirm)
    Button confirm;
    @Bind(R.id.gridView)
    GridView gridView;
    @Bind(R.id.box)
    LinearLayout box;

    private PayInAdvanceAdapter adapter;
    private CommunityBill communityBill = new CommunityBill();
    /**
     * The fee-type label sent to `addOrder`. It is kept in step with `feeTypeIndex` and
     * `currentAmounts` by the two fee buttons.
     */
    private String feeType = "电费";
    private int feeTypeIndex = 0;  //0电 ，1水
    /**
     * The amount that will be ordered. It starts at 100, the first electricity preset, and is
     * recomputed on confirm from the typed text or the selected cell.
     */
    private double payAmount = 100.0;
    /**
     * The grid position highlighted while the text box is empty. It is reset to 0 when the fee
     * type changes.
     */
    private int selectedIndex = 0;
    private RoomBean.CommunityHouseQueryVO selectedRoom;
    private Context context;
    private List<PayInAdvanceBo> payItems = new ArrayList<>();
    /**
     * Request code for the room picker. `onActivityResult` compares against the same literal 1000.
     */
    private final int requestCode = 1000;
    private final String logTag = "PayInAdvanceFragment:";
    private final int[] electricAmounts = new int[]{100, 200, 300, 500, 1000, 2000};
    private final int[] waterAmounts = new int[]{30, 50, 100, 200, 300, 500};
    /**
     * Points at one of the two preset arrays. The grid, `selectedIndex` and the confirm fallback
     * all index into it.
     */
    private int[] currentAmounts = electricAmounts;
    /**
     * Must be set through `setCommunityId` before the fragment builds its data, because
     * `queryRoomList` and the room picker both read it.
     */
    private String communityId;

    @Override
    protected int loadLayResId() {
        return R.layout.fragment_pay_in_advance;
    }

    @Override
    protected void buildConvertView(View contentView, Bundle savedInstanceState) {
        context = getApplicationContext();
        // Binding has to come first, because `shuifei` and `money` are used right after it. Water
        // starts with the gray outline, which matches the default electricity selection.
        ButterKnife.bind(this, contentView);
        shuifei.setBackgroundResource(R.drawable.shape_hollow_gray);
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString().trim();
                Log.i(logTag, "afterTextChanged==" + input);
                // Both branches rebuild all preset cells. The only difference is whether
                // `selectedIndex` keeps its highlight: an empty box shows it, any typed text hides
                // it.
                payItems.clear();
                if (StringUtils.isEmpty(input)) {  //输入内容为空
                    for (int i = 0; i < currentAmounts.length; i++) {
                        payItems.add(new PayInAdvanceBo(currentAmounts[i],selectedIndex == i));
                    }
                    adapter.setData(payItems);
                    adapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < currentAmounts.length; i++) {
                        payItems.add(new PayInAdvanceBo(currentAmounts[i], false));
                    }
                    adapter.setData(payItems);
                    adapter.notifyDataSetChanged();
                }
                // Text without a dot needs no trimming.
                int posDot = input.indexOf(".");
                if (posDot < 0) {
                    return;
                }
                // Limits the input to two decimals by deleting the single extra character. For
                // example, "12.345" has posDot 2 and length 6, and 6 - 2 - 1 = 3 > 2, so index 5
                // is removed to leave "12.34". The delete fires this watcher again on the shorter
                // text.
                if (input.length() - posDot - 1 > 2) {     //小数点后面的位数 大于2 则保留小数点后两位
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });

    }

    @Override
    protected void buildConvertData() {
        // Builds the first grid with the electricity presets and cell 0 highlighted, which matches
        // the default `payAmount` of 100.
        for (int i = 0; i < currentAmounts.length; i++) {
            payItems.add(new PayInAdvanceBo(currentAmounts[i], i == 0));
        }
        adapter = new PayInAdvanceAdapter(context, payItems);
        gridView.setAdapter(adapter);
        // Measured after `setAdapter`, because `adjustGridHeight` does nothing while the grid has
        // no adapter.
        adjustGridHeight(gridView);
        queryRoomList();
    }

    /**
     * Fetches the user's rooms in `communityId` and preselects the first one. A failure, or an
     * empty list, leaves `selectedRoom` null, and `confirm` then refuses to order.
     */
    private void queryRoomList() {
        communityBill.queryMyRoomList(context, communityId, new ActionCallbackListener() {
            @Override
            public void onFailure(int statusCode, String responseBody) {

            }

            @Override
            public void onSuccess(Object t) {
                RoomBean bean = (RoomBean) t;
                onRoomLoaded(bean);
            }

            public void onRoomLoaded(RoomBean bean) {
                if (bean.getList() != null && bean.getList().size() > 0) {
                    selectedRoom = bean.getList().get(0);
                    String roomStr = selectedRoom.getPositionName();
                    roomNo.setText(selectedRoom.getPositionName());
                }
            }
        });
    }

    @Override
    protected void buildListeners() {
        // A tap moves the highlight and sets `payAmount` to that preset. For example, position 2
        // of the water presets gives 100.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                payItems.clear();
                selectedIndex = position;
                for (int i = 0; i < currentAmounts.length; i++) {
                    payAmount = currentAmounts[position];
                    payItems.add(new PayInAdvanceBo(currentAmounts[i], i == position));
                }
                adapter.setData(payItems);
                adapter.notifyDataSetChanged();
                String money2 = money.getText().toString();
                // Clearing the typed amount makes the selected preset the one that applies. It
                // also fires the text watcher, which rebuilds the grid again with the same
                // highlight.
                if (!StringUtils.isEmpty(money2)) {
                    money.setText("");
                }
            }
        });

    }

    /**
     * Sets the grid's height from its items, stepping by three because each row is assumed to hold
     * three cells. It adds up the height of the first cell in each row, then adds the last
     * measured height once more. With six presets, cells 0 and 3 are measured, so the total is h0
     * + h3 + h3.
     */
    public void adjustGridHeight(GridView gridView) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int height = 0;
        for (int i = 0; i < listAdapter.getCount(); i += 3) {
            View listItem = listAdapter.getView(i, null, gridView);
            // Passing 0 for both measure specs asks for the item's natural size without a parent
            // constraint.
            listItem.measure(0, 0); // 计算子项view 的宽高
            height = listItem.getMeasuredHeight();
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        totalHeight += height;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }


    @OnClick({R.id.selectRoom, R.id.dianfei, R.id.shuifei, R.id.confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.selectRoom:
                // Reuses the host activity's extras and adds `communityId` and `requestType` 1 for
                // the picker. The picked room comes back in `onActivityResult` under request code
                // 1000.
                Intent intent = new Intent(context, DeviceMyRoomAct.class);
                Bundle bundle = getActivity().getIntent().getExtras();
                bundle.putString("communityId", communityId);
                bundle.putInt("requestType", 1);
                intent.putExtras(bundle);
                startActivityForResult(intent, requestCode);
                break;
            // Switching fee type restyles both buttons, swaps in the matching presets, and resets
            // the selection to the first cell through `refreshPayItems`.
            case R.id.dianfei:
                dianfei.setTextColor(Color.parseColor("#FF0000"));
                shuifei.setTextColor(Color.parseColor("#000000"));
                dianfei.setBackgroundResource(R.drawable.shape_hollow_red);
                shuifei.setBackgroundResource(R.drawable.shape_hollow_gray);
                feeType = "电费";
                currentAmounts = electricAmounts;
                feeTypeIndex = 0;
                refreshPayItems();
                break;
            case R.id.shuifei:
                shuifei.setTextColor(Color.parseColor("#FF0000"));
                dianfei.setTextColor(Color.parseColor("#000000"));
                shuifei.setBackgroundResource(R.drawable.shape_hollow_red);
                dianfei.setBackgroundResource(R.drawable.shape_hollow_gray);
                feeType = "水费";
                feeTypeIndex = 1;
                currentAmounts = waterAmounts;
                refreshPayItems();
                break;
            case R.id.confirm:
                // An order needs a room, either the one preselected by `queryRoomList` or one
                // chosen in the picker.
                if (selectedRoom == null) {
                    ToastHelper.show(context, "操作失败:请选择房间");
                    return;
                }
                String money2 = money.getText().toString();
                // Typed text takes priority over the grid. Text that does not parse as a number
                // cancels the order with a toast.
                if (!StringUtils.isEmpty(money2)) {
                    try {
                        payAmount = Double.parseDouble(money.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastHelper.show(context, "操作失败:请输入正确的金额");
                        return;
                    }
                } else {
                    payAmount = currentAmounts[selectedIndex];
                }

                // The minimum is 20 for both fee types. For example, 15 is rejected here.
                if (payAmount < 20) {
                    ToastHelper.show(context, "操作失败:金额不能小于20元");
                    return;
                } else if (payAmount < 0) {
                    ToastHelper.show(context, "操作失败:充值金额不能小于0.01元");
                    return;
                }
                // The upper limit is 2000 for electricity (`feeTypeIndex` 0) and 500 for water.
                // For example, a typed 600 passes for electricity and is rejected for water.
                int maxAmount = 500;
                if (feeTypeIndex == 0) {
                    maxAmount = 2000;
                }

                if (payAmount > maxAmount) {
                    ToastHelper.show(context, "操作失败:充值金额不能大于" + maxAmount + "元");
                    return;
                }

                //提交
                new CommunityBill().addOrder(context, selectedRoom.getId(), feeType, payAmount, new ActionCallbackListener() {
                    @Override
                    public void onFailure(int statusCode, String responseBody) {
                        ToastHelper.show(context, responseBody);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        CostBillsBo bo = (CostBillsBo) t;
                        onOrderCreated(bo);
                    }

                    // Passes the new order's id and amount on to the payment screen, together with
                    // the fixed extras `type` 6 and `support` true.
                    public void onOrderCreated(CostBillsBo bo) {
                        Intent intent = new Intent();
                        intent.putExtra("orderId", bo.getId());
                        intent.putExtra("payMoney", bo.getCostMoney());
                        intent.putExtra("type", 6);
                        intent.putExtra("support",true);
                        startActivityForResult(PropertyOrderPayActivity.class, intent, 1);
                    }
                });
                break;
        }
    }

    /**
     * Puts the grid back on the first preset of `currentAmounts` and makes it the amount. The text
     * box is left untouched.
     */
    private void refreshPayItems() {
        payItems.clear();
        selectedIndex = 0;
        for (int i = 0; i < currentAmounts.length; i++) {
            payItems.add(new PayInAdvanceBo(currentAmounts[i], i == 0));
        }
        payAmount = currentAmounts[0];
        adapter.setData(payItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Only a successful result from the room picker replaces `selectedRoom`. Cancelling keeps
        // the previous room.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 1000) {   //选择房间
                    // Expects the picker to return the chosen room as a serializable extra named
                    // "data".
                    selectedRoom = (RoomBean.CommunityHouseQueryVO) data.getSerializableExtra("data");
                    roomNo.setText(selectedRoom.getPositionName());
                }
                break;
            default:
                break;
        }
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }
}
