/*
 * Wires RegisterActivity's layout to its fields. bind looks up eight views by id and stores each
 * in the matching field. It also gives tvLogin, btnCode and btnRegister debouncing click listeners
 * that all forward to onViewClicked. unbind clears the eight fields again.
 */
package com.talrarel.kalman.ui.activitys.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails with the quoted field description when the id is absent, so every
   * id here must exist in the bound layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvLogin, "field 'tvLogin' and method 'onViewClicked'");
    target.tvLogin = finder.castView(view, R.id.tvLogin, "field 'tvLogin'");
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one is
    // handled, so a double tap sends one request. All three listeners call the same onViewClicked,
    // which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnCode, "field 'btnCode' and method 'onViewClicked'");
    target.btnCode = finder.castView(view, R.id.btnCode, "field 'btnCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These five views get no listener; the activity only reads their text or changes their
    // visibility.
    target.linUserName = finder.castView((View) finder.findRequiredView(source, R.id.linUserName, "field 'linUserName'"), R.id.linUserName, "field 'linUserName'");
    target.etUserName = finder.castView((View) finder.findRequiredView(source, R.id.etUserName, "field 'etUserName'"), R.id.etUserName, "field 'etUserName'");
    target.etCode = finder.castView((View) finder.findRequiredView(source, R.id.etCode, "field 'etCode'"), R.id.etCode, "field 'etCode'");
    target.etPassword1 = finder.castView((View) finder.findRequiredView(source, R.id.etPassword1, "field 'etPassword1'"), R.id.etPassword1, "field 'etPassword1'");
    target.etPassword2 = finder.castView((View) finder.findRequiredView(source, R.id.etPassword2, "field 'etPassword2'"), R.id.etPassword2, "field 'etPassword2'");
    view = finder.findRequiredView(source, R.id.btnRegister, "field 'btnRegister' and method 'onViewClicked'");
    target.btnRegister = finder.castView(view, R.id.btnRegister, "field 'btnRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.tvLogin = null;
    target.btnCode = null;
    target.linUserName = null;
    target.etUserName = null;
    target.etCode = null;
    target.etPassword1 = null;
    target.etPassword2 = null;
    target.btnRegister = null;
  }
}
