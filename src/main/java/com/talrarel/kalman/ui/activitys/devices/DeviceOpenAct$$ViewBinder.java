/*
 * Connects DeviceOpenAct's four annotated fields to their views, and its share row to
 * onViewClicked. bind looks up each view by id in source, casts it to the field's type and stores
 * it on the target. unbind clears the same four fields so the activity keeps no view references
 * after unbinding.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class DeviceOpenAct$$ViewBinder<T extends com.talrarel.kalman.ui.activitys.devices.DeviceOpenAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing from the layout, so
    // all four views must exist.
    view = finder.findRequiredView(source, R.id.relayQrCode, "field 'relayQrCode'");
    target.relayQrCode = finder.castView(view, R.id.relayQrCode, "field 'relayQrCode'");
    view = finder.findRequiredView(source, R.id.relayAdvertisement, "field 'relayAdvertisement'");
    target.relayAdvertisement = finder.castView(view, R.id.relayAdvertisement, "field 'relayAdvertisement'");
    view = finder.findRequiredView(source, R.id.relayQrCdeImage, "field 'relayQrCdeImage'");
    target.relayQrCdeImage = finder.castView(view, R.id.relayQrCdeImage, "field 'relayQrCdeImage'");
    view = finder.findRequiredView(source, R.id.linShare, "field 'linShare' and method 'onViewClicked'");
    target.linShare = finder.castView(view, R.id.linShare, "field 'linShare'");
    // The debouncing listener drops rapid repeat clicks, so one tap opens the share screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.relayQrCode = null;
    target.relayAdvertisement = null;
    target.relayQrCdeImage = null;
    target.linShare = null;
  }
}
