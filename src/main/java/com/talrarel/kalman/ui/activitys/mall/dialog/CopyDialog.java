/*
 * Offers a keyword as a search in one of three sources. The dialog shows the keyword as its title,
 * and tapping a source opens MallSearchAct with the keyword under "name" and a source code of 1, 2
 * or 3 under "source". Every tap closes the dialog. Every close, whether by a tap, an outside
 * touch or the back key, clears the clipboard through onDismiss.
 */
package com.talrarel.kalman.ui.activitys.mall.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.mall.MallSearchAct;

public class CopyDialog implements DialogInterface.OnDismissListener, View.OnClickListener {
	private Dialog dialog;
	private String keyword;
	private TextView titleView;
	private TextView jdView;
	private TextView taobaoView;
	private TextView pddView;
	/**
	 * Kept to start MallSearchAct and to reach the clipboard service.
	 */
	Context context;

	public CopyDialog(Context context, String keyword) {
		this.keyword = keyword;
		this.context = context;
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window win = dialog.getWindow();
		assert win != null;
		win.setContentView(R.layout.act_mall_copy_dialog);
		win.setGravity(Gravity.CENTER);
		titleView = (TextView) win.findViewById(R.id.tvTitle);
		jdView = (TextView) win.findViewById(R.id.tvJd);
		taobaoView = (TextView) win.findViewById(R.id.tvTaobao);
		pddView =  (TextView) win.findViewById(R.id.tvPdd);

		titleView.setText(keyword);
		jdView.setOnClickListener(this);
		taobaoView.setOnClickListener(this);
		pddView.setOnClickListener(this);
		// Registered last, so from here on every dismissal runs copyToClipboard.
		dialog.setOnDismissListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		// The cases differ only in the source code they send; e.g. tvTaobao sends 2.
		switch (v.getId()) {
			case R.id.tvJd:
				it.putExtra("name", keyword);
				it.putExtra("source", 1);
				it.setClass(context, MallSearchAct.class);
				context.startActivity(it);
				break;
			case R.id.tvTaobao:
				it.putExtra("name", keyword);
				it.putExtra("source", 2);
				it.setClass(context, MallSearchAct.class);
				context.startActivity(it);
				break;
			case R.id.tvPdd:
				it.putExtra("name", keyword);
				it.putExtra("source", 3);
				it.setClass(context, MallSearchAct.class);
				context.startActivity(it);
				break;
			default:
				break;
		}
		// Runs for every clicked view, unmatched ids included, and in turn triggers onDismiss.
		dialog.dismiss();
	}

	/**
	 * When the clipboard service is null the write is skipped, and any exception it throws is only
	 * printed, so dismissal does not fail here.
	 */
	public void copyToClipboard() {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cmb != null) {
			try {
				// Replaces the clipboard contents with empty text
				cmb.setPrimaryClip(ClipData.newPlainText(null, ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		copyToClipboard();
	}
}
