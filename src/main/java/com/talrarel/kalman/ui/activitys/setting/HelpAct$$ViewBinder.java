/*
 * ButterKnife view binder for HelpAct. bind looks up each of the six help rows and the suggestion
 * button in the source, stores each one in HelpAct's package-visible field, and routes its clicks
 * to HelpAct.onViewClicked. unbind clears those same fields so the activity stops holding the
 * views. The field and listener blocks mirror the @Bind and @OnClick annotations on HelpAct, so
 * adding a view there needs a matching block here.
 */
package com.talrarel.kalman.ui.activitys.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class HelpAct$$ViewBinder<T extends HelpAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from the layout, so
    // a layout change that drops a view is reported at bind time instead of causing a null field
    // later.
    view = finder.findRequiredView(source, R.id.linOpenDoor, "field 'linOpenDoor' and method 'onViewClicked'");
    // castView checks the view against the field's type and names the field in the error if the
    // type does not match.
    target.linOpenDoor = finder.castView(view, R.id.linOpenDoor, "field 'linOpenDoor'");
    // DebouncingOnClickListener ignores a click that arrives while another debounced click is
    // still pending in the same main-thread frame, so a quick double tap opens one help page
    // rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.linMyDevice, "field 'linMyDevice' and method 'onViewClicked'");
    target.linMyDevice = finder.castView(view, R.id.linMyDevice, "field 'linMyDevice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.linShareKey, "field 'linShareKey' and method 'onViewClicked'");
    target.linShareKey = finder.castView(view, R.id.linShareKey, "field 'linShareKey'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.linPwdManage, "field 'linPwdManage' and method 'onViewClicked'");
    target.linPwdManage = finder.castView(view, R.id.linPwdManage, "field 'linPwdManage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.linLifePay, "field 'linLifePay' and method 'onViewClicked'");
    target.linLifePay = finder.castView(view, R.id.linLifePay, "field 'linLifePay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.linOther, "field 'linOther' and method 'onViewClicked'");
    target.linOther = finder.castView(view, R.id.linOther, "field 'linOther'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.btnSuggest, "field 'btnSuggest' and method 'onViewClicked'");
    target.btnSuggest = finder.castView(view, R.id.btnSuggest, "field 'btnSuggest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay attached to the views.
    target.linOpenDoor = null;
    target.linMyDevice = null;
    target.linShareKey = null;
    target.linPwdManage = null;
    target.linLifePay = null;
    target.linOther = null;
    target.btnSuggest = null;
  }
}
