/*
 * Shows the user's door-lock keys in a list built on BaseListFragment. loadData fetches the keys
 * through AgentWaitActBills and hands them to onDataLoaded, and the adapter reports every touch
 * point into offsetX/offsetY. A tap on an owned key opens LockListActivity with that lock's
 * details. A long press on an owned key shows a popup placed from the last touch point, offering
 * edit (AddLockActivity in edit mode) or delete behind a confirmation dialog; a successful delete
 * reloads the list. Non-owners get a toast for both gestures, and the add button opens
 * AddLockActivity with no extras.
 */
package com.talrarel.kalman.ui.activitys.key.single;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.ui.activitys.key.AddLockActivity;
import com.talrarel.kalman.ui.activitys.key.LockListActivity;
import com.talrarel.kalman.ui.lockuser.SingleKeyAdapter;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.talrarel.kalman.ui.common.dialog.CustomAlertDialog;
import com.talrarel.kalman.ui.common.dialog.KeyLongClickPopup;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;

public class SingleKeyListFragment extends BaseListFragment implements View.OnClickListener {

    /**
     * Both bills are created in the constructor, so they exist before any lifecycle callback can
     * call loadData or the delete action.
     */
    private AgentWaitActBills agentWaitBills;
    private UserBill userBill;

    private Button addButton;
    /**
     * Kept as a field so its own action listener can dismiss it; both actions dismiss it and set
     * it back to null.
     */
    KeyLongClickPopup actionPopup;
    /**
     * Stored as a field because its button listeners are created before it exists and must reach
     * it later to dismiss it.
     */
    CustomAlertDialog confirmDialog;

    /**
     * Last raw screen touch position reported by the adapter, rounded to int. The touch always
     * comes before the long press, so onItemLongClick2 reads the press position from here.
     */
    int offsetX,offsetY;

    public SingleKeyListFragment() {
        userBill = new UserBill();
        agentWaitBills = new AgentWaitActBills();
    }

    @Override protected int loadLayResId() {
        return R.layout.single_key_list_lay;
    }

    /**
     * Runs before buildListeners, which needs addButton to be assigned here first.
     */
    @Override protected void buildConvertView(View convertView, Bundle savedInstanceState) {
        super.buildConvertView(convertView, savedInstanceState);
        addButton = (Button) convertView.findViewById(R.id.btn_add);
        // Sets the image and text shown when the loaded key list is empty.
        setEmptyTip(R.drawable.img_no_key, "您目前没有钥匙,请添加门锁");
    }

    @Override protected void buildListeners() {
        super.buildListeners();
        addButton.setOnClickListener(this);
    }

    @Override protected BaseListAdapter createAdapter() {
        return new SingleKeyAdapter(getFragmentActivity(), new SingleKeyAdapter.OnTouchCallback() {
            // Called by the adapter on each touch of a row, with raw screen coordinates.
            @Override public void onTouchAt(float rawX, float rawY) {
                offsetX = NumberUtil.toInt(rawX);
                offsetY = NumberUtil.toInt(rawY);
            }
        });
    }

    @Override public void loadData() {
        agentWaitBills.queryMyLockList(getApplicationContext(), 100, new ActionCallbackListener<HardAuthKey>() {
            @Override public void onSuccess(HardAuthKey keys) {
                // getList() must return a list that is actually Serializable (an ArrayList, for
                // example), or this cast throws.
                onDataLoaded((Serializable) keys.getList());
            }

            @Override public void onFailure(int errorEvent, String message) {
                // A failure marks the list as failed to load and shows the server's message as a
                // toast.
                showLoadError();
                StringUtils.showToast(getApplicationContext(),message);
            }
        });
    }

    @Override protected void onItemClick2(Object obj) {
        // obj is the item of the clicked row.
        final HardAuthKey.HardInfoFamilyQueryVo vo = (HardAuthKey.HardInfoFamilyQueryVo) obj;
        if (vo.isOwner()) {//拥有业主身份
            String hardEquiId = vo.getHardEquiId();
            // Passes hardEquiId, the name as title, id and hardPwd to LockListActivity as extras.
            Intent it = new Intent();
            it.putExtra("hardEquiId", hardEquiId);
            it.putExtra("title", vo.getName());
            it.putExtra("id", vo.getId());
            it.putExtra("hardPwd", vo.getHardPwd());
            startActivity(LockListActivity.class,it);
        } else {//无权开锁
            StringUtils.showToast(getApplicationContext(), "您不是业主");
        }
    }

    @Override protected void onItemLongClick2(Object obj, final View itemView) {
        final HardAuthKey.HardInfoFamilyQueryVo vo = (HardAuthKey.HardInfoFamilyQueryVo) obj;
        if (vo.isOwner()) {//拥有业主身份
            DisplayMetrics metrics = new DisplayMetrics();
            getFragmentActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int[] location = new int[2];
            // Fills location with the row's x and y on screen; only the y is used, added to the
            // stored touch Y for the popup's vertical position.
            itemView.getLocationOnScreen(location);
            actionPopup = new KeyLongClickPopup(getFragmentActivity(), new KeyLongClickPopup.PopupActionListener() {
                @Override public void onDelete() {
                    // The popup is dismissed and released before the confirmation dialog is built,
                    // so only one of the two is on screen.
                    actionPopup.dismiss();
                    actionPopup = null;
                    confirmDialog = new CustomAlertDialog(getFragmentActivity());
                    confirmDialog.setMessage("确定删除该门锁吗？");
                    confirmDialog.setButton(R.id.submit_butt, "确定", new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            confirmDialog.dismiss();
                            // Deletes by the item's id. On success loadData re-queries the whole
                            // list, so the rows follow the server; on failure only a toast appears
                            // and the list is left as it was.
                            userBill.deleteLock(getApplicationContext(), vo.getId(), new ActionCallbackListener<Void>() {

                                @Override public void onSuccess(Void data) {
                                    loadData();
                                }

                                @Override public void onFailure(int errorEvent, String message) {
                                    StringUtils.showToast(getApplicationContext(),message);
                                }
                            });
                        }
                    }, 0);
                    confirmDialog.setButton(R.id.cancel_butt, "取消", new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if (null != confirmDialog) {
                                confirmDialog.dismiss();
                            }
                        }
                    }, 0);
                }

                @Override public void onEdit() {
                    // Editing opens AddLockActivity with isEdit true and the lock id; the list is
                    // not reloaded from here.
                    actionPopup.dismiss();
                    actionPopup = null;
                    Intent it = new Intent();
                    it.putExtra("isEdit", true);
                    it.putExtra("id", vo.getId());
                    it.putExtra("title","编辑钥匙信息");
                    startActivity(AddLockActivity.class,it);
                }

            });
            actionPopup.showAt(itemView, offsetX, location[1]+offsetY);
        } else {//无权撤销
            StringUtils.showToast(getApplicationContext(), "您不是业主");
        }
    }

    @Override public void onClick(View v) {
        // btn_add is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.btn_add:
                startActivity(AddLockActivity.class);
                break;
        }
    }

}
