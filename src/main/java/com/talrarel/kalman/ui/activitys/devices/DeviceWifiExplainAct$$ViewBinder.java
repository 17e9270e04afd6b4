/*
 * Connects the Wi-Fi explanation layout to its activity. bind fills tvWifi and btnNext and gives
 * each a debouncing listener that passes the clicked view to target.onViewClicked. unbind clears
 * both fields.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class DeviceWifiExplainAct$$ViewBinder<T extends com.talrarel.kalman.ui.activitys.devices.DeviceWifiExplainAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // tvWifi is clickable as well as a field, because the activity uses it as a toggle.
    view = finder.findRequiredView(source, R.id.tvWifi, "field 'tvWifi' and method 'onViewClicked'");
    target.tvWifi = finder.castView(view, R.id.tvWifi, "field 'tvWifi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = finder.castView(view, R.id.btnNext, "field 'btnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.tvWifi = null;
    target.btnNext = null;
  }
}
