/*
 * Binds the four views of the property-fee screen to the activity's fields by resource ID, and
 * routes clicks on the phone and save-image views to the activity's single onViewClicked handler.
 * bind must run before the activity touches any of these fields. unbind clears the same four
 * fields afterwards.
 */
package com.talrarel.kalman.ui.activitys.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

/**
 * 小区物业缴纳
 */

public class CommunityPropertyCostAct$$ViewBinder<T extends com.talrarel.kalman.ui.activitys.community.CommunityPropertyCostAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails at bind time with the quoted description if the layout lacks this
    // ID, so a missing view shows up at once rather than as a later null field.
    view = finder.findRequiredView(source, R.id.tvCommunityName, "field 'tvCommunityName'");
    target.tvCommunityName = finder.castView(view, R.id.tvCommunityName, "field 'tvCommunityName'");
    view = finder.findRequiredView(source, R.id.imgQrCode, "field 'imgQrCode'");
    target.imgQrCode = finder.castView(view, R.id.imgQrCode, "field 'imgQrCode'");
    view = finder.findRequiredView(source, R.id.tvSaveImg, "field 'tvSaveImg' and method 'onViewClicked'");
    target.tvSaveImg = finder.castView(view, R.id.tvSaveImg, "field 'tvSaveImg'");
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled, so a quick double tap does not start two dials or two saves.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tvPhone, "field 'tvPhone' and method 'onViewClicked'");
    target.tvPhone = finder.castView(view, R.id.tvPhone, "field 'tvPhone'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.tvCommunityName = null;
    target.imgQrCode = null;
    target.tvSaveImg = null;
    target.tvPhone = null;
  }
}
