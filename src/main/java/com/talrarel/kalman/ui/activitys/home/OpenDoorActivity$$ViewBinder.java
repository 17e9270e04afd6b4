/*
 * Wires OpenDoorActivity's views to its fields and its click handling. bind looks up each required
 * view by id in the source, casts it to the field's type and stores it on the target. It also
 * gives the finish and guide icons a debouncing click listener that forwards to onViewClicked.
 * unbind clears the same seven fields, so the activity no longer holds the views.
 */
package com.talrarel.kalman.ui.activitys.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;
import com.misavan.sdk.widget.view.SlidingFinishLayout;

public class OpenDoorActivity$$ViewBinder<T extends com.talrarel.kalman.ui.activitys.home.OpenDoorActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView call fails with the quoted description if the layout lacks that id, so
    // all seven views must exist in the bound layout.
    view = (View) finder.findRequiredView(source, R.id.tv_desc, "field 'tv_desc'");
    target.tv_desc = (TextView) finder.castView(view, R.id.tv_desc, "field 'tv_desc'");
    view = (View) finder.findRequiredView(source, R.id.frameAd, "field 'frameAd'");
    target.frameAd = (FrameLayout) finder.castView(view, R.id.frameAd, "field 'frameAd'");
    view = (View) finder.findRequiredView(source, R.id.slidingFinishLayout, "field 'slidingFinishLayout'");
    target.slidingFinishLayout = (SlidingFinishLayout) finder.castView(view, R.id.slidingFinishLayout, "field 'slidingFinishLayout'");
    view = (View) finder.findRequiredView(source, R.id.imgVoice, "field 'imgVoice'");
    target.imgVoice = (ImageView) finder.castView(view, R.id.imgVoice, "field 'imgVoice'");
    view = (View) finder.findRequiredView(source, R.id.imgFinish, "field 'imgFinish' and method 'onViewClicked'");
    target.imgFinish = (ImageView) finder.castView(view, R.id.imgFinish, "field 'imgFinish'");
    // The debouncing listener drops taps that arrive before the main thread has moved past the
    // previous one, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.imgGuide, "field 'imgGuide' and method 'onViewClicked'");
    target.imgGuide = (ImageView) finder.castView(view, R.id.imgGuide, "field 'imgGuide'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_background, "field 'iv_background'");
    target.iv_background = (ImageView) finder.castView(view, R.id.iv_background, "field 'iv_background'");
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the fields set in bind; the click listeners stay attached to the views
    // themselves.
    target.tv_desc = null;
    target.frameAd = null;
    target.slidingFinishLayout = null;
    target.imgVoice = null;
    target.imgFinish = null;
    target.imgGuide = null;
    target.iv_background = null;
  }
}
