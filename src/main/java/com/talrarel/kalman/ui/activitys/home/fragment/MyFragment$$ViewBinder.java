/*
 * Wires MyFragment's views for ButterKnife. bind looks up fifteen view ids in source, casts each
 * view to its field's type and stores it on target. For eight of those views it also installs a
 * click listener that forwards to target.onViewClicked. MyFragment.buildConvertView reaches bind
 * through ButterKnife.bind, and MyFragment.onDestroy reaches unbind, which clears the same fifteen
 * fields. The ids and field names here must stay in step with MyFragment's @Bind and @OnClick
 * annotations and with its layout.
 */
package com.talrarel.kalman.ui.activitys.home.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

/**
 * Typed on T so one binder serves MyFragment or a subclass. It sets the fragment's package-private
 * fields directly from the same package.
 */
public class MyFragment$$ViewBinder<T extends com.talrarel.kalman.ui.activitys.home.fragment.MyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup. Each listener is attached right after its lookup and captures
    // target, so reassigning this variable does not affect listeners already set.
    View view;
    // findRequiredView fails with an error naming the field when the id is absent from the layout.
    // castView fails the same way when the view's type does not match the field.
    view = finder.findRequiredView(source, R.id.imgHead, "field 'imgHead'");
    target.imgHead = finder.castView(view, R.id.imgHead, "field 'imgHead'");
    view = finder.findRequiredView(source, R.id.tvUserName, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tvUserName, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.linSetting, "field 'linSetting' and method 'onViewClicked'");
    target.linSetting = finder.castView(view, R.id.linSetting, "field 'linSetting'");
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap opens one screen. p0 is the clicked view, which onViewClicked switches on
    // by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.linUser, "field 'linUser' and method 'onViewClicked'");
    target.linUser = finder.castView(view, R.id.linUser, "field 'linUser'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvRecharge, "field 'tvRecharge' and method 'onViewClicked'");
    target.tvRecharge = finder.castView(view, R.id.tvRecharge, "field 'tvRecharge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.linCoupons, "field 'linCoupons' and method 'onViewClicked'");
    target.linCoupons = finder.castView(view, R.id.linCoupons, "field 'linCoupons'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.linHelp, "field 'linHelp' and method 'onViewClicked'");
    target.linHelp = finder.castView(view, R.id.linHelp, "field 'linHelp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.linInvite, "field 'linInvite' and method 'onViewClicked'");
    target.linInvite = finder.castView(view, R.id.linInvite, "field 'linInvite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.linCollection, "field 'linCollection' and method 'onViewClicked'");
    target.linCollection = finder.castView(view, R.id.linCollection, "field 'linCollection'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views are display-only and get fields but no listener; tvIntegralHis below is
    // the one clickable exception among them.
    view = finder.findRequiredView(source, R.id.tvMoney, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tvMoney, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.linIntegral, "field 'linIntegral'");
    target.linIntegral = finder.castView(view, R.id.linIntegral, "field 'linIntegral'");
    view = finder.findRequiredView(source, R.id.linMoney, "field 'linMoney'");
    target.linMoney = finder.castView(view, R.id.linMoney, "field 'linMoney'");
    view = finder.findRequiredView(source, R.id.tvIntegral, "field 'tvIntegral'");
    target.tvIntegral = finder.castView(view, R.id.tvIntegral, "field 'tvIntegral'");
    view = finder.findRequiredView(source, R.id.tvIntegralHis, "field 'tvIntegralHis' and method 'onViewClicked'");
    target.tvIntegralHis = finder.castView(view, R.id.tvIntegralHis, "field 'tvIntegralHis'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvUseMoney, "field 'tvUseMoney'");
    target.tvUseMoney = finder.castView(view, R.id.tvUseMoney, "field 'tvUseMoney'");
  }

  @Override
  public void unbind(T target) {
    // Nulls every bound field so the fragment no longer holds its views; the click listeners stay
    // set on those views. MyFragment's async callbacks check tvMoney or tvUseMoney for null to
    // detect this state.
    target.imgHead = null;
    target.tvUserName = null;
    target.linSetting = null;
    target.linUser = null;
    target.tvRecharge = null;
    target.linCoupons = null;
    target.linHelp = null;
    target.linInvite = null;
    target.linCollection = null;
    target.tvMoney = null;
    target.linIntegral = null;
    target.linMoney = null;
    target.tvIntegral = null;
    target.tvIntegralHis = null;
    target.tvUseMoney = null;
  }
}
