/*
 * ButterKnife binder for FaceCostAct: bind looks up each annotated view in source by id and
 * assigns it to the matching package-visible field, and unbind clears those fields. The three
 * clickable views, tv_right, tvPay and tvAll, get a DebouncingOnClickListener that forwards to
 * target.onViewClicked, which picks its action by view id. findRequiredView fails when an id is
 * missing from the layout, so the inflated layout must contain all six ids.
 */
package com.talrarel.kalman.ui.activitys.community;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class FaceCostAct$$ViewBinder<T extends FaceCostAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used only in the failure message when this view is missing.
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tvRoomName, "field 'tvRoomName'");
    target.tvRoomName = finder.castView(view, R.id.tvRoomName, "field 'tvRoomName'");
    view = finder.findRequiredView(source, R.id.tvTotal, "field 'tvTotal'");
    target.tvTotal = finder.castView(view, R.id.tvTotal, "field 'tvTotal'");
    view = finder.findRequiredView(source, R.id.tvPay, "field 'tvPay' and method 'onViewClicked'");
    target.tvPay = finder.castView(view, R.id.tvPay, "field 'tvPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tvAll, "field 'tvAll' and method 'onViewClicked'");
    target.tvAll = finder.castView(view, R.id.tvAll, "field 'tvAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    // Nulls every bound field so the activity no longer holds references to the views.
    target.tvRight = null;
    target.tvRoomName = null;
    target.tvTotal = null;
    target.tvPay = null;
    target.tvAll = null;
    target.listView = null;
  }
}
