/*
 * Shows a full-width bottom sheet of blood type options. Tapping an option reports that option's
 * displayed text to a BloodTypeListener and closes the sheet. The cancel button closes it without
 * any callback. The dialog is shown from the constructor, and the window's layout and width are
 * set after show().
 */
package com.talrarel.kalman.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talrarel.kalman.R;

public class BloodTypeDialog implements View.OnClickListener {
    Dialog dialog;
    Window window;
    BloodTypeListener listener;

    TextView typeAView, typeBView, typeAbView, typeOView, typeOtherView;
    Button cancelButton;

    public BloodTypeDialog(Context context, BloodTypeListener listener) {
        this.listener = listener;
        dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.show();
        window = dialog.getWindow();
        window.setContentView(R.layout.bloodtype_dialog);
        window.setGravity(Gravity.BOTTOM);
        // Setting the window attributes' width to MATCH_PARENT makes the sheet span the full
        // screen width along the bottom edge.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        typeAView = (TextView) window.findViewById(R.id.tv_a);
        typeBView = (TextView) window.findViewById(R.id.tv_b);
        typeAbView = (TextView) window.findViewById(R.id.tv_ab);
        typeOView = (TextView) window.findViewById(R.id.tv_o);
        typeOtherView = (TextView) window.findViewById(R.id.tv_other);
        cancelButton = (Button) window.findViewById(R.id.btn_dismiss);
        typeAView.setOnClickListener(this);
        typeBView.setOnClickListener(this);
        typeAbView.setOnClickListener(this);
        typeOView.setOnClickListener(this);
        typeOtherView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * The value sent to the listener is the text of the tapped view as defined in the layout
     * resource, so changing those labels changes what callers receive. Each option reports first
     * and dismisses second, so the listener runs while the sheet is still on screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_a:
                listener.onTypeSelected(typeAView.getText().toString());
                dialog.dismiss();
                break;
            case R.id.tv_b:
                listener.onTypeSelected(typeBView.getText().toString());
                dialog.dismiss();
                break;
            case R.id.tv_ab:
                listener.onTypeSelected(typeAbView.getText().toString());
                dialog.dismiss();
                break;
            case R.id.tv_o:
                listener.onTypeSelected(typeOView.getText().toString());
                dialog.dismiss();
                break;
            case R.id.tv_other:
                listener.onTypeSelected(typeOtherView.getText().toString());
                dialog.dismiss();
                break;
            // Cancel only dismisses. Back press and outside taps also close the dialog silently,
            // since it was made cancelable, and none of these reach the listener.
            case R.id.btn_dismiss:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    public interface BloodTypeListener {
        void onTypeSelected(String bloodType);
    }
}
