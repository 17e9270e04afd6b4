/*
 * Lets the signed-in user change their display name and their avatar image. initData fills the
 * form from the cached UserInfo. Saving sends the trimmed name through UserBill, and on success
 * refreshUserInfo re-queries the profile, shows a toast and closes the screen. Tapping the avatar
 * row opens a single-select, 1:1 cropping image picker with request code 1002. The chosen file is
 * shown at once and uploaded, and the first server path in the response is then saved as the photo
 * through updateHeadPhoto, which refreshes without closing.
 */
package com.talrarel.kalman.ui.activitys.my;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.BaseBill;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.util.GlideImageLoader;
import com.talrarel.kalman.util.PermissionUtils;
import com.misavan.sdk.network.http.ApiParams;
import com.misavan.sdk.network.http.HttpCallback;
import com.misavan.sdk.network.http.HttpResult;
import com.misavan.sdk.util.ImageLoader;
import com.misavan.sdk.util.JsonUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.BaseActivity;
import com.misavan.sdk.widget.imageselector.ImageSelectorConfig;
import com.misavan.sdk.widget.imageselector.ImageSelector;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyInformationActivity extends BaseActivity implements View.OnClickListener {
    EditText nameEdit;
    ImageView headImage;
    LinearLayout headLayout;
    Button saveButton;

    /**
     * All three are created in initData, so onClick and every callback below rely on initData
     * having run first.
     */
    CacheManager cacheManager;
    UserInfo userInfo;
    UserBill userBill;

    @Override
    protected int getLayoutId() {
        return R.layout.my_information_lay;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon(getString(R.string.PersonalData), R.drawable.img_back, R.id.tv_title);

        nameEdit = (EditText) findViewById(R.id.tv_name);
        headImage = (ImageView) findViewById(R.id.img_head);
        headLayout = (LinearLayout) findViewById(R.id.lin_head);
        saveButton = (Button) findViewById(R.id.btn_save);
    }

    @Override
    protected void initListeners() {
        headLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userBill = new UserBill();
        cacheManager = new CacheManager(getApplicationContext());
        // This may be null when nothing is cached; the form is then left as laid out.
        userInfo = cacheManager.getUserInfo();

        if (userInfo != null) {
            nameEdit.setText(userInfo.getName());

            // Loads the photo path built for 300 by 300, with the round default head drawable
            // passed as the default image.
            ImageLoader.displayImage(this, userInfo.getPhotoPath(300, 300), R.drawable.img_default_head_round, headImage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Trimmed so that leading and trailing spaces are not saved; an empty name is
                // still sent, because nothing checks for it here.
                String nickName = nameEdit.getText().toString().trim();

                userBill.updateUserInfo(this, nickName, "", new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        // true makes refreshUserInfo close the screen once its re-query succeeds;
                        // on failure the screen stays open and shows the server message.
                        refreshUserInfo(true);

                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        ToastHelper.show(getApplicationContext(), message);
                    }
                });
                break;
            case R.id.lin_head:
                // The cropper yields a square image sized 500 by 500, and single-select mode is
                // why onActivityResult reads only the first returned path. Request code 1002 must
                // match the check in onActivityResult.
                ImageSelector.open(this, new ImageSelectorConfig.Builder(new GlideImageLoader())
                        .statusBarColor(getResources().getColor(R.color.black))
                        .titleBgColor(getResources().getColor(R.color.black))
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.white))
                        .enableCrop()
                        .cropSize(1, 1, 500, 500)
                        .singleSelect()
                        .filePath("/kalman/pictures")
                        .requestCode(1002)
                        .build());
                // The camera permission request is issued after the picker has been opened.
                PermissionUtils.requestPermissions(this,new String[]{"android.permission.CAMERA"});        //请求拍照权限
                break;
        }
    }

    /**
     * Saves an uploaded image's server path as the avatar, passing an empty name argument. It then
     * refreshes with false so the user stays on the form.
     */
    private void updateHeadPhoto(String path){
        userBill.updateUserInfo(this, "", path, new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                refreshUserInfo(false);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                StringUtils.showToast(getApplicationContext(), message);
            }
        });
    }

    /**
     * Re-queries the profile after an update. The returned UserInfo only acts as a success signal
     * for the toast, and isFinish decides whether the activity closes.
     */
    private void refreshUserInfo(final boolean isFinish){
        userBill.queryUserInfo(getApplicationContext(), new ActionCallbackListener<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                StringUtils.showToast(getApplicationContext(), getString(R.string.ChangeSuccess));
                if (isFinish){
                    finish();
                }
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                StringUtils.showToast(getApplicationContext(), message);
            }
        });
    }

    /**
     * Posts the local file path under the "file" key, on top of the common parameters built by
     * BaseBill.getBaseApiParams.
     */
    private void uploadHeadImage(final String path) {
        BaseBill bill = new BaseBill();
        ApiParams params = bill.getBaseApiParams(getApplicationContext(), true);
        params.put("file", path);
        params.post("http://upload.example:9000/service-api/upload",
                new HttpCallback() {
                    @Override
                    public void onFailure(IOException e) {
                        e.printStackTrace();
                        // A failed upload rolls back the preview set in onActivityResult, to the
                        // cached photo or, when no user is cached, to the default head.
                        if (userInfo != null) {
                            ImageLoader.displayImage(MyInformationActivity.this, userInfo.getPhotoPath(300, 300), R.drawable.img_default_head_round, headImage);
                        } else {
                            headImage.setImageResource(R.drawable.img_default_head_round);
                        }
                        ToastHelper.show(getApplicationContext(), getString(R.string.PictureUploadFail));
                    }

                    @Override
                    public void onSuccess(HttpResult response) {
                        String responseStr = response.getBody();
                        // Only a body that contains "path" past its first character is parsed; any
                        // other body counts as a failed upload.
                        if (responseStr.indexOf("path") > 0) {
                            // Reads the "path" array inside the "data" field of the response; each
                            // lookup falls back to null.
                            JSONArray paths = JsonUtil.getJSONArray(JsonUtil.getString(responseStr, "data", null), "path", null);
                            if (paths == null) {
                                ToastHelper.show(getApplicationContext(), getString(R.string.PictureUploadFail));
                                return;
                            }
                            try {
                                // Only the first path is used. An empty array makes get(0) throw
                                // JSONException, which is only logged, so neither an avatar update
                                // nor a toast follows.
                                String imgPath = (String) paths.get(0);
                                updateHeadPhoto(imgPath);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastHelper.show(getApplicationContext(), getString(R.string.PictureUploadFail));

                        }
                    }

                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a picker session started with 1002 that ends in RESULT_OK is handled; a cancelled
        // pick leaves the current avatar as it was.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            if (data != null) {
                List<String> imgPaths = data.getStringArrayListExtra("select_result");
                if (imgPaths != null) {
                    String path = imgPaths.get(0);
                    // Shows the local file right away, before the upload; uploadHeadImage reverts
                    // it if the upload fails.
                    ImageLoader.displayImage(this, path, R.drawable.img_default_head_round, headImage);
                    uploadHeadImage(path);
                }

            }
        }
    }
}
