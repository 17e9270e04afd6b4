/*
 * Binds the seven form views of the add-address screen into the activity's fields. It routes
 * clicks on the area row, the save button and the right-hand text to the activity's single
 * onViewClicked handler. unbind later clears the fields again.
 */
package com.talrarel.kalman.ui.activitys.address;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrarel.kalman.R;

public class MyAddressAddActivity$$ViewBinder<T extends MyAddressAddActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with the quoted description when the id is absent from the
		// layout, so all seven ids must exist in the inflated layout.
		view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
		target.etName = finder.castView(view, R.id.etName, "field 'etName'");
		view = finder.findRequiredView(source, R.id.etPhone, "field 'etPhone'");
		target.etPhone = finder.castView(view, R.id.etPhone, "field 'etPhone'");
		view = finder.findRequiredView(source, R.id.tvCity, "field 'tvCity'");
		target.tvCity = finder.castView(view, R.id.tvCity, "field 'tvCity'");
		// The three clickable views each get their own DebouncingOnClickListener, which drops a
		// click arriving before the previous one has been handled. All three forward to
		// onViewClicked, which tells them apart by view id.
		view = finder.findRequiredView(source, R.id.linCity, "field 'linCity' and method 'onViewClicked'");
		target.linCity = finder.castView(view, R.id.linCity, "field 'linCity'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = finder.findRequiredView(source, R.id.etAddress, "field 'etAddress'");
		target.etAddress = finder.castView(view, R.id.etAddress, "field 'etAddress'");
		view = finder.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onViewClicked'");
		target.btnSave = finder.castView(view, R.id.btnSave, "field 'btnSave'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = finder.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onViewClicked'");
		target.tv_right = finder.castView(view, R.id.tv_right, "field 'tv_right'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.etName = null;
		target.etPhone = null;
		target.tvCity = null;
		target.linCity = null;
		target.etAddress = null;
		target.btnSave = null;
		target.tv_right = null;
	}
}
