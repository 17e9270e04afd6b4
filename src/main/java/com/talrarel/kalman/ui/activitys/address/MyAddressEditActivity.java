/*
 * Edits one field of a delivery address, chosen by the integer "type" extra: 0 for the recipient
 * name, 1 for the phone number and 2 for the detailed address. The page fills the input from
 * "defaultContent" and sets the title and keyboard for that type. On confirm it returns the
 * trimmed text to the caller under the key that matches the type.
 */
package com.talrarel.kalman.ui.activitys.address;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talrarel.kalman.R;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.BaseActivity;

/**
 * 编辑收货地址信息页
 * */
public class MyAddressEditActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText editText;
	private Button confirmButton;
	/**
	 * Stays 0, the name case, when the launching Intent has no extras; Bundle.getInt also gives 0
	 * when the "type" key is absent.
	 */
	private int addressType = 0;
	private String defaultContent;
	
	@Override
	protected void initViews() {
		editText = (EditText)findViewById(R.id.edit);
		confirmButton = (Button)findViewById(R.id.btn_sure);
		
		if (getIntent().getExtras() != null) {
			addressType = getIntent().getExtras().getInt("type");
			defaultContent = getIntent().getExtras().getString("defaultContent", "");
		}
		editText.setText(defaultContent);
		
		switch (addressType) {
		case 0:
			setTitleWithIcon("收货人姓名", R.drawable.img_back, R.id.tv_title);
			break;
		case 1:
			setTitleWithIcon("手机号码", R.drawable.img_back, R.id.tv_title);
			// Only the phone case limits the keyboard to digits.
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case 2:
			setTitleWithIcon("详细地址", R.drawable.img_back, R.id.tv_title);
			break;
		default:
			setTitleWithIcon("", R.drawable.img_back, R.id.tv_title);
			break;
		}
		
		
	}

	@Override
	protected void initListeners() {
		confirmButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.address_edit_lay;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			Intent intent = new Intent();
			String text = editText.getText().toString().trim();
			// Blank or whitespace-only input is refused with a toast, and the page stays open.
			if (StringUtils.isEmpty(text)) {
				ToastHelper.show(getApplicationContext(), "所填内容不能为空");
			}else {
				// Each type returns result code 0. For a type other than 0 to 2, a non-empty entry
				// neither returns data nor closes the page.
				if (addressType == 0) {
					intent.putExtra("name", text);
					setResult(0,intent);
					finish();
				}
				if (addressType == 1) {
					intent.putExtra("phone", text);
					setResult(0,intent);
					finish();
				}
				if (addressType == 2) {
					intent.putExtra("address", text);
					setResult(0,intent);
					finish();
				}
			}
			break;

		default:
			break;
		}
	}
}
