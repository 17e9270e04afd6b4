/*
 * Shows a small popup with edit and delete actions and forwards each tap to a PopupActionListener.
 * The constructor only configures the popup and showAt() displays it. Tapping an action does not
 * close the popup, so the listener or caller must call dismiss().
 */
package com.talrarel.kalman.ui.common.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrarel.kalman.R;

public class KeyLongClickPopup {
    PopupWindow popupWindow;

    public KeyLongClickPopup(Activity activity, final PopupActionListener listener) {
        popupWindow = new PopupWindow(activity);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.single_key_long_click_lay, null);
        TextView editView = (TextView) view.findViewById(R.id.tv_edit);
        TextView deleteView = (TextView) view.findViewById(R.id.tv_delete);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; in that case the taps are simply ignored.
                if (listener != null) {
                    listener.onEdit();
                }
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });

        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.update();
    }

    /**
     * With Gravity.NO_GRAVITY, leftMargin and topMargin are absolute window coordinates. For
     * example, (100, 300) puts the popup's top-left corner 100px right and 300px down. The view
     * argument only supplies the window to attach to.
     */
    public void showAt(View view, int leftMargin, int topMargin) {
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, leftMargin, topMargin);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public interface PopupActionListener {
        void onEdit();

        void onDelete();
    }
}
