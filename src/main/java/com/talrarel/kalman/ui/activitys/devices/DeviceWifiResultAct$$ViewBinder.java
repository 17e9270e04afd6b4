/*
 * Binds the six views of the Wi-Fi result screen to the activity's fields and routes clicks on the
 * failed and success buttons to onViewClicked. Each view is required, and the quoted text names
 * the field and method in the error raised when one is missing. Unbind nulls all six fields but
 * leaves the click listeners on the buttons.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class DeviceWifiResultAct$$ViewBinder<T extends DeviceWifiResultAct> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.imgLoading, "field 'imgLading'");
        target.imgLading = finder.castView(view, R.id.imgLoading, "field 'imgLading'");
        view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.linSetting, "field 'linSetting'");
        target.linSetting = finder.castView(view, R.id.linSetting, "field 'linSetting'");
        view = finder.findRequiredView(source, R.id.svDefault, "field 'svDefault'");
        target.svDefault = finder.castView(view, R.id.svDefault, "field 'svDefault'");
        view = finder.findRequiredView(source, R.id.btnFailed, "field 'btnFailed' and method 'onViewClicked'");
        target.btnFailed = finder.castView(view, R.id.btnFailed, "field 'btnFailed'");
        // DebouncingOnClickListener ignores a click that arrives right after another one, so a
        // quick double tap cannot call onViewClicked twice and finish the activity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btnSuccess, "field 'btnSuccess' and method 'onViewClicked'");
        target.btnSuccess = finder.castView(view, R.id.btnSuccess, "field 'btnSuccess'");
        // Same listener type and target method as the failed button; onViewClicked tells the two
        // apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.imgLading = null;
        target.tvTime = null;
        target.linSetting = null;
        target.svDefault = null;
        target.btnFailed = null;
        target.btnSuccess = null;
    }
}
