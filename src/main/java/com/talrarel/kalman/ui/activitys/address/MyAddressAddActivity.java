/*
 * Form for adding a new delivery address or editing or deleting an existing one, with the mode set
 * by whether the launching intent has extras. The area is picked on a separate screen and comes
 * back as an id and a display name. Save checks four inputs, then calls add or update on
 * AddressBill, and delete asks for confirmation first. Every success sets result 1002 and
 * finishes. Every failure shows the returned message and leaves the form open.
 */
package com.talrarel.kalman.ui.activitys.address;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AddressBill;
import com.talrarel.kalman.model.bo.AddressInfo;
import com.talrarel.kalman.ui.common.dialog.CustomAlertDialog;
import com.misavan.sdk.dialog.LoadingDialog;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.BaseActivity;

public class MyAddressAddActivity extends BaseActivity implements View.OnClickListener {
	@Bind(R.id.etName)
	EditText etName;
	@Bind(R.id.etPhone)
	EditText etPhone;
	@Bind(R.id.tvCity)
	TextView tvCity;
	@Bind(R.id.linCity)
	LinearLayout linCity;
	@Bind(R.id.etAddress)
	EditText etAddress;
	@Bind(R.id.btnSave)
	Button btnSave;

	/**
	 * Filled from the edited address or from the area picker. Save is refused while it is empty.
	 */
	private String sysAreaId;

	LoadingDialog loadingDialog;
	private AddressBill addressBill;

	@Bind(R.id.tv_right)
	TextView tv_right;

	AddressInfo.AddressInfoBo addressInfo;

	/**
	 * True only when the intent carried extras. It selects update over add when saving.
	 */
	boolean editMode = false;

	@Override
	protected int getLayoutId() {
		return R.layout.my_address_details_lay;
	}

	@Override
	protected void initViews() {
		// Binding must happen before the field accesses below.
		ButterKnife.bind(this);
		// Any extras at all switch to edit mode, and the "data" extra is then read as the address
		// to edit.
		if (getIntent().getExtras() != null) {
			setTitleWithIcon("修改收货地址", R.drawable.img_back, R.id.tv_title);

			addressInfo = (AddressInfo.AddressInfoBo) getIntent().getExtras().get("data");

			etName.setText(addressInfo.getName());
			etPhone.setText(addressInfo.getMobile());
			etAddress.setText(addressInfo.getAddress());
			tvCity.setText(addressInfo.getAllName());
			sysAreaId = addressInfo.getSysAreaId();

			// The delete action is only made visible in edit mode, so the delete path below always
			// has addressInfo set.
			tv_right.setText("删除地址");
			tv_right.setVisibility(View.VISIBLE);

			editMode = true;

		} else {
			setTitleWithIcon("添加收货地址", R.drawable.img_back, R.id.tv_title);

			tv_right.setVisibility(View.GONE);

		}
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initData() {
		addressBill = new AddressBill();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * The binder routes these three ids here. The plain onClick above is left empty.
	 */
	@OnClick({ R.id.btnSave, R.id.linCity, R.id.tv_right })
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.tv_right:
			// Cancel only closes the dialog. Delete closes it, shows a loading dialog and calls
			// the server.
			final CustomAlertDialog alertDialog = new CustomAlertDialog(MyAddressAddActivity.this);
			alertDialog.setMessage("删除收货地址");
			alertDialog.setButton(R.id.cancel_butt, "取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			}, 0);

			alertDialog.setButton(R.id.submit_butt, "删除", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					alertDialog.dismiss();
					showLoading("正在删除");

					addressBill.deleteAddress(getApplicationContext(), addressInfo.getId(),
							new ActionCallbackListener<Void>() {

								@Override
								public void onSuccess(Void data) {
									hideLoading();
									ToastHelper.show(getApplicationContext(), "删除成功");
									// The same code 1002 is returned after delete, update and add,
									// so the caller cannot tell them apart.
									setResult(1002);
									finish();
								}

								@Override
								public void onFailure(int errorEvent, String message) {
									hideLoading();
									ToastHelper.show(getApplicationContext(), message);
								}
							});
				}
			}, 0);

			break;
		case R.id.btnSave:

			String name = etName.getText().toString();
			String phone = etPhone.getText().toString();
			String address = etAddress.getText().toString();

			// Checks run in the order name, phone, detailed address, area. The first empty one
			// shows its prompt and stops the save.
			if (StringUtils.isEmpty(name)) {
				StringUtils.showToast(getApplicationContext(), "请填写收货人姓名");
				return;
			}

			if (StringUtils.isEmpty(phone)) {
				StringUtils.showToast(getApplicationContext(), "请填写手机号码");
				return;
			}

			if (StringUtils.isEmpty(address)) {
				StringUtils.showToast(getApplicationContext(), "请填写详细地址");
				return;
			}

			if (StringUtils.isEmpty(sysAreaId)) {
				StringUtils.showToast(getApplicationContext(), "请选择所在地区");
				return;
			}

			// Update also sends the existing address id. Add sends only the form values.
			if (editMode) {
				showLoading("正在修改");

				addressBill.updateAddress(getApplicationContext(), addressInfo.getId(), sysAreaId, address, name, phone,
						new ActionCallbackListener<Void>() {

							@Override
							public void onSuccess(Void data) {
								hideLoading();
								ToastHelper.show(getApplicationContext(), "修改成功");
								setResult(1002);
								finish();
							}

							@Override
							public void onFailure(int errorEvent, String message) {
								hideLoading();
								ToastHelper.show(getApplicationContext(), message);
							}
						});

			} else {
				showLoading("正在保存");
				addressBill.addAddress(getApplicationContext(), sysAreaId, address, name, phone,
						new ActionCallbackListener<Void>() {

							@Override
							public void onSuccess(Void data) {
								hideLoading();
								ToastHelper.show(getApplicationContext(), "保存成功");
								setResult(1002);
								finish();
							}

							@Override
							public void onFailure(int errorEvent, String message) {
								hideLoading();
								ToastHelper.show(getApplicationContext(), message);
							}
						});
			}
			break;
		case R.id.linCity:
			Intent intent = new Intent();
			intent.setClass(this, SelectAreaActivity.class);
			// Request code 10004 is the one matched in onActivityResult.
			startActivityForResult(intent, 10004);

			break;
		}

	}

	/**
	 * Each call stores a new LoadingDialog, so hideLoading dismisses only the most recent one.
	 */
	private void showLoading(String text) {
		loadingDialog = new LoadingDialog(this, text);
	}

	private void hideLoading() {
		// The null check covers a failure callback that arrives before any dialog was created.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10004 && resultCode == RESULT_OK) {// -1
			// Missing keys fall back to "", which keeps the area check in save failing rather than
			// storing null.
			sysAreaId = data.getExtras().getString("areaId", "");
			tvCity.setText(data.getExtras().getString("areaName", ""));
		}
	}

}
