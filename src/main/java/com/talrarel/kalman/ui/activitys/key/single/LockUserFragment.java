/*
 * Lists the users of one lock and lets the lock's owner add or remove them. The lock id and the
 * owner flag come from the arguments. The owner flag both shows or hides the add button and is
 * passed to LockUserAdapter, which reports deletions back through onDelete. Both adding and
 * deleting reload the list after the server accepts the change; on failure only a toast is shown.
 */
package com.talrarel.kalman.ui.activitys.key.single;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.LockInfo;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.talrarel.kalman.ui.common.dialog.AddLockUserDialog;
import com.talrarel.kalman.ui.lockuser.LockUserAdapter;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;

/**
 * Users of one lock (arguments id, isOwner). The owner may add a user and delete
 * managers and members.
 */
public class LockUserFragment extends BaseListFragment implements LockUserAdapter.OnDeleteListener, View.OnClickListener {
    private UserBill userBill = new UserBill();
    private String hardId;
    private boolean owner;
    /**
     * Kept in a field so the add-success callback can dismiss the dialog that started the request.
     */
    private AddLockUserDialog addDialog;

    @Override
    protected int loadLayResId() {
        return R.layout.single_key_list_lay;
    }

    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        // With no arguments, hardId stays null and owner false, so the add button is hidden.
        if (getArguments() != null) {
            hardId = getArguments().getString("id", "");
            owner = getArguments().getBoolean("isOwner", false);
        }
        super.buildConvertView(view, savedInstanceState);
        Button addButton = (Button) view.findViewById(R.id.btn_add);
        addButton.setVisibility(owner ? View.VISIBLE : View.GONE);
        addButton.setOnClickListener(this);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new LockUserAdapter(getFragmentActivity(), this, owner);
    }

    @Override
    public void loadData() {
        // This query uses getPageNo() minus one as the page, not getStart().
        userBill.queryLockUser(getApplicationContext(), getPageNo() - 1, getPageSize(), hardId, new ActionCallbackListener<LockInfo>() {
            @Override
            public void onSuccess(LockInfo data) {
                // A null response is passed on as a null list, not as an empty one.
                onDataLoaded(data == null ? null : (Serializable) data.getList());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                showLoadError();
                StringUtils.showToast(getApplicationContext(), message);
            }
        });
    }

    @Override
    public void onDelete(LockInfo.LockInfoBo user) {
        userBill.deleteLockUser(getApplicationContext(), user.getId(), new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                // The whole list is reloaded after a delete, not just the removed row.
                reload();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                StringUtils.showToast(getApplicationContext(), message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        addDialog = new AddLockUserDialog(getFragmentActivity(), new AddLockUserDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String mobile, boolean isAdmin) {
                // An empty mobile number returns without a request and leaves the dialog as it is.
                if (StringUtils.isEmpty(mobile)) {
                    return;
                }
                // The admin choice is sent as 1 for admin and 0 for an ordinary user. The dialog
                // closes only on success, so after a failure the user can correct the input and
                // try again.
                userBill.addLockUser(getApplicationContext(), hardId, mobile, isAdmin ? 1 : 0, new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        addDialog.dismiss();
                        reload();
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        StringUtils.showToast(getApplicationContext(), message);
                    }
                });
            }
        });
    }
}
