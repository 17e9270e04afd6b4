/*
 * Binds the share-result screen's views to the activity's fields and routes its clickable views to
 * the activity's single click handler. bind looks each id up in the source and casts it to the
 * field's declared type, and unbind later clears the same thirteen fields. The activity triggers
 * this binder by calling ButterKnife.bind in initViews, before any of these fields are read.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class DevicePwdShareResultAct$$ViewBinder<T extends DevicePwdShareResultAct> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws an exception that names the description string when an id is absent
   * from the layout, so every id here must exist in the activity's layout. Where a listener is
   * also attached, the string mentions the click method as well.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvPwdState, "field 'tvPwdState'");
    target.tvPwdState = finder.castView(view, R.id.tvPwdState, "field 'tvPwdState'");
    view = finder.findRequiredView(source, R.id.tvPassword, "field 'tvPassword'");
    target.tvPassword = finder.castView(view, R.id.tvPassword, "field 'tvPassword'");
    view = finder.findRequiredView(source, R.id.tvPassword1, "field 'tvPassword1'");
    target.tvPassword1 = finder.castView(view, R.id.tvPassword1, "field 'tvPassword1'");
    view = finder.findRequiredView(source, R.id.tvTime1, "field 'tvTime1'");
    target.tvTime1 = finder.castView(view, R.id.tvTime1, "field 'tvTime1'");
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tvWelcome, "field 'tvWelcome'");
    target.tvWelcome = finder.castView(view, R.id.tvWelcome, "field 'tvWelcome'");
    view = finder.findRequiredView(source, R.id.tvAddress, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tvAddress, "field 'tvAddress'");
    // Five views share onViewClicked: this one and the WeChat, QQ, message and copy buttons. The
    // handler tells them apart by view id, and the debouncing listener drops a click that arrives
    // right after another.
    view = finder.findRequiredView(source, R.id.tvPwdUse, "field 'tvPwdUse' and method 'onViewClicked'");
    target.tvPwdUse = finder.castView(view, R.id.tvPwdUse, "field 'tvPwdUse'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_weChat, "field 'btnWeChat' and method 'onViewClicked'");
    target.btnWeChat = finder.castView(view, R.id.btn_weChat, "field 'btnWeChat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_qq, "field 'btnQq' and method 'onViewClicked'");
    target.btnQq = finder.castView(view, R.id.btn_qq, "field 'btnQq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_message, "field 'btnMessage' and method 'onViewClicked'");
    target.btnMessage = finder.castView(view, R.id.btn_message, "field 'btnMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnCopy, "field 'btnCopy' and method 'onViewClicked'");
    target.btnCopy = finder.castView(view, R.id.btnCopy, "field 'btnCopy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The field name differs from the id: the ad container id is bound to relativeLayou, which the
    // ad callbacks fill and clear.
    view = finder.findRequiredView(source, R.id.mSplashContainer, "field 'relativeLayou'");
    target.relativeLayou = finder.castView(view, R.id.mSplashContainer, "field 'relativeLayou'");
  }

  /**
   * Only the field references are cleared here; the click listeners stay attached to the views and
   * still point at the target.
   */
  @Override public void unbind(T target) {
    target.tvPwdState = null;
    target.tvPassword = null;
    target.tvPassword1 = null;
    target.tvTime1 = null;
    target.tvTime = null;
    target.tvWelcome = null;
    target.tvAddress = null;
    target.tvPwdUse = null;
    target.btnWeChat = null;
    target.btnQq = null;
    target.btnMessage = null;
    target.btnCopy = null;
    target.relativeLayou = null;
  }
}
