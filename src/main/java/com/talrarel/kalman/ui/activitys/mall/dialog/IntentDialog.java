/*
 * Shows a transition dialog at construction that an outside tap does not close. It contains a
 * running frame animation, a title and icon chosen by type, and the price with a small currency
 * sign.
 */
package com.talrarel.kalman.ui.activitys.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrarel.kalman.R;

public class IntentDialog {

    private Dialog dialog;
    
    public IntentDialog(Context context, int type, String itemPrice) {
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window win = dialog.getWindow();
        assert win != null;
        win.setContentView(R.layout.act_dialog_mall_intent);
        win.setGravity(Gravity.CENTER);
        
        ImageView imgTop = (ImageView) win.findViewById(R.id.imgTop);
        ImageView imgSource = (ImageView) win.findViewById(R.id.imgSource);
        TextView tvTitle = (TextView) win.findViewById(R.id.tvTitle);
        TextView tvPrice = (TextView) win.findViewById(R.id.tvPrice);
        
        // The top image's background must be an AnimationDrawable, or this cast throws; the
        // animation starts at once and runs while the dialog shows.
        AnimationDrawable drawable = (AnimationDrawable) imgTop.getBackground();
        drawable.start();
        
        // Types 1 to 3 each set their own title and icon; any other type leaves the layout's
        // defaults in place.
        switch (type) {
        case 1:
            tvTitle.setText("正在跳转至京东");
            imgSource.setImageResource(R.drawable.img_mall_intent_jd);
            break;
        case 2:
            tvTitle.setText("正在跳转至淘宝");
            imgSource.setImageResource(R.drawable.img_mall_intent_taobao);
            break;
        case 3:
            tvTitle.setText("正在跳转至拼多多");
            imgSource.setImageResource(R.drawable.img_mall_intent_pdd);
            break;
        }
        
        // itemPrice is inserted into the markup as it is; e.g. "19.90" renders as a small yen
        // sign, a space, then 19.90 in a larger size.
        tvPrice.setText(Html.fromHtml("<font><small>" + "\u00A5" + "</small></font> " + "<font><big>" + itemPrice + "</big></font>"));
    }

    /**
     * Closes the dialog only while it is showing, so a second call does nothing.
     */
    public void dismiss() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
