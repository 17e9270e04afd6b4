/*
 * Connects the sync-number screen's layout to its activity. bind fills the input field, the commit
 * button and the explain text. Both clickable views get debouncing listeners that pass the view to
 * target.onViewClicked. unbind clears the three fields.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class DeviceSyncNumAct$$ViewBinder<T extends com.talrarel.kalman.ui.activitys.devices.DeviceSyncNumAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etSyncNum, "field 'etSyncNum'");
    target.etSyncNum = finder.castView(view, R.id.etSyncNum, "field 'etSyncNum'");
    // The commit button and the explain text share one handler, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.btnCommit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = finder.castView(view, R.id.btnCommit, "field 'btnCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvExplain, "field 'tvExplain' and method 'onViewClicked'");
    target.tvExplain = finder.castView(view, R.id.tvExplain, "field 'tvExplain'");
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
    target.etSyncNum = null;
    target.btnCommit = null;
    target.tvExplain = null;
  }
}
