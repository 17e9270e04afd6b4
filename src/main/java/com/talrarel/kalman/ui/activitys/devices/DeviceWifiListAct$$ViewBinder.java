/*
 * Looks up the list view by its layout id, casts it and stores it in the activity's listView
 * field; unbind sets that field back to null.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.view.View;

import butterknife.ButterKnife;

import com.talrarel.kalman.R;

public class DeviceWifiListAct$$ViewBinder<T extends DeviceWifiListAct> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    }

    @Override public void unbind(T target) {
        target.listView = null;
    }
}
