/*
 * Wires the add-visitor screen's three rows for ButterKnife: bind finds each required view in
 * source, stores it in the matching field of the target and attaches a click listener that
 * forwards to onViewClicked, while unbind clears those fields. A row added to the layout needs its
 * own find, cast and listener block.
 */
package com.talrarel.kalman.ui.activitys.visitor;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class AddVisitorActivity$$ViewBinder<T extends AddVisitorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout lacks this id, so every id
    // here must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.relayDoor, "field 'relayDoor' and method 'onViewClicked'");
    target.relayDoor = finder.castView(view, R.id.relayDoor, "field 'relayDoor'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.relayWave, "field 'relayWave' and method 'onViewClicked'");
    target.relayWave = finder.castView(view, R.id.relayWave, "field 'relayWave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.relayPwd, "field 'relayPwd' and method 'onViewClicked'");
    target.relayPwd = finder.castView(view, R.id.relayPwd, "field 'relayPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Clears the view references so the target no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.relayDoor = null;
    target.relayWave = null;
    target.relayPwd = null;
  }
}
