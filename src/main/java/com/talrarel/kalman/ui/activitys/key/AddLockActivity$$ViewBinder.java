/*
 * Connects AddLockActivity's annotated fields to the views in its layout and routes taps on the
 * three buttons to onViewClicked. bind finds each required view by id, casts it into the matching
 * field and, for the buttons, attaches a click listener. unbind clears all four fields.
 */
package com.talrarel.kalman.ui.activitys.key;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class AddLockActivity$$ViewBinder<T extends AddLockActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so the error names the field or method that needed it.
    view = finder.findRequiredView(source, R.id.imgBackGround, "field 'imgBackGround'");
    target.imgBackGround = finder.castView(view, R.id.imgBackGround, "field 'imgBackGround'");
    view = finder.findRequiredView(source, R.id.btnInput, "field 'btnInput' and method 'onViewClicked'");
    target.btnInput = finder.castView(view, R.id.btnInput, "field 'btnInput'");
    // DebouncingOnClickListener ignores rapid repeat taps before calling doClick, so one press
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The QR and finish buttons share the same handler as the input button; onViewClicked tells
    // them apart by view id.
    view = finder.findRequiredView(source, R.id.btnQrCode, "field 'btnQrCode' and method 'onViewClicked'");
    target.btnQrCode = finder.castView(view, R.id.btnQrCode, "field 'btnQrCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.btnFinish, "field 'btnFinish' and method 'onViewClicked'");
    target.btnFinish = finder.castView(view, R.id.btnFinish, "field 'btnFinish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners set in bind stay attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.imgBackGround = null;
    target.btnInput = null;
    target.btnQrCode = null;
    target.btnFinish = null;
  }
}
