/*
 * Connects the password-detail screen's layout views to the activity's fields and its click
 * handler. bind looks up thirteen views by id in the given source and casts each one to its
 * field's type. It also wires six of them to the single onViewClicked method, which then branches
 * on the view id. unbind clears the same thirteen fields, so code that runs afterwards sees null
 * views. bind must run before the activity touches any of these fields.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class DevicePwdManageDetailAct$$ViewBinder<T extends DevicePwdManageDetailAct> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when the layout lacks the id, and the quoted description only feeds
   * that error message. If a field or handler is renamed, keep the string in step with the id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvPassword, "field 'tvPassword'");
    target.tvPassword = finder.castView(view, R.id.tvPassword, "field 'tvPassword'");
    view = finder.findRequiredView(source, R.id.tvEndTime, "field 'tvEndTime'");
    target.tvEndTime = finder.castView(view, R.id.tvEndTime, "field 'tvEndTime'");
    view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = finder.castView(view, R.id.etName, "field 'etName'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.relayAddTime, "field 'relayAddTime' and method 'onViewClicked'");
    target.relayAddTime = finder.castView(view, R.id.relayAddTime, "field 'relayAddTime'");
    // Each clickable view gets its own debouncing listener, but all of them forward to the same
    // onViewClicked. That method tells the views apart by view.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = finder.castView(view, R.id.btnSave, "field 'btnSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnUse, "field 'btnUse' and method 'onViewClicked'");
    target.btnUse = finder.castView(view, R.id.btnUse, "field 'btnUse'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.linPassTime, "field 'linPassTime' and method 'onViewClicked'");
    target.linPassTime = finder.castView(view, R.id.linPassTime, "field 'linPassTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    // view_f is declared as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.view_f, "field 'view_f'");
    target.view_f = view;
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tvUse, "field 'tvUse'");
    target.tvUse = finder.castView(view, R.id.tvUse, "field 'tvUse'");
    view = finder.findRequiredView(source, R.id.img_right, "field 'img_right' and method 'onViewClicked'");
    target.img_right = finder.castView(view, R.id.img_right, "field 'img_right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_pause, "field 'bt_pause' and method 'onViewClicked'");
    target.bt_pause = finder.castView(view, R.id.bt_pause, "field 'bt_pause'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Runs from the activity's onDestroy. The recycle callback there checks tvUse for null to detect
   * that this has happened.
   */
  @Override public void unbind(T target) {
    target.tvPassword = null;
    target.tvEndTime = null;
    target.etName = null;
    target.tvDate = null;
    target.relayAddTime = null;
    target.btnSave = null;
    target.btnUse = null;
    target.linPassTime = null;
    target.view_f = null;
    target.tvTime = null;
    target.tvUse = null;
    target.img_right = null;
    target.bt_pause = null;
  }
}
