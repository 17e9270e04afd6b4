/*
 * Lets the user request a withdrawal from the wallet balance to a chosen bank card. The balance
 * arrives as a WalletInfo extra and is shown formatted. Tapping the card row opens
 * MyBankCardListActivity for a result, and the returned card is kept in selectedCard and shown
 * with its number masked. The cash button checks that a card is chosen and that the amount does
 * not exceed the balance before calling WalletBill.addWithdrawals. The screen closes only on
 * success.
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
import com.talrarel.kalman.model.bo.WalletInfo;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

public class WalletCashActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout cardListLayout;
    private TextView allMoneyView;
    private WalletInfo walletInfo;
    private EditText moneyInput;
    private Button cashButton;
    private TextView bankCardView;
    private BankCardInfo.BankCard selectedCard;
    private TextView allButton;

    private WalletBill walletBill = new WalletBill();

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_cash_lay;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon("", R.drawable.img_back, R.id.tv_title);
        cardListLayout = (LinearLayout) findViewById(R.id.lin_cardList);
        allMoneyView = (TextView) findViewById(R.id.tv_all_money);
        moneyInput = (EditText) findViewById(R.id.et_money);
        cashButton = (Button) findViewById(R.id.btn_cash);
        bankCardView = (TextView) findViewById(R.id.tv_bankCard);
        allButton = (TextView) findViewById(R.id.tv_all);
    }

    @Override
    protected void initListeners() {
        cardListLayout.setOnClickListener(this);
        cashButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // When no extras arrive, walletInfo stays null and the balance label keeps its layout
        // text.
        if (getIntent().getExtras() != null) {
            walletInfo = (WalletInfo) getIntent().getExtras().get("walletInfo");
        }

        if (walletInfo != null) {
            allMoneyView.setText("" + NumberUtil.format(walletInfo.getBalance()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_cardList:
                Intent intent = new Intent();
                intent.setClass(this, MyBankCardListActivity.class);
                // This request code must match the one checked in onActivityResult, or the chosen
                // card is ignored.
                startActivityForResult(intent, 9103);
                break;
            case R.id.btn_cash:
                String cardId = "";

                if (selectedCard != null) {
                    cardId = selectedCard.getId();
                }

                double amount = NumberUtil.toDouble((Object) moneyInput.getText().toString().trim());

                // The checks run in order, so with no card and an amount above the balance, only
                // the card message is shown.
                if (StringUtils.isEmpty(cardId)) {
                    StringUtils.showToast(getApplicationContext(), "请选择银行卡");
                } else if (amount > walletInfo.getBalance()) {
                    StringUtils.showToast(getApplicationContext(), "提现金额不能大于余额");
                } else {
                    walletBill.addWithdrawals(getApplicationContext(), cardId, amount, "", new ActionCallbackListener<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            StringUtils.showToast(getApplicationContext(), "提现申请成功");
                            finish();
                        }

                        @Override
                        public void onFailure(int errorEvent, String message) {
                            // The screen stays open with the entered amount and the selected card
                            // unchanged, so the user can retry.
                            StringUtils.showToast(getApplicationContext(), message);
                        }
                    });
                }

                break;

            case R.id.tv_all:
                // Fills the input with the same formatted balance shown in the label and places
                // the cursor after its last character.
                moneyInput.setText(String.valueOf((Object)NumberUtil.format(walletInfo.getBalance())));
                moneyInput.setSelection(moneyInput.getText().toString().length());
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A card is taken only when the list screen returns this result code with extras. Any
        // other result keeps the previous selection.
        if (requestCode == 9103 && resultCode == 9104) {
            if (data.getExtras() != null) {
                selectedCard = (BankCardInfo.BankCard) data.getExtras().get("bankCardInfo");
                bankCardView.setText(selectedCard.getBankName() + "" + maskBankNum(selectedCard.getBankNum()) + "");
            }
        }
    }

    public String maskBankNum(String bankNum) {
        String res = bankNum.replaceAll("", "*");
        // Inserts a space after every full run of four characters, and a shorter remainder gets
        // none: a ten-character "abcdefghij" becomes "abcd efgh ij".
        res = res.replaceAll("(.{4})", "$1 ");
        return res;
    }
}
