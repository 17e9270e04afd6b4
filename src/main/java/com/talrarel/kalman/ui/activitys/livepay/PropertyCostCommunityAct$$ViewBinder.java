/*
 * Butter Knife binder for PropertyCostCommunityAct. bind looks up tvCommunity, linCommunity and
 * btnNext in the source, casts them into the activity's package-private fields, and sends clicks
 * on the last two to onViewClicked. unbind clears the three fields.
 */
package com.talrarel.kalman.ui.activitys.livepay;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class PropertyCostCommunityAct$$ViewBinder<T extends PropertyCostCommunityAct> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is missing from the layout; the quoted description
        // goes into that error message.
        view = finder.findRequiredView(source, R.id.tvCommunity, "field 'tvCommunity'");
        target.tvCommunity = finder.castView(view, R.id.tvCommunity, "field 'tvCommunity'");
        view = finder.findRequiredView(source, R.id.linCommunity, "field 'linCommunity' and method 'onViewClicked'");
        target.linCommunity = finder.castView(view, R.id.linCommunity, "field 'linCommunity'");
        // The debouncing listener suppresses rapid repeated clicks, then forwards the click to
        // onViewClicked, where the view id decides the branch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = finder.castView(view, R.id.btnNext, "field 'btnNext'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.tvCommunity = null;
        target.linCommunity = null;
        target.btnNext = null;
    }
}
