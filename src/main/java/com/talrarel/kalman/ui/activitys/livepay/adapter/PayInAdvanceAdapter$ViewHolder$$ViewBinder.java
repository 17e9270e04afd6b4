/*
 * Binds and releases the text field of PayInAdvanceAdapter.ViewHolder for ButterKnife: bind looks
 * up R.id.text in the source view, fails if it is absent, and casts it to TextView, and unbind
 * sets the field back to null.
 */
package com.talrarel.kalman.ui.activitys.livepay.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talrarel.kalman.R;

public class PayInAdvanceAdapter$ViewHolder$$ViewBinder<T extends PayInAdvanceAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = (TextView) finder.castView(view, R.id.text, "field 'text'");
  }

  @Override public void unbind(T target) {
    target.text = null;
  }
}
