/*
 * Connects the QR-share screen's layout to its activity. bind looks up each required view in
 * source and casts it into the matching field of target. The two rows and the create button each
 * get a debouncing listener that passes the clicked view to target.onViewClicked, which tells them
 * apart by id. unbind clears the same six fields, so bind must run before those fields are read.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class DeviceQrCodeShareAct$$ViewBinder<T extends com.talrarel.kalman.ui.activitys.devices.DeviceQrCodeShareAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvCount, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tvCount, "field 'tvCount'");
    // findRequiredView throws when the id is missing from the layout, so the layout must contain
    // every id bound here. The description string names the field and method in that error
    // message.
    view = finder.findRequiredView(source, R.id.linCount, "field 'linCount' and method 'onViewClicked'");
    target.linCount = finder.castView(view, R.id.linCount, "field 'linCount'");
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a double tap does not open two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvPassTime, "field 'tvPassTime'");
    target.tvPassTime = finder.castView(view, R.id.tvPassTime, "field 'tvPassTime'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.linPassTime, "field 'linPassTime' and method 'onViewClicked'");
    target.linPassTime = finder.castView(view, R.id.linPassTime, "field 'linPassTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnCreate, "field 'btnCreate' and method 'onViewClicked'");
    target.btnCreate = finder.castView(view, R.id.btnCreate, "field 'btnCreate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.tvCount = null;
    target.linCount = null;
    target.tvPassTime = null;
    target.tvDate = null;
    target.linPassTime = null;
    target.btnCreate = null;
  }
}
