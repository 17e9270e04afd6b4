/*
 * Builds a share page for one product passed in as the "data" extra, with its link taken from
 * "url". initData first fills the poster layout: prices, coupon, a square cover image, a QR code
 * of the link and the name split over two lines. bindData then fills the text summary and, after
 * 3000 ms, copies the poster into a bitmap shown in shareImage. For source type 2, a GoodsBill
 * request fetches a command string that is shown in taobaoText and appended when all text is
 * copied. The buttons either save the poster as a JPEG and open ShareDialog, or copy the link or
 * the full text to the clipboard.
 */
package com.talrarel.kalman.ui.activitys.mall;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.util.AppEnv;
import com.talrarel.kalman.util.QrCodeFileWriter;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.GoodsBill;
import com.talrarel.kalman.model.bo.GoodsBean;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.share.ShareDialog;
import com.misavan.sdk.dialog.LoadingDialog;
import com.misavan.sdk.util.DeviceInfo;
import com.misavan.sdk.util.ImageLoader;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MallShareAct extends BaseActivity implements View.OnClickListener {
    private TextView nameText,priceText,couponPriceText,urlText,shareImageButton,name1Text,name2Text,
            copyAllText,copyUrlText,shareTextView,iconText,taobaoText;
    private ImageView shareImage;
    private LinearLayout sharePicLayout;
    private LoadingDialog loadingDialog;
    private GoodsBill goodsBill;
    private CacheManager cacheManager;
    ShareDialog shareHelper;
   private  GoodsBean.GoodsInfo goodsInfo;
    private String shareUrl;
    /**
     * Fixed file names under saveDir, so each share overwrites the previous poster and QR image.
     */
    private static String SHARE_IMAGE_NAME = "mallShareImage.jpg";
    private String saveDir = AppEnv.rootDir + "mall/";
    private String qrCodeFileName = "mallShareQrCode.jpg";
    /**
     * Created on the main thread during construction, so the delayed capture in bindData runs on
     * the UI thread; onDestroy clears its pending work.
     */
    Handler handler=new Handler();
    @Override
    protected int getLayoutId() {
        return R.layout.act_mall_share;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon("分享", R.drawable.img_back, R.id.tv_title);
        nameText=(TextView) findViewById(R.id.tvName);
        priceText=(TextView) findViewById(R.id.tvPrice);
        couponPriceText=(TextView) findViewById(R.id.tvPrice2);
        urlText=(TextView)findViewById(R.id.tvUrl);
        shareImage=(ImageView)findViewById(R.id.imgShare);
        shareImageButton=(TextView) findViewById(R.id.tvShareImage);
        sharePicLayout=(LinearLayout)findViewById(R.id.linSharePic);
        copyAllText=(TextView) findViewById(R.id.tvCopyAll);
        copyUrlText=(TextView) findViewById(R.id.tvCopyUrl);
        iconText=(TextView) findViewById(R.id.tvIcon);
        taobaoText=(TextView) findViewById(R.id.tvTaobao);
        shareTextView=(TextView) findViewById(R.id.tvShareText);
        shareHelper = new ShareDialog(this);
    }

    @Override
    protected void initListeners() {
        shareImageButton.setOnClickListener(this);
        copyAllText.setOnClickListener(this);
        copyUrlText.setOnClickListener(this);
        shareTextView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        goodsBill=new GoodsBill();
        cacheManager=new CacheManager(getApplicationContext());
        if(getIntent().getExtras()!=null){
            goodsInfo= (GoodsBean.GoodsInfo) getIntent().getExtras().get("data");
            // url defaults to an empty string when the key is missing.
            shareUrl=getIntent().getExtras().getString("url","");

        }
        // Without extras goodsInfo stays null, and nothing is bound or requested. setupShareViews
        // runs before bindData so the poster views are filled before the delayed capture is
        // scheduled.
        if(goodsInfo!=null){
            setupShareViews();
            bindData();
            if(goodsInfo.getSourceType()==2){
                // Only for source type 2. The user's mall token and the goods id are used to
                // request a command string, which arrives in one of the callbacks below.
                goodsBill.createCommand(getApplicationContext(), cacheManager.getUserInfo().getMallUserToken(), goodsInfo.getgId(), new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // data is cast to String, so a non-String result throws ClassCastException
                        // here.
                        setTaobaoText((String)data);
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        // Clearing the text also keeps copy-all from appending it.
                        taobaoText.setVisibility(View.GONE);
                        taobaoText.setText("");
                    }

                    public void setTaobaoText(String data) {
                        // A null or empty command hides the line, the same as a failed request.
                        if(!StringUtils.isEmpty(data)){
                            taobaoText.setVisibility(View.VISIBLE);
                            taobaoText.setText("复制这条信息，"+data+"，到【手机淘宝】即可查看");
                        }else{
                            taobaoText.setVisibility(View.GONE);
                            taobaoText.setText("");
                        }

                    }

                });
            }
        }

    }

    /**
     * Fills the text summary from goodsInfo and schedules the poster capture. Prices pass through
     * trimTrailingZeros. A sourceType other than 1, 2 or 3 leaves priceText, iconText and
     * taobaoText as they were.
     */
    private void bindData(){
        //商品名称
        nameText.setText(goodsInfo.getName() );
        //type：商品来源: 1京东 2淘宝 3拼多多
        int sourceType=goodsInfo.getSourceType();
        switch (sourceType){
            case 1:
                taobaoText.setVisibility(View.GONE);
                taobaoText.setText("");
                priceText.setText("【京东价】¥ "+trimTrailingZeros(String.valueOf(goodsInfo.getPrice())));
                iconText.setText("京东");
                break;
            case 2:
                // Shows a placeholder label until createCommand's callback replaces or hides it;
                // type 201 selects the alternative label, price prefix and icon text.
                taobaoText.setVisibility(View.VISIBLE);
                if(goodsInfo.getType()==201){
                    priceText.setText("【天猫价】¥ "+ trimTrailingZeros(String.valueOf(goodsInfo.getPrice())));
                    iconText.setText("天猫");
                    taobaoText.setText("【喵口令】");
                }else{
                    taobaoText.setText("【淘口令】");
                    priceText.setText("【淘宝价】¥ "+trimTrailingZeros(String.valueOf(goodsInfo.getPrice())));
                    iconText.setText("淘宝");
                }
                break;
            case 3:
                taobaoText.setVisibility(View.GONE);
                taobaoText.setText("");
                priceText.setText("【拼多多价】¥ "+trimTrailingZeros(String.valueOf(goodsInfo.getPrice())));
                iconText.setText("拼多多");
                break;
        }

        couponPriceText.setText("【券后价】¥ "+trimTrailingZeros(String.valueOf(goodsInfo.getAfterPrice())));

        urlText.setText("【领券抢购】" +shareUrl);
        //显示加载框
        showLoadingDialog();
        // The bitmap holds only what the poster views show once 3000 ms have passed. Anything
        // drawn into them later is missing from this preview, although saveShareImage captures
        // again when the user shares.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = captureView(sharePicLayout);
                shareImage.setImageBitmap(bitmap);
                dismissLoadingDialog();
            }
        },3000);

    }

    /**
     * Fills the poster layout that captureView later turns into a bitmap.
     */
    private void setupShareViews() {
        //获取屏幕信息
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full screen width in pixels, used to size the cover image.
        int width=dm.widthPixels;

        TextView sharePriceText=(TextView) findViewById(R.id.shareTvPrice);
        TextView shareprice2Text=(TextView) findViewById(R.id.shareTvPrice2);
        sharePriceText.setText(trimTrailingZeros(String.valueOf(goodsInfo.getAfterPrice())));
        shareprice2Text.setText("¥ "+trimTrailingZeros(String.valueOf(goodsInfo.getPrice())));
        //设置图片上的删除线
        shareprice2Text.getPaint().setFlags(shareprice2Text.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView couponText=(TextView) findViewById(R.id.tvCoupons);
        //优惠券
        //goodsCouponList.discount优惠券金额
        if(goodsInfo.getGoodsCouponList()!=null&&goodsInfo.getGoodsCouponList().size()>0){
            couponText.setText("¥"+trimTrailingZeros(String.valueOf(goodsInfo.getGoodsCouponList().get(0).getDiscount())));
        }else{
            couponText.setText("¥0");
        }
        //商品图片
        ImageView goodsPic=(ImageView) findViewById(R.id.imgPic);
        ViewGroup.LayoutParams picParam=goodsPic.getLayoutParams();
        // Square image: both sides are the screen width minus dp2px(20).
        picParam.width=width-DeviceInfo.dp2px(getApplicationContext(),20);
        picParam.height = width-DeviceInfo.dp2px(getApplicationContext(),20);
        goodsPic.setLayoutParams(picParam);
        ImageLoader.display(getApplicationContext(), goodsInfo.getCoverImage(), R.drawable.img_default_head, goodsPic);

        //二维码
        ImageView qrImage=(ImageView)findViewById(R.id.imgQrCode);
        //商品的分享链接
        boolean isSave=QrCodeFileWriter.saveQrCode(shareUrl,
                DeviceInfo.dp2px(getApplicationContext(), 120),
                DeviceInfo.dp2px(getApplicationContext(), 120), null, saveDir, qrCodeFileName);
        // The QR code is written to a file and decoded back. If writing fails or decoding returns
        // null, qrImage keeps what the layout gives it.
        if(isSave){
            Bitmap qrCode= BitmapFactory.decodeFile(saveDir + qrCodeFileName);
            if(qrCode!=null){
                qrImage.setImageBitmap(qrCode);
            }
        }

        name1Text=(TextView)findViewById(R.id.textName1);
        name2Text=(TextView)findViewById(R.id.textName2);
        // Posted so that name1Text's measured width is read later on the UI thread instead of
        // during setup. The name is cut where name1Text's first line ends, and the remainder goes
        // to name2Text.
        name1Text.post(new Runnable() {
            @Override
            public void run() {
                int width1 = name1Text.getMeasuredWidth();
                // A null name becomes an empty string, for which measureFirstLineEnd returns 0, so
                // both lines stay empty.
                String name = goodsInfo.getName() == null ? "" : goodsInfo.getName();
                int endPIndex = measureFirstLineEnd(name, name1Text.getPaint(), width1);
                name1Text.setText(name.substring(0,endPIndex));
                name2Text.setText(name.substring(endPIndex));
            }
        });

    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size on a white background. The
     * view must already have a non-zero size, because Bitmap.createBitmap throws for zero width or
     * height.
     */
    private Bitmap captureView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Lays the view out at the origin so it draws from the bitmap's top-left corner.
        view.layout(0, 0, width, height);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 计算第一行结束的位置
     */
    private int measureFirstLineEnd(String words, TextPaint textPaint, int layoutWidth){
        // Null or empty text gives 0. Otherwise StaticLayout wraps the text at layoutWidth using
        // the TextView's own paint.
        if (words == null || "".equals(words)){
            return 0;
        }
        //得到StaticLayout对象，接下来就可以通过其方法来计算出第一行的位置
        StaticLayout layout = new StaticLayout(words, textPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        // getLineEnd(0) is the index just past the first line. Example: if only "ABCD" of
        // "ABCDEFG" fits, it returns 4, so name1Text gets "ABCD" and name2Text gets "EFG".
        int endPIndex = layout.getLineEnd(0);
        return endPIndex;
    }

    /**
     * 保存分享图片
     */

    private void saveShareImage() {
        // Captures the poster again at click time, so the saved image includes anything drawn
        // since the preview.
        Bitmap bitmap = captureView(sharePicLayout);
        if(bitmap!=null){
            FileOutputStream out = null;
            try {
                // If the file cannot be opened, the method returns before the dialog appears, and
                // the finally block still runs.
                out = new FileOutputStream(saveDir + SHARE_IMAGE_NAME);
                // JPEG at quality 100. The white background drawn by captureView fills any area
                // the views leave transparent.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The dialog receives only the saved file path; the other share fields are null or
            // empty.
            shareHelper.setShareDataWithImagePath(null, "", null, saveDir + SHARE_IMAGE_NAME);
            shareHelper.showDialog();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvShareImage:
                saveShareImage();
                break;
            case R.id.tvCopyUrl:
                copyToClipboard(shareUrl);
                break;
            case R.id.tvShareText:
            case R.id.tvCopyAll:
                // Reuses the already-rendered price labels so the copied text matches the screen;
                // goodsInfo must have come from the data extra.
                String copyText=goodsInfo.getName()+"\n"+priceText.getText().toString()+"\n"+couponPriceText.getText().toString()+"\n【领券抢购】"+shareUrl+"\n";
                // Appended only when non-empty. For source type 2 that is the placeholder label
                // before the command arrives, or the full sentence after; the other handled types
                // clear it.
                if(!StringUtils.isEmpty(taobaoText.getText().toString())){
                    copyText=copyText+taobaoText.getText().toString();
                }
                copyToClipboard(copyText);
                break;
        }
    }

    /**
     * Puts the text on the clipboard as plain text and always shows a success toast.
     */
    public void copyToClipboard(String txt) {
        ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData plainText = ClipData.newPlainText("newPlainTextLabel", txt);
        cbm.setPrimaryClip(plainText);

        StringUtils.showToast(this, "复制成功");
    }

    /**
     * Only constructs the dialog. dismissLoadingDialog closes it only if it is showing, then drops
     * the reference.
     */
    private void showLoadingDialog(){
        loadingDialog = new LoadingDialog(MallShareAct.this,"正在生成分享图片");
    }

    @Override
    protected void onDestroy() {
        // Removes the pending poster capture so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void dismissLoadingDialog(){
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Strips trailing zeros after a decimal point, then a dangling point: "12.50" becomes "12.5",
     * and "12.0" becomes "12." and then "12". The indexOf check leaves strings without a point,
     * such as "100", unchanged; a point at index 0 also skips trimming.
     */
    public static String trimTrailingZeros(String value) {
        if (value.indexOf(".") > 0) {
            value = value.replaceAll("0+?$", "");// 去掉多余的0
            value = value.replaceAll("[.]$", "");// 如最后一位是.则去掉
        }
        return value;
    }

}
