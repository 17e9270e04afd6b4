/*
 * Shows one prize won from a chest and lets the user claim or delete it. initListeners reads a
 * WaChestBo.WaChestInfoBo from the intent extra "data" into prizeInfo, and bindData then fills the
 * bound views and sets the buttons from its used state. A click on either button opens a
 * CustomAlertDialog. Confirming it calls ChestBill with the prize id and shows a loading dialog,
 * and the callback closes that dialog and then updates the buttons or finishes with RESULT_OK.
 * Views must be bound in initViews before initListeners runs, since bindData writes to them.
 */
package com.talrarel.kalman.ui.activitys.wa;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
 * 抽奖->宝箱->对应的奖品详情
 */

public class CouponsDetailsActivity extends BaseActivity {
    @Bind(R.id.imgPrize)
    ImageView imgPrize;
    @Bind(R.id.tvPrize)
    TextView tvPrize;
    @Bind(R.id.tvPrizeAddress)
    TextView tvPrizeAddress;
    @Bind(R.id.tvEndTime)
    TextView tvEndTime;
    @Bind(R.id.imgShop)
    ImageView imgShop;
    @Bind(R.id.tvShop)
    TextView tvShop;
    @Bind(R.id.tvPhone)
    TextView tvPhone;
    @Bind(R.id.btnGet)
    Button btnGet;
    @Bind(R.id.btnDelete)
    Button btnDelete;
    /**
     * Null until initListeners finds the "data" extra; bindData and both click flows expect it to
     * be set.
     */
    private WaChestBo.WaChestInfoBo prizeInfo;
    /**
     * Holds the latest loading dialog so the request callbacks can close it through
     * dismissLoading.
     */
    private LoadingDialog loadingDialog;
    /**
     * Reassigned on every click; the dialog's own button listeners read this field, so they
     * dismiss whichever dialog was created last.
     */
    CustomAlertDialog actionDialog;

    private ChestBill chestBill = new ChestBill();

    /**
     * Replaces loadingDialog with a new dialog carrying text; the earlier instance is only dropped
     * from the field.
     */
    private void showLoading(String text) {
        if (loadingDialog != null) {
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog(this, text);
    }

    /**
     * Copies prizeInfo into the views, adds label prefixes to phone, end date and address, and
     * loads the shop logo as a circle and the product image with placeholder drawables.
     */
    private void bindData() {
        tvPrize.setText(prizeInfo.getProductName());
        tvPhone.setText("商家电话：" + prizeInfo.getShopPhone());
        tvEndTime.setText("有效期至：" + com.misavan.sdk.util.DateUtils.format(prizeInfo.getExpirationDate(), "yyyy-MM-dd"));
        tvShop.setText(prizeInfo.getShopName());
        tvPrizeAddress.setText("领取地址：" + prizeInfo.getShopAddress());

        ImageLoader.loadCircleImage(this, prizeInfo.getShopLogo(), R.drawable.img_default_head_round, imgShop);
        ImageLoader.loadImage(this, prizeInfo.getProductImages(), R.drawable.img_wa_prize_default, imgPrize);

        // isUsed picks the button state: 0 gives the main style and 确认领取 with delete hidden, 1
        // gives grey 已领取, and any other value, for example 2, falls through to grey 已过期. Both
        // non-zero cases show delete.
        if (prizeInfo.isUsed() == 0) {//可用
            btnGet.setBackgroundResource(R.drawable.selector_main_style_button_bg);
            btnGet.setText("确认领取");
            btnDelete.setVisibility(View.GONE);
        } else {
            if (prizeInfo.isUsed() == 1) {//已使用
                btnGet.setBackgroundResource(R.drawable.shape_gray_aaaaaa_corner);
                btnGet.setText("已领取");
            } else {//已过期
                btnGet.setBackgroundResource(R.drawable.shape_gray_aaaaaa_corner);
                btnGet.setText("已过期");
            }
            btnDelete.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.coupons_details_lay;
    }

    @Override
    protected void initViews() {
        // Must run before initListeners calls bindData, otherwise the @Bind fields are still null.
        ButterKnife.bind(this);
        setTitleWithIcon("礼品详情", R.drawable.img_back, R.id.tv_title);

    }

    @Override
    protected void initListeners() {
        // getExtras returns null when the intent carries no extras; prizeInfo then stays null and
        // the views keep their layout defaults.
        if (getIntent().getExtras() != null) {
            prizeInfo = (WaChestBo.WaChestInfoBo) getIntent().getExtras().get("data");
        }
        if (prizeInfo != null) {
            bindData();
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Does nothing if no loading dialog exists or it is no longer showing, so both callbacks call
     * it unconditionally.
     */
    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void closeActivity() {
        // Every close through this path reports RESULT_OK, whether or not the prize was claimed or
        // deleted.
        setResult(RESULT_OK);
        super.closeActivity();
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @OnClick({R.id.btnGet, R.id.btnDelete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnGet:
                // Only a claimable prize opens the dialog; for claimed or expired prizes the click
                // does nothing.
                if (prizeInfo.isUsed() == 0) {
                    actionDialog = new CustomAlertDialog(CouponsDetailsActivity.this);
                    actionDialog.setMessage("确定领取商品？");
                    actionDialog.setButton(R.id.submit_butt, "使用", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request is started first, then the confirm dialog is dismissed
                            // and the loading dialog created; each callback closes that loading
                            // dialog before anything else.
                            chestBill.getMyPrize(getApplicationContext(), prizeInfo.getId(), new ActionCallbackListener<Void>() {
                                @Override
                                public void onSuccess(Void data) {
                                    dismissLoading();
                                    ToastHelper.show(getApplicationContext(), "领取成功");
                                    // On success the button is greyed, made unclickable and
                                    // relabelled 已使用, and delete becomes available, much like the
                                    // isUsed 1 state of bindData.
                                    btnGet.setText("已使用");
                                    btnGet.setTextColor(getResources().getColor(R.color.white));
                                    btnGet.setBackgroundResource(R.drawable.shape_gray_aaaaaa_corner);
                                    btnGet.setClickable(false);
                                    btnGet.setFocusable(false);
                                    btnDelete.setVisibility(View.VISIBLE);

                                    // Setting used to 1 makes the isUsed check above skip the
                                    // dialog on any later click.
                                    prizeInfo.setUsed(1);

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
                }
                break;
            case R.id.btnDelete:
                actionDialog = new CustomAlertDialog(CouponsDetailsActivity.this);
                actionDialog.setMessage("确定删除该商品？");
                actionDialog.setButton(R.id.submit_butt, "删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On success the activity finishes with RESULT_OK instead of updating the
                        // views.
                        chestBill.deleteMyPrize(getApplicationContext(), prizeInfo.getId(), new ActionCallbackListener<Void>() {
                            @Override
                            public void onSuccess(Void data) {
                                dismissLoading();
                                ToastHelper.show(getApplicationContext(), "商品已删除");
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
