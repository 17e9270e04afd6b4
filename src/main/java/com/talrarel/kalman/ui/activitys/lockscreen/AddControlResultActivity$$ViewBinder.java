/*
 * Connects AddControlResultActivity's fields to views in its layout and routes clicks on its three
 * buttons to onViewClicked. bind looks up each id through the Finder, which throws when a required
 * view is absent. It casts the view to the field's type, and for each button it attaches a
 * DebouncingOnClickListener that calls onViewClicked with the clicked view. unbind clears every
 * bound field so the activity no longer holds its views.
 */
package com.talrarel.kalman.ui.activitys.lockscreen;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class AddControlResultActivity$$ViewBinder<T extends com.talrarel.kalman.ui.activitys.lockscreen.AddControlResultActivity>
		implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The description names both the field and the method, so the error for a missing view
		// points to both uses.
		view = finder.findRequiredView(source, R.id.btnQQShare, "field 'btnQQShare' and method 'onViewClicked'");
		target.btnQQShare = finder.castView(view, R.id.btnQQShare,
			"field 'btnQQShare'");
		// Debouncing drops a click that arrives right after another, so a double tap does not
		// start two shares or saves.
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.btnWeChatShare,
			"field 'btnWeChatShare' and method 'onViewClicked'");
		target.btnWeChatShare = finder.castView(view, R.id.btnWeChatShare,
			"field 'btnWeChatShare'");
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.btnLocalSave,
			"field 'btnLocalSave' and method 'onViewClicked'");
		target.btnLocalSave = finder.castView(view, R.id.btnLocalSave,
			"field 'btnLocalSave'");
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
		// Views without a click handler are only looked up and cast.
		target.imgQrCode = finder.castView(
			(View) finder.findRequiredView(source, R.id.imgQrCode, "field 'imgQrCode'"),
			R.id.imgQrCode, "field 'imgQrCode'");
		target.tvTime = finder.castView(
			(View) finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'"),
			R.id.tvTime, "field 'tvTime'");
		target.tvContent = finder.castView(
			(View) finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'"),
			R.id.tvContent, "field 'tvContent'");
		target.tvAddress = finder.castView(
			(View) finder.findRequiredView(source, R.id.tvAddress, "field 'tvAddress'"),
			R.id.tvAddress, "field 'tvAddress'");
	}

	@Override
	public void unbind(T target) {
		// Each of the seven fields is set to null; the views themselves are left untouched.
		target.btnQQShare = null;
		target.btnWeChatShare = null;
		target.btnLocalSave = null;
		target.imgQrCode = null;
		target.tvTime = null;
		target.tvContent = null;
		target.tvAddress = null;
	}
}
