/*
 * Shows a centered spinner dialog with an optional message as soon as it is built. showResult()
 * turns it into a message-only box that closes itself after five seconds. Touches outside the
 * dialog do not close it.
 */
package com.talrarel.kalman.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.misavan.sdk.util.StringUtils;

public class ProgressDialog {
    private Dialog dialog;
    private TextView messageView;
    private ProgressBar progressBar;

    public ProgressDialog(Context context) {
        this(context, null);
    }

    public ProgressDialog(Context context, String message) {
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Window window = dialog.getWindow();
        assert window != null;
        window.setContentView(R.layout.progress_dialog_lay);
        window.setGravity(Gravity.CENTER);
        progressBar = (ProgressBar) window.findViewById(R.id.progressBar);
        messageView = (TextView) window.findViewById(R.id.tvMessage);
        // A null or empty message keeps the layout's default text.
        if (!StringUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * The spinner is hidden and the message replaced in place. The Handler binds to the calling
     * thread's Looper, so this must be called from a thread that has one, normally the UI thread.
     * The 5000 ms timer still runs if the dialog was dismissed earlier.
     */
    public void showResult(String message) {
        progressBar.setVisibility(View.GONE);
        messageView.setText(message);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 5000);
    }
}
