/*
 * Shows a non-cancelable update notice as soon as it is constructed. Callers fill in the version
 * and the HTML release notes, wire buttons by resource id, and close it with dismiss().
 */
package com.talrarel.kalman.ui.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talrarel.kalman.R;

public class VersionUpdateDialog {
    AlertDialog dialog;
    Window window;
    Context context;
    private TextView contentText;
    private TextView versionText;

    public VersionUpdateDialog(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context, 3).create();
        dialog.setCancelable(false);
        dialog.show();
        window = dialog.getWindow();
        window.setContentView(R.layout.updata_dialog_lay);
        contentText = (TextView) window.findViewById(R.id.updatecontent_tv_dialog);
        versionText = (TextView) window.findViewById(R.id.version_tv_dialog);
    }

    /**
     * The content is parsed as HTML, so any markup formats the notes instead of appearing as text.
     */
    public void setContent(String content) {
        contentText.setText(Html.fromHtml(content));
    }

    /**
     * A "v" prefix is added, so "2.1.0" displays as "v2.1.0". A value that already starts with "v"
     * would show it twice.
     */
    public void setVersion(String version) {
        versionText.setText("v" + version);
    }

    /**
     * resId must name a Button in updata_dialog_lay. The text, listener and visibility are set
     * together, and hideButton() is the shorthand for making one GONE.
     */
    public void setButton(int resId, String content, View.OnClickListener listener, int visibility) {
        Button button = (Button) window.findViewById(resId);
        button.setText(content);
        button.setOnClickListener(listener);
        button.setVisibility(visibility);
    }

    public void hideButton(int resId) {
        Button button = (Button) window.findViewById(resId);
        button.setVisibility(View.GONE);
    }

    public void setViewVisibility(int resId, int visibility) {
        View view = window.findViewById(resId);
        view.setVisibility(visibility);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
