/*
 * Connects the fragment's layout views to its fields and routes their clicks. bind looks up each
 * of the five views by id and casts it into the matching field on target. For img_add, imgGuide
 * and tvBuy it also installs a click listener that forwards to onViewClicked. unbind sets the same
 * five fields back to null, so the fragment no longer holds the views.
 */
package com.talrarel.kalman.ui.activitys.home.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

// Generated code from Butter Knife. Do not modify!
public class DevicesFragment$$ViewBinder<T extends com.talrarel.kalman.ui.activitys.home.fragment.DevicesFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is not in the layout, and the description string is used in
    // that failure message.
    view = finder.findRequiredView(source, R.id.img_add, "field 'imgAdd' and method 'onViewClicked'");
    target.imgAdd = finder.castView(view, R.id.img_add, "field 'imgAdd'");
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgGuide, "field 'imgGuide' and method 'onViewClicked'");
    target.imgGuide = finder.castView(view, R.id.imgGuide, "field 'imgGuide'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.linNoData, "field 'linNoData'");
    target.linNoData = finder.castView(view, R.id.linNoData, "field 'linNoData'");
    view = finder.findRequiredView(source, R.id.tvBuy, "field 'tvBuy' and method 'onViewClicked'");
    target.tvBuy = finder.castView(view, R.id.tvBuy, "field 'tvBuy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the bound fields are cleared; the listeners stay on the views themselves.
    target.imgAdd = null;
    target.imgGuide = null;
    target.gridView = null;
    target.linNoData = null;
    target.tvBuy = null;
  }
}
