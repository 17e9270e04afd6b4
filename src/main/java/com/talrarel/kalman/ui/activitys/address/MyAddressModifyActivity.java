/*
 * Shows a delivery address taken from the "data" extra and lets the user change its parts or
 * delete it. Tapping the name, phone or address row opens MyAddressEditActivity with the matching
 * type and current text, under request codes 10001, 10003 and 10002. onActivityResult writes each
 * returned value back into its TextView. areaId is kept beside the visible area name so that a
 * chosen area keeps its id. Deletion goes through AddressBill and, on success, finishes with
 * result code 1002.
 */
package com.talrarel.kalman.ui.activitys.address;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AddressBill;
import com.talrarel.kalman.model.bo.AddressInfo;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.BaseActivity;

/**
 * 地址编辑
 * */
public class MyAddressModifyActivity extends BaseActivity implements View.OnClickListener {
	
	private RelativeLayout relayName, relayPhone, relayAddress, relayArea;
	private TextView nameText, phoneText, addressText, areaText, deleteText;
	private Button saveButton;
	/**
	 * Id of the selected area. It starts from the address's sysAreaId and is replaced when an area
	 * result arrives.
	 */
	private String areaId;
	private AddressInfo.AddressInfoBo addressInfo;
	private AddressBill addressBill = new AddressBill();

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initListeners() {
		relayName.setOnClickListener(this);
		relayAddress.setOnClickListener(this);
		relayPhone.setOnClickListener(this);
		relayArea.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		deleteText.setOnClickListener(this);//删除地址
		
	}

	@Override
	protected void initData() {
		if (getIntent().getExtras() != null) {
			// The extra must be an AddressInfo.AddressInfoBo, or the cast fails. A missing key
			// leaves addressInfo null, which makes the delete branch below do nothing.
			addressInfo =  (AddressInfo.AddressInfoBo) getIntent().getExtras().get("data");
			if (addressInfo != null) {
				nameText.setText(addressInfo.getName());
				phoneText.setText(addressInfo.getMobile());
				addressText.setText(addressInfo.getAddress());
				areaText.setText(addressInfo.getAllName());
				areaId = addressInfo.getSysAreaId();
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.my_address_details_lay;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_save:
			String name = nameText.getText().toString().trim();
			String phone = phoneText.getText().toString().trim();
			String address = addressText.getText().toString().trim();
			// Fields are checked in the order name, phone, address, and only the first empty one
			// is reported.
			if (StringUtils.isEmpty(name)) {
				ToastHelper.show(getApplicationContext(), "收货人姓名不能为空");
			}else if (StringUtils.isEmpty(phone)) {
				ToastHelper.show(getApplicationContext(), "手机号码不能为空");
			}else if (StringUtils.isEmpty(address)) {
				ToastHelper.show(getApplicationContext(), "详细地址不能为空");
			}
			break;
		case R.id.relay_name:
			intent = new Intent();
			// The type values 0, 1 and 2 choose the field that MyAddressEditActivity edits. Each
			// request code here must match the onActivityResult branch that reads back the same
			// key.
			intent.putExtra("type", 0);
			intent.putExtra("defaultContent", nameText.getText().toString());
			intent.setClass(this, MyAddressEditActivity.class);
			startActivityForResult(intent, 10001);
			break;
		case R.id.relay_address:
			intent = new Intent();
			intent.putExtra("type", 2);
			intent.putExtra("defaultContent", addressText.getText().toString());
			intent.setClass(this, MyAddressEditActivity.class);
			startActivityForResult(intent, 10003);
			break;
		case R.id.relay_phone:
			intent = new Intent();
			intent.putExtra("type", 1);
			intent.putExtra("defaultContent", phoneText.getText().toString());
			intent.setClass(this, MyAddressEditActivity.class);
			startActivityForResult(intent, 10002);
			break;
		case R.id.tv_right:
			// Without a loaded address there is no id to delete, so the tap is ignored.
			if (addressInfo == null) {
				break;
			}
			// On success, result code 1002 tells the caller the address is gone before the page
			// closes. On failure, the callback's message is shown and the page stays open.
			addressBill.deleteAddress(this, addressInfo.getId(), new ActionCallbackListener<Void>() {
				
				@Override
				public void onSuccess(Void data) {
					ToastHelper.show(getApplicationContext(), "已删除");
					setResult(1002);
					finish();
					
				}
				
				@Override
				public void onFailure(int errorEvent, String message) {
					ToastHelper.show(getApplicationContext(), message);
				}
			});
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked. Any returned Intent with extras updates the field chosen
		// by the request code, and a missing key sets that field to an empty string.
		if (data != null) {
			if (data.getExtras() != null) {
				if (requestCode == 10001) {
					nameText.setText(data.getExtras().getString("name", ""));
				}else if (requestCode == 10002) {
					phoneText.setText(data.getExtras().getString("phone", ""));
				}else if (requestCode == 10003) {
					addressText.setText(data.getExtras().getString("address", ""));
				}else if (requestCode == 10004) {
					// Request 10004 expects the areaId and areaName extras, the same keys
					// SelectAreaActivity returns. It updates both the stored id and the shown
					// name.
					areaId  = data.getExtras().getString("areaId", "");
					areaText.setText(data.getExtras().getString("areaName", ""));
				}
			}
		}
	}

}
