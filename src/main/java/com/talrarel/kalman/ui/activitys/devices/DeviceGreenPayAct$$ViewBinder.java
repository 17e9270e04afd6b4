/*
 * Connects the upgrade payment layout to its activity. bind finds eight views by id and casts each
 * into the matching field of the target. The two payment rows and the two buttons get debounced
 * listeners that all call the target's one onViewClicked, which tells them apart by view id. The
 * amount texts and check icons are stored in fields only. unbind nulls all eight fields, which is
 * why the activity's balance callback checks tvWalletMoney for null.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class DeviceGreenPayAct$$ViewBinder<T extends DeviceGreenPayAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout lacks the id, so the layout must contain every view
    // listed here.
    view = finder.findRequiredView(source, R.id.linWalletPay, "field 'linWalletPay' and method 'onViewClicked'");
    target.linWalletPay = finder.castView(view, R.id.linWalletPay, "field 'linWalletPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.linAliPay, "field 'linAliPay' and method 'onViewClicked'");
    target.linAliPay = finder.castView(view, R.id.linAliPay, "field 'linAliPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvMoney, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tvMoney, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.tvWalletMoney, "field 'tvWalletMoney'");
    target.tvWalletMoney = finder.castView(view, R.id.tvWalletMoney, "field 'tvWalletMoney'");
    view = finder.findRequiredView(source, R.id.btnDismiss, "field 'btnDismiss' and method 'onViewClicked'");
    target.btnDismiss = finder.castView(view, R.id.btnDismiss, "field 'btnDismiss'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnPay, "field 'btnPay' and method 'onViewClicked'");
    target.btnPay = finder.castView(view, R.id.btnPay, "field 'btnPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgCheckWallet, "field 'imgCheckWallet'");
    target.imgCheckWallet = finder.castView(view, R.id.imgCheckWallet, "field 'imgCheckWallet'");
    view = finder.findRequiredView(source, R.id.imgCheckAli, "field 'imgCheckAli'");
    target.imgCheckAli = finder.castView(view, R.id.imgCheckAli, "field 'imgCheckAli'");
  }

  /**
   * Reached through ButterKnife.unbind in the activity's onDestroy. After it runs, a network
   * callback that arrives late sees null view fields.
   */
  @Override public void unbind(T target) {
    target.linWalletPay = null;
    target.linAliPay = null;
    target.tvMoney = null;
    target.tvWalletMoney = null;
    target.btnDismiss = null;
    target.btnPay = null;
    target.imgCheckWallet = null;
    target.imgCheckAli = null;
  }
}
