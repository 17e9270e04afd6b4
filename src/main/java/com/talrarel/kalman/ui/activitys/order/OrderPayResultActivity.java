/*
 * Shows the outcome of a payment described by the launching Intent. initViews looks up the result
 * text, amount text, logo and return button, initListeners attaches click handling, and initData
 * reads the extras and fills those views. initData writes into views looked up earlier, so it
 * depends on those lookups having already run. Tapping either the return button or the title
 * closes the screen.
 */
package com.talrarel.kalman.ui.activitys.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.ui.BaseActivity;

public class OrderPayResultActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvPayResult;
    private TextView tvPayMoney;
    private TextView tvTitle;
    private Button btnReturn;
    private ImageView ivLogo;

    private String payResult;
    private double payMoney;
    private boolean isSuccess;

    @Override
    protected void initViews() {
        tvPayResult = (TextView) findViewById(R.id.tv_pay_result);
        tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        btnReturn = (Button) findViewById(R.id.btn_return);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        btnReturn.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("");
    }

    @Override
    protected void initListeners() {
        tvPayResult = (TextView) findViewById(R.id.tv_pay_result);
        tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        btnReturn = (Button) findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The extra keys must match the caller's. A missing "payMoney" is shown as 0 after
        // NumberUtil.formatMoney. A missing "isSuccess" falls back to false, which selects the
        // failure logo below.
        payResult = getIntent().getStringExtra("pay_result");
        payMoney = getIntent().getDoubleExtra("payMoney", 0);
        isSuccess = getIntent().getBooleanExtra("isSuccess", false);
        tvPayResult.setText(payResult);
        tvPayMoney.setText("" + NumberUtil.formatMoney(payMoney));
        if (isSuccess) {
            ivLogo.setImageResource(R.drawable.pay_result_success);
        } else {
            ivLogo.setImageResource(R.drawable.pay_result_fail);
        }

    }

    @Override
    public void onClick(View v) {
        // Both ids fall through to the same branch, so the title behaves exactly like the return
        // button.
        switch (v.getId()) {
            case R.id.btn_return:
            case R.id.tv_title:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_result_lay;

    }
}
