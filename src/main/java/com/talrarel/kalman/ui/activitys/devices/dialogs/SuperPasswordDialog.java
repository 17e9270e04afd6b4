/*
 * Wraps a plain Dialog that shows the super-password layout centred on screen; tapping outside it
 * does not close it. The confirm button closes it through dismiss. Both show and dismiss check
 * isShowing first, so a repeated call does nothing.
 */
package com.talrarel.kalman.ui.activitys.devices.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.talrarel.kalman.R;

public class SuperPasswordDialog {
    Dialog dialog;
    Context context;
    public SuperPasswordDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_super_password,null);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The button is looked up through the window, which works only because setContentView has
        // already run.
        Button btnConfirm = (Button) window.findViewById(R.id.btnSure);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        if (dialog != null){
            if (!dialog.isShowing()){
                dialog.show();
            }
        }
    }

    public void dismiss() {
        if (dialog != null){
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }

}
