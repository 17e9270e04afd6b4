/*
 * Wires the face management layout to its activity. bind looks up the grid, the pay text and the
 * right-hand title text by id, stores each in the target's field, and sends clicks on the last two
 * to the target's single onViewClicked handler. unbind nulls the same three fields so the activity
 * stops holding the views.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class DeviceFaceManageAct$$ViewBinder<T extends DeviceFaceManageAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.tvPay, "field 'tvPay' and method 'onViewClicked'");
    target.tvPay = finder.castView(view, R.id.tvPay, "field 'tvPay'");
    // The debounced listener drops a rapid second tap, so one press on pay opens one screen rather
    // than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.gridView = null;
    target.tvPay = null;
    target.tvRight = null;
  }
}
