/*
 * Binds DeviceFaceDetailAct's five views by id with ButterKnife and sends clicks on tv_right and
 * btnPay to its onViewClicked, which switches on the view id. unbind clears the same five fields.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class DeviceFaceDetailAct$$ViewBinder<T extends DeviceFaceDetailAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so a missing tv_right reports which
    // binding failed.
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvFailReason, "field 'tvFailReason'");
    target.tvFailReason = finder.castView(view, R.id.tvFailReason, "field 'tvFailReason'");
    view = finder.findRequiredView(source, R.id.listData, "field 'listData'");
    target.listData = finder.castView(view, R.id.listData, "field 'listData'");
    view = finder.findRequiredView(source, R.id.linPay, "field 'linPay'");
    target.linPay = finder.castView(view, R.id.linPay, "field 'linPay'");
    // btnPay uses the same handler as tv_right; onViewClicked tells the two apart by id.
    view = finder.findRequiredView(source, R.id.btnPay, "field 'btnPay' and method 'onViewClicked'");
    target.btnPay = finder.castView(view, R.id.btnPay, "field 'btnPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Each field is null after this, so the activity must not touch them.
   */
  @Override public void unbind(T target) {
    target.tvRight = null;
    target.tvFailReason = null;
    target.listData = null;
    target.linPay = null;
    target.btnPay = null;
  }
}
