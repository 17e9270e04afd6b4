/*
 * Shows an invitation screen built from a stored QR image and the visit time, inviter name and
 * address taken from the launching intent, and offers sharing or saving it. initData reads the
 * extras, fills the on-screen views, then calls generateShareImage. That method inflates a
 * separate off-screen layout and fills it with the same texts and a grid of nine copies of a QR
 * code built from recommendUrl. It lays the layout out at screen size and writes it as a PNG to
 * qrDir + tempFileName. The share buttons send that PNG; the save button renders shareView again
 * and inserts the bitmap into the device image store.
 */
package com.talrarel.kalman.ui.activitys.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.common.KalmanConfig;
import com.talrarel.kalman.ui.activitys.share.ShareDialog;
import com.talrarel.kalman.util.AppEnv;
import com.talrarel.kalman.util.QrCodeFileWriter;
import com.misavan.sdk.util.DeviceInfo;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddControlResultActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.btnQQShare)
    Button btnQQShare;
    @Bind(R.id.btnWeChatShare)
    Button btnWeChatShare;
    @Bind(R.id.btnLocalSave)
    Button btnLocalSave;


    @Bind(R.id.imgQrCode)
    ImageView imgQrCode;

    @Bind(R.id.tvTime)
    TextView tvTime;
    @Bind(R.id.tvContent)
    TextView tvContent;
    @Bind(R.id.tvAddress)
    TextView tvAddress;

    /**
     * Directory under AppEnv.rootDir for the displayed QR image, the share PNG and the grid QR
     * file; file names are appended directly, so the value ends with a slash.
     */
    private String qrDir = AppEnv.rootDir + "QRCode/";
    private String qrFileName = "x9doorControlQr.jpg";
    /**
     * Written by generateShareImage and read by both share branches of onViewClicked.
     */
    private String tempFileName = "x9doorControlQr_temp.png";

    /**
     * Filled from intent extras in initData, each defaulting to an empty string when its extra is
     * missing; without any extras they stay null.
     */
    String time, contactName, address, recommendUrl;
    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        setTitleWithIcon("邀请码", R.drawable.img_back, R.id.tv_title);

        // One helper per activity, used by both share branches of onViewClicked.
        shareHelper=new ShareDialog(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_control_result_lay;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

        if (getIntent().getExtras()!=null){
            time=getIntent().getExtras().getString("time","");
            contactName=getIntent().getExtras().getString("name","");
            address=getIntent().getExtras().getString("address","");
            recommendUrl=getIntent().getExtras().getString("reComUrl","");
        }

        // decodeFile returns null when the file is missing or unreadable, which leaves the image
        // view empty instead of throwing.
        imgQrCode.setImageBitmap(BitmapFactory.decodeFile(qrDir+qrFileName));
        tvTime.setText(time);
        tvContent.setText("“"+contactName+"”邀请您来家做客");
        tvAddress.setText("位置:"+address);
        // Called after the fields are read because generateShareImage fills the share layout from
        // the same fields.
        generateShareImage();
    }

    @OnClick({R.id.btnLocalSave, R.id.btnQQShare, R.id.btnWeChatShare})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnQQShare:

                // Both share branches point the helper at the PNG written by generateShareImage,
                // so they send whatever image that call last produced.
                shareHelper.setShareDataWithImagePath(null,"",null,qrDir+tempFileName);
                shareHelper.shareImageToQQ();
                break;
            case R.id.btnWeChatShare:
                shareHelper.setShareDataWithImagePath(null,"钥匙管家二维码临时通行证",null,qrDir+tempFileName);
                shareHelper.shareImageToWeChat();
                break;
            case R.id.btnLocalSave:
                // shareView is measured with unspecified specs and laid out at its own measured
                // size, which can differ from the screen-sized layout used for the PNG. The
                // drawing cache is then copied into a new bitmap.
                shareView.setDrawingCacheEnabled(true);

                int specW = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int specH = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                shareView.measure(specW, specH);
                shareView.layout(0, 0, shareView.getMeasuredWidth(),
                        shareView.getMeasuredHeight());
                Bitmap bmp = Bitmap.createBitmap(shareView.getDrawingCache());
                shareView.setDrawingCacheEnabled(false);
                // insertImage returns null when the image store rejects the insert; that case
                // shows a failure toast and leaves the switch.
                String savedUri = MediaStore.Images.Media.insertImage(getContentResolver(),
                        bmp, "kalmanQrCode", "");
                if (savedUri == null) {
                    StringUtils.showToast(getApplicationContext(), "保存失败！");
                    break;
                }
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(KalmanConfig.dir + "image.jpg"));
                intent.setData(uri);
                sendBroadcast(intent);
                StringUtils.showToast(getApplicationContext(), "保存成功！");
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {

    }
    ShareDialog shareHelper;
    /**
     * Supplies a list of bitmaps to a GridView; each item id is its position, and getView inflates
     * a new item view on every call.
     */
    static class QrGridAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        List<Bitmap> bitmaps;
        /**
         * The caller's list is stored by reference, not copied.
         */
        public QrGridAdapter(Context context,List<Bitmap> bitmaps){
            this.bitmaps=bitmaps;
            inflater= LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return bitmaps.size();
        }

        @Override
        public Object getItem(int position) {
            return bitmaps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view=inflater.inflate(R.layout.item_code_share,null);
            ((ImageView)view.findViewById(R.id.imgCode)).setImageBitmap(bitmaps.get(position));

            return view;
        }
    }


    View shareView;
    protected  void generateShareImage(){
        shareView=View.inflate(this,R.layout.qr_code,null);

        ((TextView)shareView.findViewById(R.id.tvContentShare)).setText("“" + contactName + "”邀请您来家做客");
        ((TextView)shareView.findViewById(R.id.tvTimeShare)).setText(time);
        ((TextView)shareView.findViewById(R.id.tvAddressShare)).setText("位置:" + address);


        // The grid is made square with a side of the screen width minus DeviceInfo.dp2px(this,
        // 28); if that call returns 84 on a 1080 px screen, the side is 996 px.
        GridView gridView=(GridView)shareView.findViewById(R.id.imgCodeShare);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWith=dm.widthPixels;
        int screenHeight=dm.heightPixels;
        ViewGroup.LayoutParams layoutParams=gridView.getLayoutParams();
        layoutParams.width=screenWith-DeviceInfo.dp2px(this,28);
        layoutParams.height=screenWith-DeviceInfo.dp2px(this,28);
        gridView.setLayoutParams(layoutParams);

        //二维码生成 这儿生成的二维码调整到对应的GridView的item的宽度
        int width=layoutParams.width;
        // Each QR is a third of the grid side by integer division, e.g. 996 / 3 = 332 px. If
        // saving fails, the grid gets no adapter and the image is rendered without codes.
        if (QrCodeFileWriter.saveQrCode(recommendUrl,width/3,width/3,null,qrDir, "shareCodeView.jpg")) {
            Bitmap qrBitmap = BitmapFactory.decodeFile(qrDir + "shareCodeView.jpg");
            List<Bitmap> bitmaps = new ArrayList<Bitmap>();
            // The same Bitmap object is added nine times, so all cells share one decoded image.
            for (int i = 0; i < 9; i++) {
                bitmaps.add(qrBitmap);
            }
            gridView.setAdapter(new QrGridAdapter(this,bitmaps));
        }

        // The root is forced to the full screen size so the rendered image matches the display
        // dimensions.
        LinearLayout rootView=(LinearLayout) shareView.findViewById(R.id.linShare);
        ViewGroup.LayoutParams rootLayoutParams=rootView.getLayoutParams();
        rootLayoutParams.width=screenWith;
        rootLayoutParams.height=screenHeight;
        rootView.setLayoutParams(rootLayoutParams);

        shareView.setDrawingCacheEnabled(true);
        int specW = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int specH = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // After measuring, the layout is set explicitly to screen width and height, so the cached
        // bitmap has screen size.
        shareView.measure(specW, specH);
        shareView.layout(0, 0, screenWith,
                screenHeight);
        Bitmap bmp = Bitmap.createBitmap(shareView.getDrawingCache());
        shareView.setDrawingCacheEnabled(false);
        FileOutputStream out = null;
        try {
            // FileOutputStream throws FileNotFoundException when the path cannot be opened for
            // writing; the error is only printed, no PNG is written, and the share buttons then
            // use whatever file is already at that path.
            out = new FileOutputStream(qrDir+tempFileName);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // out stays null when opening failed, so close is only tried on an opened stream.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
