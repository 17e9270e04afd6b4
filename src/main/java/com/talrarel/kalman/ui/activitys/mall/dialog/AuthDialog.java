/*
 * Shows a centered authorization dialog as soon as it is constructed, and an outside tap does not
 * close it. The auth button runs the callback and then closes the dialog, while the close icon
 * closes it without calling back.
 */
package com.talrarel.kalman.ui.activitys.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.talrarel.kalman.R;

public class AuthDialog {

    private Dialog dialog;

    public AuthDialog(Context context, final AuthCallback callback) {
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window win = dialog.getWindow();
        assert win != null;
        win.setContentView(R.layout.act_dialog_taobao_auth);
        win.setGravity(Gravity.CENTER);

        Button btnAuth = (Button) win.findViewById(R.id.btnAuth);
        btnAuth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A null callback is allowed; the dialog still closes.
                if (callback != null) {
                    callback.onAuthorized();
                }
                dismiss();
            }
        });

        ImageView imgClose = (ImageView) win.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void dismiss() {
        // The guard makes any call after the dialog has closed do nothing.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Implemented by the caller to learn that the user pressed the auth button.
     */
    public interface AuthCallback {

        void onAuthorized();

    }
}
