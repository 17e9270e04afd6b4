/*
 * Invitation screen that shares a fixed link, a text and the app logo through ShareDialog, with
 * one button for each of the three share methods. initData first writes the logo to external
 * storage, then hands ShareDialog the share data together with the logo file path.
 * saveLogoToStorage is what sets logoDir, so it must run before setShareDataWithImagePath reads
 * it.
 */
package com.talrarel.kalman.ui.activitys.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.share.ShareDialog;
import com.misavan.sdk.ui.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class InvitingAct extends BaseActivity {

    ShareDialog shareHelper;

    String shareTitle;
    String shareContent;
    String shareUrl;

    /**
     * Stays null unless saveLogoToStorage finds external storage mounted. It ends with a slash so
     * the file name can be appended directly.
     */
    String logoDir;
    String logoFileName = "shareLogo.jpg";
    /**
     * Kept as a field so the flush and close below can check whether opening the file succeeded.
     */
    FileOutputStream logoOutputStream;

    @Bind(R.id.btnWeChat)
    Button btnWeChat;
    @Bind(R.id.btnMoments)
    Button btnMoments;
    @Bind(R.id.btnQQ)
    Button btnQQ;

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        setTitleWithIcon("", R.drawable.img_back, R.id.tv_title);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        shareHelper = new ShareDialog(this);

         shareTitle = "";
         shareContent = "用心守护您的家庭和社区安全";
         shareUrl = "http://invite.example/keymgr";

        saveLogoToStorage();
        // With storage mounted, the image path is the external storage root plus
        // "/kalman/logo/shareLogo.jpg"; without it, ShareDialog receives a null path.
        shareHelper.setShareDataWithImagePath(shareUrl, shareTitle, shareContent, logoDir == null ? null : logoDir + logoFileName);
    }

    @OnClick({R.id.btnWeChat, R.id.btnMoments, R.id.btnQQ})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnWeChat:
                shareHelper.shareToWeChat();
                break;
            case R.id.btnMoments:
                shareHelper.shareLocalImageToWeChatMoments();
                break;
            case R.id.btnQQ:
                shareHelper.shareLocalImageToQQ();
                break;
        }
    }


    /**
     * 将应用图标保存到外部存储，供分享时使用
     */
    private void saveLogoToStorage() {

        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);

        // Nothing is written and logoDir stays unset when external storage is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){

            logoDir = Environment.getExternalStorageDirectory() + "/kalman/logo/";
            File appDir = new File(logoDir);
            if (!appDir.exists()) {
                // Creates the whole directory chain on first use so FileOutputStream can open a
                // file inside it.
                appDir.mkdirs();
            }
            File logoFile = new File(logoDir, logoFileName);

            try {
                logoOutputStream = new FileOutputStream(logoFile);
                // The bitmap is written as JPEG at quality 90. If the file cannot be opened, the
                // exception is only printed and no image is written.
                logoBitmap.compress(Bitmap.CompressFormat.JPEG, 90, logoOutputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // The stream is flushed and closed only when it was opened; errors while closing are
            // printed and otherwise ignored.
            if (logoOutputStream != null) {
                try {
                    logoOutputStream.flush();
                    logoOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.act_my_inviting;
    }
}
