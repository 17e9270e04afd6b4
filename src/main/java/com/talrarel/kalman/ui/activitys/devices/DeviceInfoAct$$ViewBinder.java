/*
 * Connects DeviceInfoAct's layout views to its fields and routes their clicks to its onViewClicked
 * handler, as a ButterKnife view binder. When ButterKnife binds the activity, bind looks up every
 * view by id and casts it to the field's type. Five of those views (tvSync, linWifi, linEdit,
 * btnUpdate and img_right) also get a click listener that forwards to onViewClicked. unbind
 * reverses bind by clearing the same eight fields.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class DeviceInfoAct$$ViewBinder<T extends DeviceInfoAct> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails with an error naming the description string when the id is absent
     * from the layout, so every id listed here must exist in the inflated view.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.imgDevice, "field 'imgDevice'");
        target.imgDevice = finder.castView(view, R.id.imgDevice, "field 'imgDevice'");
        view = finder.findRequiredView(source, R.id.tvSyncState, "field 'tvSyncState'");
        target.tvSyncState = finder.castView(view, R.id.tvSyncState, "field 'tvSyncState'");
        view = finder.findRequiredView(source, R.id.tvSyncTime, "field 'tvSyncTime'");
        target.tvSyncTime = finder.castView(view, R.id.tvSyncTime, "field 'tvSyncTime'");
        // A single lookup serves both the field and the click handler, so the description names
        // both for the error message.
        view = finder.findRequiredView(source, R.id.tvSync, "field 'tvSync' and method 'onViewClicked'");
        target.tvSync = finder.castView(view, R.id.tvSync, "field 'tvSync'");
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap opens one
        // screen or dialog instead of two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                // Every clickable view calls the same handler, which tells them apart by view id.
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.linWifi, "field 'linWifi' and method 'onViewClicked'");
        target.linWifi = finder.castView(view, R.id.linWifi, "field 'linWifi'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.linEdit, "field 'linEdit' and method 'onViewClicked'");
        target.linEdit = finder.castView(view, R.id.linEdit, "field 'linEdit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onViewClicked'");
        target.btnUpdate = finder.castView(view, R.id.btnUpdate, "field 'btnUpdate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.img_right, "field 'img_right' and method 'onViewClicked'");
        target.img_right = finder.castView(view, R.id.img_right, "field 'img_right'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Clears each bound field so the activity stops holding references to its views after
     * unbinding; only fields are cleared, and the listeners stay on the views.
     */
    @Override public void unbind(T target) {
        target.imgDevice = null;
        target.tvSyncState = null;
        target.tvSyncTime = null;
        target.tvSync = null;
        target.linWifi = null;
        target.linEdit = null;
        target.btnUpdate = null;
        target.img_right = null;
    }
}
