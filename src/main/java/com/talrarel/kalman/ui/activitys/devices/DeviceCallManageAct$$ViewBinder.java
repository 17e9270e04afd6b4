/*
 * Binds DeviceCallManageAct's position and call-number labels, mobile input and save button to the
 * layout views with matching ids. Save clicks go through a debouncing listener to onViewClicked.
 * Each lookup is required, so a layout missing any of these ids fails at bind time. unbind nulls
 * all four fields.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class DeviceCallManageAct$$ViewBinder<T extends DeviceCallManageAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvPosition, "field 'tvPosition'");
    target.tvPosition = finder.castView(view, R.id.tvPosition, "field 'tvPosition'");
    view = finder.findRequiredView(source, R.id.tvCall, "field 'tvCall'");
    target.tvCall = finder.castView(view, R.id.tvCall, "field 'tvCall'");
    view = finder.findRequiredView(source, R.id.etMobile, "field 'etMobile'");
    target.etMobile = finder.castView(view, R.id.etMobile, "field 'etMobile'");
    view = finder.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = finder.castView(view, R.id.btnSave, "field 'btnSave'");
    // Only the save button gets a listener. The labels and input are bound as fields only, and the
    // clicked view is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvPosition = null;
    target.tvCall = null;
    target.etMobile = null;
    target.btnSave = null;
  }
}
