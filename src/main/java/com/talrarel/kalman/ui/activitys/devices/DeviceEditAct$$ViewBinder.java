/*
 * Wires DeviceEditAct's views to its fields and click handler with ButterKnife. bind looks up each
 * id in the source, casts it to the field's type and stores it on the target, and unbind clears
 * the same eight fields. Three views (img_right, linLocal and btnEdit) all send clicks to the
 * single onViewClicked method, which tells them apart by view id.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class DeviceEditAct$$ViewBinder<T extends DeviceEditAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so every listed view
    // must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = finder.castView(view, R.id.etName, "field 'etName'");
    view = finder.findRequiredView(source, R.id.etWelcome, "field 'etWelcome'");
    target.etWelcome = finder.castView(view, R.id.etWelcome, "field 'etWelcome'");
    view = finder.findRequiredView(source, R.id.etAddress, "field 'etAddress'");
    target.etAddress = finder.castView(view, R.id.etAddress, "field 'etAddress'");
    view = finder.findRequiredView(source, R.id.img_right, "field 'img_right' and method 'onViewClicked'");
    target.img_right = finder.castView(view, R.id.img_right, "field 'img_right'");
    // The debouncing listener drops a click that arrives while an earlier click is still pending,
    // so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.imgLocal, "field 'imgLocal'");
    target.imgLocal = finder.castView(view, R.id.imgLocal, "field 'imgLocal'");
    view = finder.findRequiredView(source, R.id.linLocal, "field 'linLocal' and method 'onViewClicked'");
    target.linLocal = finder.castView(view, R.id.linLocal, "field 'linLocal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvState, "field 'tvState'");
    target.tvState = finder.castView(view, R.id.tvState, "field 'tvState'");
    view = finder.findRequiredView(source, R.id.btnEdit, "field 'btnEdit' and method 'onViewClicked'");
    target.btnEdit = finder.castView(view, R.id.btnEdit, "field 'btnEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Nulls every bound field so the activity no longer holds its views; any use of these fields
   * after this sees null.
   */
  @Override public void unbind(T target) {
    target.etName = null;
    target.etWelcome = null;
    target.etAddress = null;
    target.img_right = null;
    target.imgLocal = null;
    target.linLocal = null;
    target.tvState = null;
    target.btnEdit = null;
  }
}
