/*
 * Shows a non-cancelable alert built from the custom_alert layout as soon as it is constructed.
 * Callers then fill in the message, set up buttons by resource id, and must call dismiss() to
 * close it.
 */
package com.talrarel.kalman.ui.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talrarel.kalman.R;

public class CustomAlertDialog {
    AlertDialog dialog;
    Window window;
    Context context;
    TextView messageView;

    public CustomAlertDialog(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context, R.style.MyDialog).create();
        dialog.setCancelable(false);
        dialog.show();
        window = dialog.getWindow();
        window.setContentView(R.layout.custom_alert);
        messageView = (TextView) window.findViewById(R.id.message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * resId must name a TextView, or a subclass such as Button, in the custom_alert layout. The
     * text, click handler and visibility are all applied in this one call.
     */
    public void setButton(int resId, String content, View.OnClickListener listener, int visibility) {
        TextView button = (TextView) window.findViewById(resId);
        button.setText(content);
        button.setOnClickListener(listener);
        button.setVisibility(visibility);
    }

    public void setViewVisibility(int resId, int visibility) {
        View view = window.findViewById(resId);
        view.setVisibility(visibility);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
