/*
 * Connects AliWebViewActivity's ali_web field to the WebView with that id through ButterKnife, and
 * clears the field again on unbind.
 */
package com.talrarel.kalman.ui.activitys.web;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.talrarel.kalman.R;

public class AliWebViewActivity$$ViewBinder<T extends com.talrarel.kalman.ui.activitys.web.AliWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that names the field when the layout has no view with
    // this id, so the layout must contain R.id.ali_web.
    view = finder.findRequiredView(source, R.id.ali_web, "field 'ali_web'");
    target.ali_web = (WebView) finder.castView(view, R.id.ali_web, "field 'ali_web'");
  }

  @Override public void unbind(T target) {
    // Clearing the field on unbind drops the activity's reference to the WebView.
    target.ali_web = null;
  }
}
