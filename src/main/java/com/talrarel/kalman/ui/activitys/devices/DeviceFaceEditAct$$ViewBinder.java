/*
 * Connects the face-edit screen's layout views to the matching fields of the activity, and sends
 * their taps to one shared click handler. For each id, bind looks up the view in the source, casts
 * it to the field's type and stores it on the target. Nine of the views also get a debounced
 * listener that passes the tapped view to onViewClicked, where a switch on its id picks the
 * action. unbind sets all thirteen bound fields back to null.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class DeviceFaceEditAct$$ViewBinder<T extends com.talrarel.kalman.ui.activitys.devices.DeviceFaceEditAct> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per target before any bound field is read. Each lookup uses findRequiredView, so a
   * missing id in the inflated layout fails here with the quoted field description rather than
   * leaving a null field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same local view is reused for each id. Each cast must come before the listener is set,
    // because the listener is attached to this exact view.
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    // DebouncingOnClickListener filters rapid repeat taps, so a double tap on Save or Delete does
    // not start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The tapped view itself is passed on so the activity's single handler can switch on its
        // id.
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tvExample, "field 'tvExample' and method 'onViewClicked'");
    target.tvExample = finder.castView(view, R.id.tvExample, "field 'tvExample'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.imgHead, "field 'imgHead' and method 'onViewClicked'");
    target.imgHead = finder.castView(view, R.id.imgHead, "field 'imgHead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Input fields and layout rows without a click entry are only stored, with no listener.
    view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = finder.castView(view, R.id.etName, "field 'etName'");
    view = finder.findRequiredView(source, R.id.tvRelationship, "field 'tvRelationship' and method 'onViewClicked'");
    target.tvRelationship = finder.castView(view, R.id.tvRelationship, "field 'tvRelationship'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tvPassArea, "field 'tvPassArea' and method 'onViewClicked'");
    target.tvPassArea = finder.castView(view, R.id.tvPassArea, "field 'tvPassArea'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tvTimeForever, "field 'tvTimeForever' and method 'onViewClicked'");
    target.tvTimeForever = finder.castView(view, R.id.tvTimeForever, "field 'tvTimeForever'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tvTimeOthers, "field 'tvTimeOthers' and method 'onViewClicked'");
    target.tvTimeOthers = finder.castView(view, R.id.tvTimeOthers, "field 'tvTimeOthers'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime' and method 'onViewClicked'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = finder.castView(view, R.id.btnSave, "field 'btnSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.linTime, "field 'linTime'");
    target.linTime = finder.castView(view, R.id.linTime, "field 'linTime'");
    view = finder.findRequiredView(source, R.id.viewTime, "field 'viewTime'");
    // This field is declared as a plain View, so it is assigned with no cast.
    target.viewTime = view;
    view = finder.findRequiredView(source, R.id.etPhone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.etPhone, "field 'etPhone'");
  }

  /**
   * Clears every reference that bind set, so the target no longer points at views after the
   * binding ends.
   */
  @Override
  public void unbind(T target) {
    target.tvRight = null;
    target.tvExample = null;
    target.imgHead = null;
    target.etName = null;
    target.tvRelationship = null;
    target.tvPassArea = null;
    target.tvTimeForever = null;
    target.tvTimeOthers = null;
    target.tvTime = null;
    target.btnSave = null;
    target.linTime = null;
    target.viewTime = null;
    target.etPhone = null;
  }
}
