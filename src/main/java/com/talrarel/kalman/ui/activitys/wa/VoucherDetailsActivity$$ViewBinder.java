/*
 * Connects the voucher details layout to its activity: bind finds each required view by id in
 * source, casts it into the target field of the same name, and wires btnUse and btnDelete to
 * target.onViewClicked through a debouncing listener; unbind nulls the same fields. The fields
 * hold views only between these two calls.
 */
package com.talrarel.kalman.ui.activitys.wa;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class VoucherDetailsActivity$$ViewBinder<T extends VoucherDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if an id is not found, so the layout must
    // contain every view listed here.
    view = finder.findRequiredView(source, R.id.imgShop, "field 'imgShop'");
    target.imgShop = finder.castView(view, R.id.imgShop, "field 'imgShop'");
    view = finder.findRequiredView(source, R.id.tvShop, "field 'tvShop'");
    target.tvShop = finder.castView(view, R.id.tvShop, "field 'tvShop'");
    view = finder.findRequiredView(source, R.id.tvAddress, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tvAddress, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.tvMobile, "field 'tvMobile'");
    target.tvMobile = finder.castView(view, R.id.tvMobile, "field 'tvMobile'");
    view = finder.findRequiredView(source, R.id.tvPrizeName, "field 'tvPrizeName'");
    target.tvPrizeName = finder.castView(view, R.id.tvPrizeName, "field 'tvPrizeName'");
    view = finder.findRequiredView(source, R.id.tvEndTime, "field 'tvEndTime'");
    target.tvEndTime = finder.castView(view, R.id.tvEndTime, "field 'tvEndTime'");
    view = finder.findRequiredView(source, R.id.tvRule, "field 'tvRule'");
    target.tvRule = finder.castView(view, R.id.tvRule, "field 'tvRule'");
    view = finder.findRequiredView(source, R.id.btnUse, "field 'btnUse' and method 'onViewClicked'");
    target.btnUse = finder.castView(view, R.id.btnUse, "field 'btnUse'");
    // Setting this listener also makes btnUse clickable; the activity later switches that off for
    // used or expired vouchers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // linVoucher is bound without a listener; the activity only changes its background.
    view = finder.findRequiredView(source, R.id.linVoucher, "field 'linVoucher'");
    target.linVoucher = finder.castView(view, R.id.linVoucher, "field 'linVoucher'");
    view = finder.findRequiredView(source, R.id.btnDelete, "field 'btnDelete' and method 'onViewClicked'");
    target.btnDelete = finder.castView(view, R.id.btnDelete, "field 'btnDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Listeners attached in bind remain on the views after the fields are cleared.
   */
  @Override public void unbind(T target) {
    target.imgShop = null;
    target.tvShop = null;
    target.tvAddress = null;
    target.tvMobile = null;
    target.tvPrizeName = null;
    target.tvEndTime = null;
    target.tvRule = null;
    target.btnUse = null;
    target.linVoucher = null;
    target.btnDelete = null;
  }
}
