/*
 * Fills and clears FaceCamera2Act's csv field: bind looks up the required view R.id.csv through
 * the finder and casts it into the field, and unbind sets it back to null.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.view.View;

import butterknife.ButterKnife;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.views.CameraSurfaceViews;

public class FaceCamera2Act$$ViewBinder<T extends FaceCamera2Act> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.csv, "field 'csv'");
        target.csv = finder.castView(view, R.id.csv, "field 'csv'");
    }

    @Override
    public void unbind(T target) {
        target.csv = null;
    }
}
