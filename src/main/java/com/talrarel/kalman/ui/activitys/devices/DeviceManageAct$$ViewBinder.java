/*
 * Connects DeviceManageAct's layout views to its fields and routes their clicks to its
 * onViewClicked handler, as a ButterKnife view binder. When ButterKnife binds the activity, bind
 * looks up each view by id and casts it into the matching field. The unbind icon and the three
 * record and management rows also get a click listener that forwards to the one handler. unbind
 * clears the seven fields that bind set.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class DeviceManageAct$$ViewBinder<T extends DeviceManageAct> implements ButterKnife.ViewBinder<T> {
    /**
     * A missing id makes findRequiredView fail with the description string, so the layout must
     * contain all seven ids.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The layout id img_right is bound to the field named imgRight, so the id and the field
        // name differ here.
        view = finder.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onViewClicked'");
        target.imgRight = finder.castView(view, R.id.img_right, "field 'imgRight'");
        // DebouncingOnClickListener suppresses rapid repeat clicks, so the confirm dialog or the
        // next screen opens once per tap burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tvSafeTime, "field 'tvSafeTime'");
        target.tvSafeTime = finder.castView(view, R.id.tvSafeTime, "field 'tvSafeTime'");
        view = finder.findRequiredView(source, R.id.linWaveRecord, "field 'linWaveRecord' and method 'onViewClicked'");
        target.linWaveRecord = finder.castView(view, R.id.linWaveRecord, "field 'linWaveRecord'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.linPwdRecord, "field 'linPwdRecord' and method 'onViewClicked'");
        target.linPwdRecord = finder.castView(view, R.id.linPwdRecord, "field 'linPwdRecord'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.linPersonManage, "field 'linPersonManage' and method 'onViewClicked'");
        target.linPersonManage = finder.castView(view, R.id.linPersonManage, "field 'linPersonManage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // imgState and tvState are display-only and get no listener.
        view = finder.findRequiredView(source, R.id.imgState, "field 'imgState'");
        target.imgState = finder.castView(view, R.id.imgState, "field 'imgState'");
        view = finder.findRequiredView(source, R.id.tvState, "field 'tvState'");
        target.tvState = finder.castView(view, R.id.tvState, "field 'tvState'");
    }

    /**
     * Clears every field set by bind; DeviceManageAct calls this via ButterKnife.unbind in
     * onDestroy.
     */
    @Override public void unbind(T target) {
        target.imgRight = null;
        target.tvSafeTime = null;
        target.linWaveRecord = null;
        target.linPwdRecord = null;
        target.linPersonManage = null;
        target.imgState = null;
        target.tvState = null;
    }
}
