/*
 * A form screen for adding a bank card. Tapping the bank row opens BankCardListActivity with
 * request 9101, and a card returned with result 9102 under the extra "bankCardInfo" becomes
 * selectedCard and its name is shown. Submitting checks the bank, then the holder name, card
 * number and phone in that order, and sends them through walletBill.addBankCard. On success it
 * sets result 9002 and finishes.
 */
package com.talrarel.kalman.ui.activitys.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.WalletBill;
import com.talrarel.kalman.model.bo.BankCardInfo;
import com.talrarel.kalman.util.ActivityNavigator;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {
	private EditText nameEdit, cardNumEdit, startInfoEdit, phoneEdit;
	private Button submitButton;
	private LinearLayout bankLayout;
	private TextView bankNameView;
	/**
	 * Stays null until a bank comes back from the list screen, and submitting is refused while it
	 * is null.
	 */
	private BankCardInfo.BankCard selectedCard;// 选中的银行卡
	private WalletBill walletBill = new WalletBill();

	@Override
	protected void initViews() {
		setTitleWithIcon("添加银行卡", R.drawable.img_back, R.id.tv_title);
		nameEdit = (EditText) findViewById(R.id.et_name);
		cardNumEdit = (EditText) findViewById(R.id.et_cardNum);
		startInfoEdit = (EditText) findViewById(R.id.et_startInfo);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		submitButton = (Button) findViewById(R.id.btn_sure);
		bankLayout = (LinearLayout) findViewById(R.id.lin_bank);
		bankNameView = (TextView) findViewById(R.id.tv_bankName);
	}

	@Override
	protected void initListeners() {
		submitButton.setOnClickListener(this);
		bankLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_bank: // 选择银行(弹出列表)
			// Request code 9101 must match the case in onActivityResult, or the chosen bank is
			// ignored.
			ActivityNavigator.startActivityForResult(this,
					BankCardListActivity.class, new Intent(), 9101);
			break;
		case R.id.btn_sure:
			String name = nameEdit.getText().toString().trim();
			String cardNum = cardNumEdit.getText().toString().trim();
			// startInfo is not validated, so an empty string can be sent.
			String startInfo = startInfoEdit.getText().toString().trim();
			String phone = phoneEdit.getText().toString().trim();
			String bankId;
			// The bank is checked first and returns early. The other checks show only the first
			// missing field's toast.
			if (selectedCard != null) {
				bankId = selectedCard.getId();
			} else {
				StringUtils.showToast(getApplicationContext(), "请选择所属银行");
				return;
			}
			if (StringUtils.isEmpty(name)) {
				StringUtils.showToast(getApplicationContext(), "请填写持卡人姓名");
			} else if (StringUtils.isEmpty(cardNum)) {
				StringUtils.showToast(getApplicationContext(), "请填写银行卡号");
			} else if (StringUtils.isEmpty(phone)) {
				StringUtils.showToast(getApplicationContext(), "请填写联系电话");
			} else {
				walletBill.addBankCard(getApplicationContext(), bankId, cardNum,
						startInfo, name, phone, "",
						new ActionCallbackListener() {
							@Override
							public void onSuccess(Object data) {
								StringUtils.showToast(getApplicationContext(), "添加成功！");
								// Result 9002 tells the opener that a card was added.
								// MyBankCardListActivity forwards it to its fragment.
								setResult(9002);
								finish();
							}

							@Override
							public void onFailure(int errorId, String msg) {
								// On failure the screen stays open with the server message, so the
								// user can correct the fields and submit again.
								StringUtils.showToast(getApplicationContext(), msg);

							}
						});
			}
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_bank_card;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 9101:
			// Any other result, such as backing out of the list, leaves the earlier selection
			// unchanged.
			if (resultCode == 9102) {
				if (data == null || data.getExtras() == null)
					return;
				selectedCard = (BankCardInfo.BankCard) data.getExtras().get("bankCardInfo");
				if (selectedCard != null) {
					bankNameView.setText(selectedCard.getName());
				}
			}
			break;
		}
	}
}
