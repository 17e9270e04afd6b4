/*
 * Connects the Wi-Fi setup layout to its activity. bind fills the SSID field, the password field
 * and the connect button. The button gets a debouncing listener that calls target's no-argument
 * onViewClicked. unbind clears the three fields.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class DeviceSetWifi$$ViewBinder<T extends com.talrarel.kalman.ui.activitys.devices.DeviceSetWifi> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_wifissid, "field 'etWifissid'");
    target.etWifissid = finder.castView(view, R.id.et_wifissid, "field 'etWifissid'");
    view = finder.findRequiredView(source, R.id.et_wifipassword, "field 'etWifipassword'");
    target.etWifipassword = finder.castView(view, R.id.et_wifipassword, "field 'etWifipassword'");
    // The forwarded call passes no view, because this screen has only one clickable control.
    view = finder.findRequiredView(source, R.id.bt_connectwifi, "field 'btConnectwifi' and method 'onViewClicked'");
    target.btConnectwifi = finder.castView(view, R.id.bt_connectwifi, "field 'btConnectwifi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  /**
   * Only the field references are cleared; the button's listener stays attached.
   */
  @Override
  public void unbind(T target) {
    target.etWifissid = null;
    target.etWifipassword = null;
    target.btConnectwifi = null;
  }
}
