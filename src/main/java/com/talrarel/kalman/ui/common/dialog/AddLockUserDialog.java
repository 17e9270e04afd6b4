/*
 * Shows a centered, cancelable dialog for entering a phone number and toggling an owner flag, then
 * hands both values to the caller's listener when the add button is pressed. The constructor shows
 * the dialog right away, before the layout is placed in its window, so a caller only needs to keep
 * the instance in order to call dismiss().
 */
package com.talrarel.kalman.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrarel.kalman.R;

public class AddLockUserDialog {

    private Dialog dialog;
    private Window window;
    private EditText phoneEdit; //手机号码
    private Button addButton;
    TextView ownerView;
    OnConfirmListener listener;

    public AddLockUserDialog(Context context, final OnConfirmListener callback) {
        listener = callback;
        dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.show();
        window = dialog.getWindow();
        assert window != null;
        window.setContentView(R.layout.add_lock_user_dialog);
        window.setGravity(Gravity.CENTER);
        phoneEdit = (EditText) window.findViewById(R.id.et_phone);
        addButton = (Button) window.findViewById(R.id.btn_add);
        ownerView = (TextView) window.findViewById(R.id.tvOwner);
        // The owner view's selected state acts as the checkbox: each tap flips it, and its value
        // at confirm time becomes the isAdmin argument.
        ownerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ownerView.isSelected()) {
                    ownerView.setSelected(false);
                } else {
                    ownerView.setSelected(true);
                }
            }
        });

        // Confirming does not close the dialog. The listener gets the raw text, which is an empty
        // string if nothing was typed, and must call dismiss() itself.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm(phoneEdit.getText().toString(), ownerView.isSelected());
                }
            }
        });
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    public interface OnConfirmListener {
        void onConfirm(String codeNum, boolean isAdmin);
    }
}
