/*
 * Binds DeviceBindExplainAct's next button and step image to the layout views with matching ids.
 * Next-button clicks go through a debouncing listener to onViewClicked. Both lookups are required,
 * and unbind sets both fields back to null.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class DeviceBindExplainAct$$ViewBinder<T extends DeviceBindExplainAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = finder.castView(view, R.id.btnNext, "field 'btnNext'");
    // The handler takes no argument, so the clicked view is dropped here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.imgStep, "field 'imgStep'");
    target.imgStep = finder.castView(view, R.id.imgStep, "field 'imgStep'");
  }

  @Override
  public void unbind(T target) {
    target.btnNext = null;
    target.imgStep = null;
  }
}
