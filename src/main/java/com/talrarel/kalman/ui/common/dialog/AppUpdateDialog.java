/*
 * Builds an update prompt with release notes rendered from HTML, and forwards clicks on its three
 * buttons to an UpdateDialogListener. It starts in a prompt state, with the notes and button row
 * shown and the download and background rows hidden. The caller moves it to a downloading state by
 * calling updateProgress(), which swaps the visible sections and refreshes the bar and percent
 * text. The constructor does not show the dialog. show() and dismiss() check the current showing
 * state, so repeated calls are harmless.
 */
package com.talrarel.kalman.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrarel.kalman.R;

public class AppUpdateDialog implements View.OnClickListener {
    private Dialog dialog;
    private Window window;
    private UpdateDialogListener listener;
    private View contentView;
    private Context context;
    private LinearLayout downloadLayout;
    private TextView percentText;
    private ProgressBar progressBar;
    private ScrollView scrollView;
    private LinearLayout buttonLayout;
    private LinearLayout backstageLayout;
    private Button backstageButton;
    private TextView versionContentView;
    private View noticeView;

    public AppUpdateDialog(Context context, String versionContent, int type, UpdateDialogListener listener) {
        this.context = context;
        this.listener = listener;
        contentView = View.inflate(context, R.layout.app_update_dialog, null);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch outside the dialog does not close it, so the prompt stays up until a button is
        // used or the caller dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView);
        window = dialog.getWindow();
        Button dismissButton = (Button) window.findViewById(R.id.btn_dismiss);
        Button updateButton = (Button) window.findViewById(R.id.btn_update);
        dismissButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        //下载控件
        downloadLayout = (LinearLayout) window.findViewById(R.id.lin_download);
        percentText = (TextView) window.findViewById(R.id.tv_percent);
        progressBar = (ProgressBar) window.findViewById(R.id.progressBar);
        // The download widgets start hidden; the first updateProgress() call is what reveals them.
        downloadLayout.setVisibility(View.GONE);
        //正常的布局
        scrollView = (ScrollView) window.findViewById(R.id.scrollView);
        buttonLayout = (LinearLayout) window.findViewById(R.id.lin_button);
        backstageLayout = (LinearLayout) window.findViewById(R.id.lin_backstage);
        buttonLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        // The background row belongs to the downloading state, so it is hidden here and shown by
        // updateProgress() together with the progress bar.
        backstageLayout.setVisibility(View.GONE);
        backstageButton = (Button) window.findViewById(R.id.btn_backstage);
        backstageButton.setOnClickListener(this);
        //更新内容
        versionContentView = (TextView) window.findViewById(R.id.tv_versionContent);
        // versionContent is parsed as HTML, so any tags in it are rendered as formatting rather
        // than shown as literal text.
        versionContentView.setText(Html.fromHtml(versionContent));
        noticeView = window.findViewById(R.id.view_nu);
        // With type 3, the notice view and the dismiss button are removed, leaving update as the
        // only choice. Any other type keeps both.
        if (type == 3) {
            noticeView.setVisibility(View.GONE);
            dismissButton.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void updateProgress(int progress) {
        // Each visibility change is made only when the section is not already in its target state.
        // Calling this once per progress tick therefore mostly just updates the bar and text after
        // the first call.
        if (!downloadLayout.isShown()) {
            downloadLayout.setVisibility(View.VISIBLE);
        }
        if (scrollView.isShown()) {
            scrollView.setVisibility(View.GONE);
        }
        if (buttonLayout.isShown()) {
            buttonLayout.setVisibility(View.GONE);
        }
        if (!backstageLayout.isShown()) {
            backstageLayout.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(progress);
        // The label repeats the value as given, so 42 becomes "42%".
        percentText.setText(progress + "%");
    }

    /**
     * Clicks are routed by view id to the matching listener method, so the listener passed to the
     * constructor must be non-null before any button is pressed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dismiss:
                listener.onDismissClick();
                break;
            case R.id.btn_update:
                listener.onUpdateClick();
                break;
            case R.id.btn_backstage:
                listener.onBackstageClick();
                break;
            default:
                break;
        }
    }

    public interface UpdateDialogListener {
        void onDismissClick();

        void onUpdateClick();

        void onBackstageClick();

    }
}
