/*
 * Builds and immediately shows a centered, non-cancelable-by-outside-touch dialog with a progress
 * bar and message, and lets the caller query or end it. Creating an instance is enough to display
 * it, so callers only need to keep the reference to dismiss it later.
 */
package com.misavan.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.misavan.sdk.R;
import com.misavan.sdk.util.StringUtils;

public class LoadingDialog {
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView messageView;

    public LoadingDialog(Context context, String message) {
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        assert window != null;
        // The content view is set on the dialog's window after show(), so the progress bar and
        // message views are looked up only after this point.
        window.setContentView(R.layout.progress_dialog_lay);
        window.setGravity(Gravity.CENTER);
        progressBar = (ProgressBar) window.findViewById(R.id.progressBar);
        messageView = (TextView) window.findViewById(R.id.tvMessage);
        // An empty or null message leaves whatever text the layout already holds.
        if (!StringUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
