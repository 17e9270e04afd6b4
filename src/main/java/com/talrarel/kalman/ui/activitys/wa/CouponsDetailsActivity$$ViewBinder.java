/*
 * Connects the coupon details layout to its activity: bind looks up each view by id in source,
 * casts it into the matching field of target, and gives the two buttons a debouncing click
 * listener that forwards to target.onViewClicked, while unbind clears the same fields. The
 * activity's view fields hold views only between these two calls.
 */
package com.talrarel.kalman.ui.activitys.wa;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class CouponsDetailsActivity$$ViewBinder<T extends CouponsDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so
    // every view bound here must exist in the layout.
    view = finder.findRequiredView(source, R.id.imgPrize, "field 'imgPrize'");
    target.imgPrize = finder.castView(view, R.id.imgPrize, "field 'imgPrize'");
    view = finder.findRequiredView(source, R.id.tvPrize, "field 'tvPrize'");
    target.tvPrize = finder.castView(view, R.id.tvPrize, "field 'tvPrize'");
    view = finder.findRequiredView(source, R.id.tvPrizeAddress, "field 'tvPrizeAddress'");
    target.tvPrizeAddress = finder.castView(view, R.id.tvPrizeAddress, "field 'tvPrizeAddress'");
    view = finder.findRequiredView(source, R.id.tvEndTime, "field 'tvEndTime'");
    target.tvEndTime = finder.castView(view, R.id.tvEndTime, "field 'tvEndTime'");
    view = finder.findRequiredView(source, R.id.imgShop, "field 'imgShop'");
    target.imgShop = finder.castView(view, R.id.imgShop, "field 'imgShop'");
    view = finder.findRequiredView(source, R.id.tvShop, "field 'tvShop'");
    target.tvShop = finder.castView(view, R.id.tvShop, "field 'tvShop'");
    view = finder.findRequiredView(source, R.id.tvPhone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tvPhone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.btnGet, "field 'btnGet' and method 'onViewClicked'");
    target.btnGet = finder.castView(view, R.id.btnGet, "field 'btnGet'");
    // btnGet and btnDelete share onViewClicked, which tells them apart by view id; the debouncing
    // wrapper filters out rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnDelete, "field 'btnDelete' and method 'onViewClicked'");
    target.btnDelete = finder.castView(view, R.id.btnDelete, "field 'btnDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.imgPrize = null;
    target.tvPrize = null;
    target.tvPrizeAddress = null;
    target.tvEndTime = null;
    target.imgShop = null;
    target.tvShop = null;
    target.tvPhone = null;
    target.btnGet = null;
    target.btnDelete = null;
  }
}
