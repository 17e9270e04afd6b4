/*
 * Binds DeviceAddAct's explain image and its two buttons to the views with the same ids in its
 * layout. Clicks on both buttons go to the one shared handler, onViewClicked, which tells them
 * apart by view id. Every lookup is required, so bind must run after the layout is set. unbind
 * clears the same three fields.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class DeviceAddAct$$ViewBinder<T extends DeviceAddAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgExplain, "field 'imgExplain'");
    target.imgExplain = finder.castView(view, R.id.imgExplain, "field 'imgExplain'");
    view = finder.findRequiredView(source, R.id.btnInput, "field 'btnInput' and method 'onViewClicked'");
    target.btnInput = finder.castView(view, R.id.btnInput, "field 'btnInput'");
    // Each button's listener passes the clicked view on so the handler can switch on its id. The
    // debouncing listener drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.btnQrCode, "field 'btnQrCode' and method 'onViewClicked'");
    target.btnQrCode = finder.castView(view, R.id.btnQrCode, "field 'btnQrCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.imgExplain = null;
    target.btnInput = null;
    target.btnQrCode = null;
  }
}
