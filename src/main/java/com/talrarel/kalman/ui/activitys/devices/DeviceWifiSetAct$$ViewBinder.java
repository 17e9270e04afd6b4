/*
 * Binds the Wi-Fi setup screen's seven views to the fields of a DeviceWifiSetAct. bind looks up
 * each view by id in the source, casts it to the field's type and assigns it. Five of the views
 * also get a click listener that forwards to the activity's single onViewClicked method. unbind
 * later clears all seven fields.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class DeviceWifiSetAct$$ViewBinder<T extends DeviceWifiSetAct> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted description if the layout lacks that id. Each
   * castView converts the found view to the type of the field it is assigned to.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvWifiName, "field 'tvWifiName'");
    target.tvWifiName = finder.castView(view, R.id.tvWifiName, "field 'tvWifiName'");
    view = finder.findRequiredView(source, R.id.tvUserOther, "field 'tvUserOther' and method 'onViewClicked'");
    target.tvUserOther = finder.castView(view, R.id.tvUserOther, "field 'tvUserOther'");
    // ButterKnife's debouncing listener drops a click that comes while an earlier click is still
    // being handled, so a quick double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tvPassword, "field 'tvPassword' and method 'onViewClicked'");
    target.tvPassword = finder.castView(view, R.id.tvPassword, "field 'tvPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.etPassword, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.etPassword, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.btnCommit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = finder.castView(view, R.id.btnCommit, "field 'btnCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.linWifiName, "field 'linWifiName' and method 'onViewClicked'");
    target.linWifiName = finder.castView(view, R.id.linWifiName, "field 'linWifiName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.imgShowPassword, "field 'imgShowPassword' and method 'onViewClicked'");
    target.imgShowPassword = finder.castView(view, R.id.imgShowPassword, "field 'imgShowPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Only the field references are cleared here. The click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.tvWifiName = null;
    target.tvUserOther = null;
    target.tvPassword = null;
    target.etPassword = null;
    target.btnCommit = null;
    target.linWifiName = null;
    target.imgShowPassword = null;
  }
}
