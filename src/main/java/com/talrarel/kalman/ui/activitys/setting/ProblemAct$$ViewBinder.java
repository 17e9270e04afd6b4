/*
 * Binds ProblemAct's feedback text, mobile field, photo grid and submit button to their views by
 * id, and routes submit clicks to onViewClicked through a debouncing listener that drops rapid
 * repeat clicks. unbind nulls the same four fields so the activity no longer holds its views.
 */
package com.talrarel.kalman.ui.activitys.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class ProblemAct$$ViewBinder<T extends ProblemAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etSuggest, "field 'etSuggest'");
    target.etSuggest = finder.castView(view, R.id.etSuggest, "field 'etSuggest'");
    view = finder.findRequiredView(source, R.id.etMobile, "field 'etMobile'");
    target.etMobile = finder.castView(view, R.id.etMobile, "field 'etMobile'");
    view = finder.findRequiredView(source, R.id.gridPhoto, "field 'gridPhoto'");
    target.gridPhoto = finder.castView(view, R.id.gridPhoto, "field 'gridPhoto'");
    // The description names both the field and the click method, so a missing view reports which
    // binding failed.
    view = finder.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onViewClicked'");
    target.btnUpdate = finder.castView(view, R.id.btnUpdate, "field 'btnUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.etSuggest = null;
    target.etMobile = null;
    target.gridPhoto = null;
    target.btnUpdate = null;
  }
}
