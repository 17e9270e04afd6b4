/*
 * Connects LoginMainActivity's two buttons to their fields and routes both clicks to
 * onViewClicked. bind looks up each id as a required view, casts it into the matching field and
 * attaches a debouncing click listener, which filters rapid repeat taps. unbind clears both
 * fields.
 */
package com.talrarel.kalman.ui.activitys.init;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class LoginMainActivity$$ViewBinder<T extends com.talrarel.kalman.ui.activitys.init.LoginMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The message names the field and method that need this view, for the error raised when
    // bt_login is absent.
    view = finder.findRequiredView(source, R.id.bt_login, "field 'btLogin' and method 'onViewClicked'");
    target.btLogin = finder.castView(view, R.id.bt_login, "field 'btLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_register, "field 'btRegister' and method 'onViewClicked'");
    target.btRegister = finder.castView(view, R.id.bt_register, "field 'btRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.btLogin = null;
    target.btRegister = null;
  }
}
