/*
 * Shows one voucher won from a chest and lets the user use or delete it. initData reads a
 * WaChestBo.WaChestInfoBo from the intent extra "data" into prizeInfo, and bindData fills the shop
 * and voucher views and sets btnUse, the voucher background and btnDelete from the used state.
 * Each button click opens a CustomAlertDialog. Confirming it calls ChestBill with the prize id and
 * shows a loading dialog, and the callback closes it and then greys the voucher or finishes with
 * RESULT_OK. Views are bound in initViews, which must run before initData.
 */
package com.talrarel.kalman.ui.activitys.wa;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.ChestBill;
import com.talrarel.kalman.model.bo.WaChestBo;
import com.talrarel.kalman.ui.common.dialog.CustomAlertDialog;
import com.misavan.sdk.dialog.LoadingDialog;
import com.misavan.sdk.util.ImageLoader;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.BaseActivity;

/**
 * 抽奖宝箱->代金券详情
 */

public class VoucherDetailsActivity extends BaseActivity {
    @Bind(R.id.imgShop)
    ImageView imgShop;
    @Bind(R.id.tvShop)
    TextView tvShop;
    @Bind(R.id.tvAddress)
    TextView tvAddress;
    @Bind(R.id.tvMobile)
    TextView tvMobile;
    @Bind(R.id.tvPrizeName)
    TextView tvPrizeName;
    @Bind(R.id.tvEndTime)
    TextView tvEndTime;
    @Bind(R.id.tvRule)
    TextView tvRule;
    @Bind(R.id.btnUse)
    Button btnUse;
    @Bind(R.id.linVoucher)
    LinearLayout linVoucher;
    @Bind(R.id.btnDelete)
    Button btnDelete;

    /**
     * Null until initData finds the "data" extra; bindData and both confirm actions expect it to
     * be set.
     */
    private WaChestBo.WaChestInfoBo prizeInfo;
    private ChestBill chestBill = new ChestBill();

    private LoadingDialog loadingDialog;
    /**
     * Reassigned on each click; the dialog's button listeners read the field, so they act on the
     * dialog made last.
     */
    CustomAlertDialog actionDialog;

    /**
     * Puts a new dialog with text into loadingDialog; an earlier one is only dropped from the
     * field, so dismissLoading reaches the latest.
     */
    private void showLoading(String text) {
        if (loadingDialog != null) {
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog(this, text);
    }

    private void bindData() {

        // The shop logo is drawn with a corner value of 10 and uses the prize placeholder image
        // while loading.
        ImageLoader.loadRoundedImage(getApplicationContext(), prizeInfo.getShopLogo(), R.drawable.img_wa_prize_default, imgShop, 10);
        tvShop.setText(prizeInfo.getShopName());
        tvAddress.setText(prizeInfo.getShopAddress());
        tvMobile.setText("商家联系电话:" + prizeInfo.getShopPhone());

        tvPrizeName.setText(prizeInfo.getProductName());
        // The date is formatted with the pattern yyyy年MM月dd日 and placed after the 有效期至: prefix.
        tvEndTime.setText("有效期至:" + com.misavan.sdk.util.DateUtils.format(prizeInfo.getExpirationDate(), "yyyy年MM月dd日"));
        // The product description is parsed as HTML, so tags in it are rendered as styled text
        // rather than shown literally.
        tvRule.setText(Html.fromHtml(prizeInfo.getProductDesc()));

        // 0 means usable, 1 used and 2 expired; any other value matches no case and leaves the
        // layout defaults.
        switch (prizeInfo.isUsed()) {
            case 0://可用
                btnUse.setText("使用");
                btnUse.setTextColor(getResources().getColor(R.color.white));

                btnUse.setBackgroundResource(R.drawable.selector_main_style_button_bg);
                // Clickable is set explicitly in each case because the listener attached during
                // ButterKnife.bind made the button clickable, and the used and expired cases
                // switch it off.
                btnUse.setClickable(true);
                btnUse.setFocusable(true);

                linVoucher.setBackgroundResource(R.drawable.voucher_details_bg_red);
                btnDelete.setVisibility(View.GONE);
                break;
            case 1://已使用
                btnUse.setText("已使用");
                btnUse.setTextColor(getResources().getColor(R.color.white));
                btnUse.setBackgroundResource(R.drawable.shape_gray_aaaaaa_corner);
                // With clickable false the button ignores taps, so the use dialog cannot open for
                // a used voucher.
                btnUse.setClickable(false);
                btnUse.setFocusable(false);
                linVoucher.setBackgroundResource(R.drawable.voucher_details_bg_gray);
                btnDelete.setVisibility(View.VISIBLE);
                break;
            case 2://过期
                btnUse.setText("已过期");
                btnUse.setTextColor(getResources().getColor(R.color.white));
                btnUse.setBackgroundResource(R.drawable.shape_gray_aaaaaa_corner);
                btnUse.setClickable(false);
                btnUse.setFocusable(false);
                linVoucher.setBackgroundResource(R.drawable.voucher_details_bg_gray);
                btnDelete.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.voucher_details_lay;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        setTitleWithIcon("使用详情", R.drawable.img_back, R.id.tv_title);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // Extras are null for an intent without extras; prizeInfo then stays null and nothing is
        // bound.
        if (getIntent().getExtras() != null) {
            prizeInfo = (WaChestBo.WaChestInfoBo) getIntent().getExtras().get("data");
        }
        if (prizeInfo != null) {
            bindData();
        }


    }

    /**
     * No-op when no loading dialog was created or it has already closed, so the callbacks call it
     * unconditionally.
     */
    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void closeActivity() {
        // Every close through this path reports RESULT_OK, regardless of whether the voucher
        // changed.
        setResult(RESULT_OK);
        super.closeActivity();
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @OnClick({R.id.btnUse, R.id.btnDelete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnUse:
                // No used-state check is made here; repeat use is blocked only by btnUse being
                // unclickable in the used and expired states.
                actionDialog = new CustomAlertDialog(this);
                actionDialog.setMessage("确定使用该抵扣券？");
                actionDialog.setButton(R.id.submit_butt, "使用", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request starts first; the confirm dialog is then dismissed and the
                        // loading dialog created, and each callback closes that loading dialog.
                        chestBill.getMyPrize(getApplicationContext(), prizeInfo.getId(), new ActionCallbackListener<Void>() {
                            @Override
                            public void onSuccess(Void data) {

                                dismissLoading();
                                ToastHelper.show(getApplicationContext(), "抵扣券使用成功");

                                // Success applies the same look as case 1 in bindData, but
                                // prizeInfo itself keeps its old used value.
                                btnUse.setText("已使用");
                                btnUse.setTextColor(getResources().getColor(R.color.white));
                                btnUse.setBackgroundResource(R.drawable.shape_gray_aaaaaa_corner);
                                btnUse.setClickable(false);
                                btnUse.setFocusable(false);
                                linVoucher.setBackgroundResource(R.drawable.voucher_details_bg_gray);
                                btnDelete.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onFailure(int errorEvent, String message) {
                                dismissLoading();
                                ToastHelper.show(getApplicationContext(), message);
                            }
                        });
                        actionDialog.dismiss();
                        showLoading("正在处理，请稍候......");
                    }
                }, 0);
                actionDialog.setButton(R.id.cancel_butt, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionDialog.dismiss();
                    }
                }, 0);
                break;
            case R.id.btnDelete:
                actionDialog = new CustomAlertDialog(this);
                actionDialog.setMessage("确定删除该抵扣券？");
                actionDialog.setButton(R.id.submit_butt, "删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete is reachable only while btnDelete is visible, which bindData
                        // allows for used or expired vouchers and the use callback turns on;
                        // success finishes with RESULT_OK.
                        chestBill.deleteMyPrize(getApplicationContext(), prizeInfo.getId(), new ActionCallbackListener<Void>() {
                            @Override
                            public void onSuccess(Void data) {
                                dismissLoading();
                                ToastHelper.show(getApplicationContext(), "抵扣券已删除");
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onFailure(int errorEvent, String message) {
                                dismissLoading();
                                ToastHelper.show(getApplicationContext(), message);
                            }
                        });
                        actionDialog.dismiss();
                        showLoading("正在处理，请稍候......");
                    }
                }, 0);
                actionDialog.setButton(R.id.cancel_butt, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionDialog.dismiss();
                    }
                }, 0);
                break;
        }
    }
}
