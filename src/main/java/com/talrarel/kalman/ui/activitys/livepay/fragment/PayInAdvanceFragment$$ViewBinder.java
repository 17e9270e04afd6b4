/*
 * Connects the fields of `PayInAdvanceFragment` to views in its layout and sends clicks back to
 * it. `bind` looks up each view by id, casts it to the field's type and stores it on the target.
 * Four of the views (`selectRoom`, `dianfei`, `shuifei` and `confirm`) also get a click listener
 * that forwards to the single `onViewClicked` method, which tells them apart by id. `unbind`
 * clears every field it set, so the fragment holds no views after its layout is gone.
 */
package com.talrarel.kalman.ui.activitys.livepay.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class PayInAdvanceFragment$$ViewBinder<T extends PayInAdvanceFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Every view here is required: if an id is absent from `source`, `findRequiredView` fails with
     * the quoted description instead of leaving the field null.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.roomNo, "field 'roomNo'");
        target.roomNo = finder.castView(view, R.id.roomNo, "field 'roomNo'");
        view = finder.findRequiredView(source, R.id.selectRoom, "field 'selectRoom' and method 'onViewClicked'");
        target.selectRoom = finder.castView(view, R.id.selectRoom, "field 'selectRoom'");
        // `DebouncingOnClickListener` drops clicks that come in quick succession. This keeps a
        // double tap from running `onViewClicked` twice, for example placing two orders from
        // `confirm`.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.dianfei, "field 'dianfei' and method 'onViewClicked'");
        target.dianfei = finder.castView(view, R.id.dianfei, "field 'dianfei'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.shuifei, "field 'shuifei' and method 'onViewClicked'");
        target.shuifei = finder.castView(view, R.id.shuifei, "field 'shuifei'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // `money`, `gridView` and `box` are only stored. They get no click listener here.
        view = finder.findRequiredView(source, R.id.money, "field 'money'");
        target.money = finder.castView(view, R.id.money, "field 'money'");
        view = finder.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onViewClicked'");
        target.confirm = finder.castView(view, R.id.confirm, "field 'confirm'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
        target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
        view = finder.findRequiredView(source, R.id.box, "field 'box'");
        target.box = finder.castView(view, R.id.box, "field 'box'");
    }

    /**
     * Nulls the same eight fields `bind` filled, in the same order.
     */
    @Override public void unbind(T target) {
        target.roomNo = null;
        target.selectRoom = null;
        target.dianfei = null;
        target.shuifei = null;
        target.money = null;
        target.confirm = null;
        target.gridView = null;
        target.box = null;
    }
}
