/*
 * Binds each annotated field of the activity to its view in the inflated layout. It routes taps on
 * seven of those views to one shared handler, and unbind clears the fields again. bind must run
 * before the activity touches any field, and unbind drops the view references so they are not kept
 * after the layout is gone.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class DevicePwdShareAct$$ViewBinder<T extends DevicePwdShareAct> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks each id up in source with findRequiredView, which fails with the quoted description if
   * the layout lacks that id, then casts the view to the field's type. The description strings
   * only feed that error message.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tvTime1, "field 'tvTime1' and method 'onViewClicked'");
    target.tvTime1 = finder.castView(view, R.id.tvTime1, "field 'tvTime1'");
    // DebouncingOnClickListener swallows rapid repeat clicks, so a quick double tap does not run
    // onViewClicked twice. Every listener calls the same handler, which tells the views apart by
    // id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tvTime2, "field 'tvTime2' and method 'onViewClicked'");
    target.tvTime2 = finder.castView(view, R.id.tvTime2, "field 'tvTime2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tvTime3, "field 'tvTime3' and method 'onViewClicked'");
    target.tvTime3 = finder.castView(view, R.id.tvTime3, "field 'tvTime3'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.linPassTime, "field 'linPassTime' and method 'onViewClicked'");
    target.linPassTime = finder.castView(view, R.id.linPassTime, "field 'linPassTime'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    // Stored as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.view_f, "field 'view_f'");
    target.view_f = view;
    view = finder.findRequiredView(source, R.id.btnCreate, "field 'btnCreate' and method 'onViewClicked'");
    target.btnCreate = finder.castView(view, R.id.btnCreate, "field 'btnCreate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.lin_date, "field 'linDate' and method 'onViewClicked'");
    target.linDate = finder.castView(view, R.id.lin_date, "field 'linDate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.linOtherTimes, "field 'linOtherTimes'");
    target.linOtherTimes = finder.castView(view, R.id.linOtherTimes, "field 'linOtherTimes'");
    view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = finder.castView(view, R.id.etName, "field 'etName'");
    view = finder.findRequiredView(source, R.id.tvOwner, "field 'tvOwner' and method 'onViewClicked'");
    target.tvOwner = finder.castView(view, R.id.tvOwner, "field 'tvOwner'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Nulls every field that bind set; the click listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.tvTime = null;
    target.tvDate = null;
    target.tvTime1 = null;
    target.tvTime2 = null;
    target.tvTime3 = null;
    target.linPassTime = null;
    target.view_f = null;
    target.btnCreate = null;
    target.linDate = null;
    target.linOtherTimes = null;
    target.etName = null;
    target.tvOwner = null;
  }
}
