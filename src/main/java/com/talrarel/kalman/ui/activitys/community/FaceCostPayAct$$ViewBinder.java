/*
 * Binds the views of FaceCostPayAct's layout to the activity's fields and sets up their clicks.
 * bind finds each required view in the source, casts it into the matching field of the target, and
 * gives the three payment rows and the pay button a listener that forwards to
 * target.onViewClicked. unbind sets every field that bind assigned back to null.
 */
package com.talrarel.kalman.ui.activitys.community;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class FaceCostPayAct$$ViewBinder<T extends FaceCostPayAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. The text passed with each call names the field, and
    // the handler where there is one, so the finder can say which binding failed if a view is
    // missing or has the wrong type.
    View view;
    view = finder.findRequiredView(source, R.id.tvMoney, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tvMoney, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tvWalletMoney, "field 'tvWalletMoney'");
    target.tvWalletMoney = finder.castView(view, R.id.tvWalletMoney, "field 'tvWalletMoney'");
    view = finder.findRequiredView(source, R.id.linWalletPay, "field 'linWalletPay' and method 'onViewClicked'");
    target.linWalletPay = finder.castView(view, R.id.linWalletPay, "field 'linWalletPay'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a quick double tap runs onViewClicked once. All four listeners share that one
    // handler, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.linWeChatPay, "field 'linWeChatPay' and method 'onViewClicked'");
    target.linWeChatPay = finder.castView(view, R.id.linWeChatPay, "field 'linWeChatPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.linAliPay, "field 'linAliPay' and method 'onViewClicked'");
    target.linAliPay = finder.castView(view, R.id.linAliPay, "field 'linAliPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnPay, "field 'btnPay' and method 'onViewClicked'");
    target.btnPay = finder.castView(view, R.id.btnPay, "field 'btnPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * ButterKnife.unbind in FaceCostPayAct.onDestroy lands here. Nulling the fields stops the
   * activity from holding on to views after it is destroyed. The click listeners set on the views
   * are left in place.
   */
  @Override
  public void unbind(T target) {
    target.tvMoney = null;
    target.tvTime = null;
    target.tvWalletMoney = null;
    target.linWalletPay = null;
    target.linWeChatPay = null;
    target.linAliPay = null;
    target.btnPay = null;
  }
}
