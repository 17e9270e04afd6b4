/*
 * Feedback form that takes a suggestion, an 11-character mobile number and up to four photos.
 * photoPaths backs the photo grid and holds the selected file paths plus a "-1" entry for the add
 * tile while fewer than four photos are chosen. On submit each photo is uploaded separately and
 * the returned server paths are joined with commas. Once every upload has returned a path, the
 * text, number and paths are sent through userBill, and the activity closes on success.
 */
package com.talrarel.kalman.ui.activitys.setting;

import android.Manifest;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.BaseBill;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.ui.activitys.setting.adapter.SuggestionAdapter;
import com.talrarel.kalman.util.GlideImageLoader;
import com.talrarel.kalman.util.PermissionUtils;
import com.misavan.sdk.network.http.ApiParams;
import com.misavan.sdk.network.http.HttpCallback;
import com.misavan.sdk.network.http.HttpResult;
import com.misavan.sdk.dialog.LoadingDialog;
import com.misavan.sdk.util.DeviceInfo;
import com.misavan.sdk.util.JsonUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.BaseActivity;
import com.misavan.sdk.widget.imageselector.ImageSelector;
import com.misavan.sdk.widget.imageselector.ImageSelectorConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ProblemAct extends BaseActivity {

    @Bind(R.id.etSuggest)
    EditText etSuggest;
    @Bind(R.id.etMobile)
    EditText etMobile;
    @Bind(R.id.gridPhoto)
    GridView gridPhoto;
    @Bind(R.id.btnUpdate)
    Button btnUpdate;


    UserBill userBill = new UserBill();
    SuggestionAdapter photoAdapter;
    PhotoDeleteListener deleteListener;
    /**
     * Selected photo paths in grid order, with the "-1" add-tile entry always last when present;
     * the click, delete, result and submit code all read or change this list.
     */
    List<String> photoPaths;
    LoadingDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.act_setting_problem;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);

        setTitleWithIcon("意见反馈", R.drawable.img_back, R.id.tv_title);
    }

    @Override
    protected void initListeners() {

        gridPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add tile opens the selector. Because the tile is last, its position
                // equals the number of photos already chosen, so maxCount 4 - position caps the
                // total at four; e.g. two photos leave room for two more. Images are cropped
                // square to 500x500, and 1002 is the request code onActivityResult accepts.
                if (photoPaths.get(position).equals("-1")) {
                    ImageSelectorConfig config = new ImageSelectorConfig.Builder(new GlideImageLoader())
                            .statusBarColor(getResources().getColor(R.color.black))
                            .titleBgColor(getResources().getColor(R.color.black))
                            .submitTextColor(getResources().getColor(R.color.white))
                            .titleTextColor(getResources().getColor(R.color.white))
                            .maxCount(4 - position)
                            .crop(1, 1, 500, 500)
                            .showCamera()
                            .filePath("/kalman/pictures")
                            .requestCode(1002)
                            .build();
                    ImageSelector.open(ProblemAct.this, config);
                    PermissionUtils.requestPermissions(ProblemAct.this, new String[]{Manifest.permission.CAMERA});
                }
            }
        });
    }

    @Override
    protected void initData() {
        WindowManager wm = this.getWindowManager();

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // Grid height is one quarter of the screen width less 10dp, e.g. 1080 px at 3x density
        // gives (1080 - 30) / 4 = 262 px, one row of four cells; the same width is passed to the
        // adapter.
        width = width - DeviceInfo.dp2px(getApplicationContext(), 10.0F);
        width = width / 4;
        ViewGroup.LayoutParams params = gridPhoto.getLayoutParams();
        params.height = width;
        gridPhoto.setLayoutParams(params);

        deleteListener = new PhotoDeleteListener() {
            @Override
            public void onDelete(int position) {
                // The position indexes photoPaths directly. After removal the add tile is restored
                // if the list had been full, e.g. deleting one of four photos leaves three plus
                // "-1".
                photoPaths.remove(position);
                boolean hasAddButton = false;
                for (String path : photoPaths) {
                    if (path.equals("-1")) {
                        hasAddButton = true;
                    }
                }
                if (!hasAddButton) {
                    photoPaths.add("-1");
                }
                photoAdapter.setData(photoPaths);
                photoAdapter.notifyDataSetChanged();
            }
        };

        photoAdapter = new SuggestionAdapter(this, width, deleteListener);
        photoPaths = new ArrayList<>();
        photoPaths.add("-1");
        photoAdapter.setData(photoPaths);
        gridPhoto.setAdapter(photoAdapter);
    }

    /**
     * suggestion and mobile are captured at click time and read later by submitSuggestion, which
     * may run only after all uploads answer.
     */
    String suggestion;
    String mobile;

    @OnClick(R.id.btnUpdate)
    public void onViewClicked() {

        mobile = etMobile.getText().toString();
        suggestion = etSuggest.getText().toString();

        if (StringUtils.isEmpty(suggestion)) {
            StringUtils.showToast(getApplicationContext(), "请填写反馈内容");
            return;
        }
        if (StringUtils.isEmpty(mobile) || mobile.length() != 11) {
            StringUtils.showToast(getApplicationContext(), "请输入正确的手机号码");
            return;
        }

        showProgress();

        // Reset on each submit so a retry starts with no collected paths and a zero counter.
        uploadedPaths = new StringBuffer();
        uploadedCount = 0;
        // A size above one means at least one real photo, because the add tile is present whenever
        // fewer than four photos exist; the lone "-1" case submits straight away with an empty
        // path list.
        if(photoPaths != null && photoPaths.size() > 1){
            // uploadCount becomes the real photo count, e.g. ["a","b","-1"] gives 2; it is fixed
            // before any upload starts, so early callbacks compare against the final total.
            uploadCount = photoPaths.size();
            for (int i = 0; i < photoPaths.size(); i++) {
                if (photoPaths.get(i).equals("-1")){
                    uploadCount--;
                }
            }
            // Uploads run concurrently, so paths are appended in completion order, not grid order.
            for (int i = 0; i < photoPaths.size(); i++) {
                String path = photoPaths.get(i);
                if(!path.equals("-1")){
                    uploadImage(path);
                }
            }
        }else{
            submitSuggestion();
        }
    }

    int uploadCount;
    int uploadedCount;
    StringBuffer uploadedPaths;

    /**
     * Posts one file using BaseBill's base API parameters. A successful reply adds its first
     * returned path to uploadedPaths and increments uploadedCount, and the last one triggers
     * submitSuggestion. Any failure dismisses progress and shows a toast, which leaves the count
     * short so nothing is submitted.
     */
    private void uploadImage(String imagePath) {

        ApiParams apiParams = new BaseBill().getBaseApiParams(getApplicationContext(), true);

        apiParams.put("file", imagePath);
        apiParams.post("http://upload-server.example:9000/service-api/upload", new HttpCallback() {
            @Override
            public void onFailure(IOException exception) {
                exception.printStackTrace();
                dismissProgress();
                ToastHelper.show(getApplicationContext(), "图片上传失败");
            }

            @Override
            public void onSuccess(HttpResult response) {
                String json = response.getBody();
                // The body must contain "path" after its first character; the "data" value is then
                // parsed and its "path" array read.
                if(json.indexOf("path") > 0){
                    String descRC = JsonUtil.getString(json, "data", null);
                    JSONArray paths = JsonUtil.getJSONArray(descRC, "path", null);
                    if (paths == null) {
                        dismissProgress();
                        ToastHelper.show(getApplicationContext(), "图片上传失败");
                        return;
                    }
                    try {
                        String uploadedPath = (String)paths.get(0);
                        if(uploadedPaths.length() == 0){
                            uploadedPaths.append(uploadedPath);
                        }else{
                            uploadedPaths.append(",").append(uploadedPath);
                        }

                        uploadedCount++;

                        // Equality is reached only after every upload succeeds, so submission
                        // happens at most once per click.
                        if(uploadedCount == uploadCount){
                            submitSuggestion();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissProgress();
                        ToastHelper.show(getApplicationContext(), "图片上传失败");
                    }

                }else{

                    dismissProgress();
                    ToastHelper.show(getApplicationContext(), "图片上传失败");
                }
            }
        });
    }

    /**
     * Sends the saved text and number with the comma-joined upload paths, which are an empty
     * string when there were no photos; success closes the screen and failure shows the returned
     * error text.
     */
    private void submitSuggestion() {
        userBill.addSuggest(getApplicationContext(), suggestion,
                mobile, uploadedPaths.toString(), new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        dismissProgress();
                        StringUtils.showToast(getApplicationContext(), "提交成功");
                        finish();
                    }

                    @Override
                    public void onFailure(int failureCode, String error) {
                        dismissProgress();
                        StringUtils.showToast(getApplicationContext(), error);
                    }
                });
    }

    private void showProgress() {

        progressDialog = new LoadingDialog(this, "正在提交");
    }

    /**
     * Dismisses only a dialog that is showing, so each failure path can call it without checking.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only the image selector's result. The add tile is removed, the new paths are
        // appended, and the tile is re-added at the end while fewer than four photos remain; e.g.
        // one photo plus three selected fills the grid with no tile.
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {

            for (int i = 0; i < photoPaths.size(); i++) {
                if (photoPaths.get(i).equals("-1")) {
                    photoPaths.remove(i);
                }
            }

            ArrayList<String> paths = data.getStringArrayListExtra("select_result");

            photoPaths.addAll(paths);

            if (photoPaths.size() < 4){
                photoPaths.add("-1");
            }
            photoAdapter.setData(photoPaths);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passed to the grid adapter; onDelete receives a position in photoPaths.
     */
    public interface PhotoDeleteListener {
        void onDelete(int position);
    }
}
