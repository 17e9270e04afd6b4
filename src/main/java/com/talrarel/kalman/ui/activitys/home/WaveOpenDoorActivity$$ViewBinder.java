/*
 * Connects WaveOpenDoorActivity's desktop row, QR-code text and close icon. bind finds each
 * required view by id, casts it into the matching field and gives it a debouncing click listener
 * that calls onViewClicked. unbind sets the three fields back to null.
 */
package com.talrarel.kalman.ui.activitys.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class WaveOpenDoorActivity$$ViewBinder<T extends com.talrarel.kalman.ui.activitys.home.WaveOpenDoorActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id fails with the quoted description; all three views send clicks to the same
    // handler, which tells them apart by view id.
    view = (View) finder.findRequiredView(source, R.id.lin_desktop, "field 'linDesktop' and method 'onViewClicked'");
    target.linDesktop = (LinearLayout) finder.castView(view, R.id.lin_desktop, "field 'linDesktop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_qrcode, "field 'tvQrcode' and method 'onViewClicked'");
    target.tvQrcode = (TextView) finder.castView(view, R.id.tv_qrcode, "field 'tvQrcode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = (ImageView) finder.castView(view, R.id.iv_close, "field 'ivClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the activity's references are cleared; the listeners set in bind remain on the views.
    target.linDesktop = null;
    target.tvQrcode = null;
    target.ivClose = null;
  }
}
