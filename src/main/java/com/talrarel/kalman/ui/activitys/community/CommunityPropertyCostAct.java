/*
 * Shows a community's property-fee screen: its name, a payment phone number and a payment QR image
 * fetched for the community ID passed in the launching intent. initViews reads the extras before
 * initData uses them to fill the views and start the asynchronous image query. Tapping the phone
 * opens the dialer, and tapping the save view writes the displayed QR image to external storage
 * under a folder named for the community.
 */
package com.talrarel.kalman.ui.activitys.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.CommunityInfo;
import com.misavan.sdk.util.ImageLoader;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommunityPropertyCostAct extends BaseActivity {
    @Bind(R.id.tvCommunityName)
    TextView tvCommunityName;
    @Bind(R.id.imgQrCode)
    ImageView imgQrCode;
    @Bind(R.id.tvSaveImg)
    TextView tvSaveImg;
    @Bind(R.id.tvPhone)
    TextView tvPhone;

    /**
     * The three strings below come only from the launching intent's extras and stay null when the
     * intent carries none.
     */
    private CommunityBill communityBill = new CommunityBill();
    String communityId;
    String communityName;
    String communityCall;

    @Override
    protected int getLayoutId() {
        return R.layout.act_community_property_cost;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        setTitleWithIcon("物业缴费", R.drawable.img_back, R.id.tv_title);

        // Each missing key falls back to an empty string, but with no extras bundle at all the
        // fields remain null.
        if (getIntent().getExtras() != null) {
            communityId = getIntent().getExtras().getString("communityId", "");
            communityName = getIntent().getExtras().getString("communityName", "");
            communityCall = getIntent().getExtras().getString("communityCall", "");
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        tvCommunityName.setText(communityName);

        // With no community number supplied, a fixed fallback number is displayed instead.
        if (StringUtils.isEmpty(communityCall))
            tvPhone.setText("缴费电话：400-555-0100");
        else
            tvPhone.setText("缴费电话：" + communityCall);
        // The query runs asynchronously. On success the returned object is cast to the community
        // info type, whose receipt code is loaded into the QR view. On failure the server's
        // message is shown as a toast.
        communityBill.queryPropertyCostImage(
                getApplicationContext(), communityId, new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        CommunityInfo.CommunityInfoBo bo = (CommunityInfo.CommunityInfoBo) data;
                        showReceiptQrCode(bo);
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        StringUtils.showToast(getApplicationContext(), message);
                    }
                });
    }

    void showReceiptQrCode(CommunityInfo.CommunityInfoBo bo) {
        // The receipt code is passed to the image loader as the image source for the QR view.
        ImageLoader.loadImage(getApplicationContext(), bo.getReceiptCode(), imgQrCode);
    }

    @OnClick({R.id.tvPhone, R.id.tvSaveImg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvPhone:
                // The fallback is written back into the field, so later taps reuse it without
                // checking again.
                if (StringUtils.isEmpty(communityCall))
                    communityCall = "4005550100";
                // ACTION_DIAL only opens the dialer with the number filled in; the user must still
                // place the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + communityCall)));
                break;
            case R.id.tvSaveImg:
                // The drawing cache must be enabled before it is read, so the bitmap holds what
                // the view is currently showing.
                imgQrCode.setDrawingCacheEnabled(true);
                Bitmap imagebitmap = imgQrCode.getDrawingCache();
                // When external storage is not mounted nothing is saved and no message is shown.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String sdcardPath = Environment.getExternalStorageDirectory() + "/kalman/community/";
                    File dirFile = new File(sdcardPath);
                    if (!dirFile.exists())
                        dirFile.mkdirs();
                    // The file is named after the displayed community name, so saving twice for
                    // the same community overwrites the earlier file.
                    File file = new File(sdcardPath, tvCommunityName.getText().toString() + ".png");
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        // The inner finally closes the stream even when compressing or flushing
                        // throws. The outer catches then only print the stack trace, so the
                        // success toast appears only after a completed write.
                        try {
                            imagebitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                        Toast.makeText(this, "保存已经至" + Environment.getExternalStorageDirectory() + "/kalman/community/目录文件夹下", Toast.LENGTH_SHORT).show();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

}
