/*
 * ButterKnife view binder for InvitingAct. bind finds the three share buttons, stores each one in
 * InvitingAct's matching field, and sends their clicks through a debounced listener to
 * onViewClicked; unbind clears the three fields. If the layout lacks any of these ids, bind fails
 * with that field's description.
 */
package com.talrarel.kalman.ui.activitys.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class InvitingAct$$ViewBinder<T extends InvitingAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnWeChat, "field 'btnWeChat' and method 'onViewClicked'");
    target.btnWeChat = finder.castView(view, R.id.btnWeChat, "field 'btnWeChat'");
    // The debounced listener drops a second click that arrives before the first has been handled,
    // so a single tap starts a single share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.btnMoments, "field 'btnMoments' and method 'onViewClicked'");
    target.btnMoments = finder.castView(view, R.id.btnMoments, "field 'btnMoments'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.btnQQ, "field 'btnQQ' and method 'onViewClicked'");
    target.btnQQ = finder.castView(view, R.id.btnQQ, "field 'btnQQ'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields releases the activity's references to the views; the listeners stay
    // attached to the views.
    target.btnWeChat = null;
    target.btnMoments = null;
    target.btnQQ = null;
  }
}
