/*
 * Shows a full-width bottom dialog containing a password keyboard. When PasswordKeyboard reports a
 * complete entry, the dialog closes and the password is passed to PayPasswordListener. The dialog
 * is shown before its size and custom content are applied.
 */
package com.talrarel.kalman.ui.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.wallet.PasswordKeyboard;

public class PayPasswordDialog {

    private AlertDialog dialog;
    private Window window;
    private TextView messageView;
    private Context context;

    public PayPasswordDialog(Context context, final PayPasswordListener listener) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);

        window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        dialog.show();

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The width and height are applied to the window after show(), making the sheet span the
        // screen width and take only the height its content needs.
        window.setAttributes(params);

        View view = LayoutInflater.from(context).inflate(R.layout.pay_password_dialog, null);
        messageView = (TextView) view.findViewById(R.id.tv_message);
        new PasswordKeyboard(view, new PasswordKeyboard.PasswordListener() {
            @Override
            public void onComplete(String password) {
                // The dialog is closed before the callback, so the listener runs with it already
                // off screen.
                dismiss();
                listener.onPasswordEntered(password);
            }

            @Override
            public void onChanged() {

            }
        });
        // The custom view is placed into the window after show(), replacing the alert's own
        // content.
        window.setContentView(view);
    }

    /**
     * messageView comes from the inflated layout, so a message can be set at any time after
     * construction.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface PayPasswordListener {
        void onPasswordEntered(String password);
    }
}
