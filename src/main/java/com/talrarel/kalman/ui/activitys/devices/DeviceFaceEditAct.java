/*
 * Drives a screen for adding a new face entry or editing an existing one. An existing entry
 * arrives as a FaceBo extra, and its absence means add mode. The user picks a photo through child
 * screens, and the photo is uploaded before its returned path is kept. The user also chooses a
 * category, pass areas and, for some categories, an expiry date. onActivityResult gathers the
 * results of those child screens into shared fields (imagePath, subType,
 * positionNames/positionIds). Save reads those same fields, checks them and calls either update or
 * add on CommunityBill. Delete is offered only in edit mode. Update and delete return result codes
 * to the caller, while add only finishes.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.util.GlideImageLoader;
import com.talrarel.kalman.util.PermissionUtils;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.BaseBill;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.Face;
import com.talrarel.kalman.model.bo.RoomBean;
import com.talrarel.kalman.ui.activitys.community.DoorAuthorizationAreaActivity;
import com.talrarel.kalman.ui.activitys.community.DoorAuthorizationExampleActivity;
import com.talrarel.kalman.ui.activitys.community.HeadTypeChooseActivity;
import com.talrarel.kalman.ui.common.dialog.ProgressDialog;
import com.misavan.sdk.network.http.HttpCallback;
import com.misavan.sdk.network.http.ApiParams;
import com.misavan.sdk.network.http.HttpResult;
import com.misavan.sdk.util.ImageLoader;
import com.misavan.sdk.util.JsonUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.DateUtils;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.BaseActivity;
import com.misavan.sdk.widget.imageselector.ImageSelector;
import com.misavan.sdk.widget.imageselector.ImageSelectorConfig;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DeviceFaceEditAct extends BaseActivity {
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.tvExample)
    TextView tvExample;
    @Bind(R.id.imgHead)
    ImageView imgHead;
    @Bind(R.id.etName)
    EditText etName;
    @Bind(R.id.tvRelationship)
    TextView tvRelationship;
    @Bind(R.id.tvPassArea)
    TextView tvPassArea;

    //人脸有效时间
    @Bind(R.id.tvTimeForever)
    TextView tvTimeForever;
    @Bind(R.id.tvTimeOthers)
    TextView tvTimeOthers;
    @Bind(R.id.tvTime)
    TextView tvTime;
    @Bind(R.id.btnSave)
    Button btnSave;
    @Bind(R.id.linTime)
    LinearLayout linTime;
    @Bind(R.id.viewTime)
    View viewTime;
    @Bind(R.id.etPhone)
    EditText etPhone;

    /**
     * Holds the most recent progress dialog. It is cleared once that dialog is dismissed.
     */
    ProgressDialog loadingDialog;
    /**
     * A null value puts the screen in add mode and a non-null value in edit mode. This choice
     * drives the title setup, the delete button and the choice between submitUpdate and submitAdd.
     */
    Face.FaceBo face;

    String groupId;
    String imagePath;
    /**
     * Kept as parallel comma-separated lists. Names are shown in tvPassArea, and ids are what Save
     * checks and sends.
     */
    StringBuilder positionNames = new StringBuilder();
    StringBuilder positionIds = new StringBuilder();
    CommunityBill communityBill = new CommunityBill();
    int screenWidth;
    /**
     * Image path as loaded. After a successful update it is compared with imagePath to tell
     * whether the photo changed.
     */
    String originalImage;
    /**
     * Category code. Zero means none has been chosen, and Save rejects that. Values 1 and 2 hide
     * the expiry row; other values show it.
     */
    int subType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.act_device_face_edit;
    }

    @Override
    protected void initViews() {
        // Must run first, because every later step reads the bound fields.
        ButterKnife.bind(this);
        tvRight.setText("");
        // The expiry row stays hidden until a category that uses it is loaded or chosen.
        linTime.setVisibility(View.GONE);
        viewTime.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Both extras are optional. groupId falls back to an empty string, and face stays null
        // when no faceBo is passed.
        if (getIntent().getExtras() != null) {
            face = (Face.FaceBo) getIntent().getExtras().get("faceBo");
            groupId = getIntent().getExtras().getString("groupId", "");
        }
        // Only edit mode loads existing values. In add mode the delete action in tvRight is
        // hidden.
        if (null != face) {
            setTitleWithIcon("", R.drawable.img_back, R.id.tv_title);
            originalImage = face.getImage();
            showFaceInfo();
        } else {
            setTitleWithIcon("", R.drawable.img_back, R.id.tv_title);
            tvRight.setVisibility(View.GONE);
        }
        //获取屏幕宽度
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The width becomes the square crop size for the image picker and is capped at 1080. For
        // example, 1440 becomes 1080 and 720 stays 720.
        screenWidth = dm.widthPixels;
        //裁剪尺寸不超过1080
        if (screenWidth > 1080)
            screenWidth = 1080;
    }

    @Override
    protected void initListeners() {

    }

    private void showFaceInfo() {
        imagePath = face.getImage();
        // Asks for a 300x300 resize by appending a query parameter, with "&" if a query already
        // exists. For example, "a.jpg" becomes "a.jpg?process=...", while "a.jpg?v=1" becomes
        // "a.jpg?v=1&process=...". An empty path falls back to the placeholder image.
        ImageLoader.display(this, !StringUtils.isEmpty(imagePath) ? imagePath.contains("?") ? imagePath + "&process=image/resize,width_300,height_300" : imagePath + "?process=image/resize,width_300,height_300" : "", R.drawable.img_face_plus, imgHead);
        etName.setText(face.getName());
        etPhone.setText(face.getMobile());
        List<Face.FaceBo.HouseBo> houseList = face.getHouseList();
        // Joins house names and ids with commas and no trailing comma. For example, houses A (id
        // 5) and B (id 7) give "A,B" and "5,7".
        if (houseList != null && houseList.size() > 0) {
            for (Face.FaceBo.HouseBo houseBo : houseList) {
                if (positionNames == null || positionNames.length() == 0) {
                    positionNames.append(houseBo.getPositionName());
                    positionIds.append(houseBo.getId());
                } else {
                    positionNames.append(",").append(houseBo.getPositionName());
                    positionIds.append(",").append(houseBo.getId());
                }
            }
        }
        tvPassArea.setText(positionNames.toString());
        subType = face.getSubType();
        // Category 1 is read-only here: name, phone, category and area are disabled, and the
        // expiry row is hidden.
        if (subType == 1) {
            tvRelationship.setText("");
            etName.setClickable(false);
            etName.setEnabled(false);
            etPhone.setClickable(false);
            etPhone.setEnabled(false);
            tvRelationship.setClickable(false);
            tvRelationship.setEnabled(false);
            tvPassArea.setClickable(false);
            tvPassArea.setEnabled(false);

            linTime.setVisibility(View.GONE);
            viewTime.setVisibility(View.GONE);
            tvTime.setVisibility(View.INVISIBLE);
        } else if (subType == 2) {
            tvRelationship.setText("");
            tvRight.setVisibility(View.VISIBLE);
            linTime.setVisibility(View.GONE);
            viewTime.setVisibility(View.GONE);
            tvTime.setVisibility(View.INVISIBLE);
        } else {
            tvRelationship.setText("");
            linTime.setVisibility(View.VISIBLE);
            viewTime.setVisibility(View.VISIBLE);

            // An expiry equal to this fixed constant is shown as the forever option with tvTime
            // hidden. Any other value is shown as a date.
            if (face.getExpireTime() == 4102415999000l) {
                tvTimeForever.setBackgroundResource(R.drawable.shape_main_style_btn_before);
                tvTimeForever.setTextColor(getResources().getColor(R.color.white));
                tvTimeOthers.setBackgroundResource(R.drawable.shape_main_style_corner);
                tvTimeOthers.setTextColor(getResources().getColor(R.color.black));
                tvTime.setVisibility(View.INVISIBLE);
            } else {
                tvTimeOthers.setBackgroundResource(R.drawable.shape_main_style_btn_before);
                tvTimeOthers.setTextColor(getResources().getColor(R.color.white));
                tvTimeForever.setBackgroundResource(R.drawable.shape_main_style_corner);
                tvTimeForever.setTextColor(getResources().getColor(R.color.black));
                tvTime.setVisibility(View.VISIBLE);
                tvTime.setText(DateUtils.formatTime(face.getExpireTime(), "yyyy-MM-dd"));
            }
            // Sets the category label for each known subType code.
            if (subType == 301) {
                tvRelationship.setText("");
            }
            if (subType == 302) {
                tvRelationship.setText("");
            }
            if (subType == 303) {
                tvRelationship.setText("");
            }
            if (subType == 3) {
                tvRelationship.setText("");
            }
            tvRight.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.tv_right, R.id.tvExample, R.id.imgHead, R.id.tvRelationship,
            R.id.tvTimeForever, R.id.tvTimeOthers, R.id.tvTime,
            R.id.btnSave, R.id.tvPassArea})
    public void onViewClicked(View view) {
        // A single handler for all clickable views, chosen by view id.
        switch (view.getId()) {
            case R.id.tvExample:
                openActivity(DoorAuthorizationExampleActivity.class);
                break;
            case R.id.imgHead:
                // The photo flow starts in FaceAddAct. Its result code, 9002 or 9003, decides
                // between uploading a returned file name and opening the image selector.
                openActivityForResult(FaceAddAct.class, new Intent(), 9111);
                break;
            case R.id.tvRelationship:
                Intent intent = new Intent();
                intent.setClass(DeviceFaceEditAct.this, HeadTypeChooseActivity.class);
                // The chosen category comes back under request code 9001.
                startActivityForResult(intent, 9001);
                break;
            case R.id.tvPassArea:
                Intent intent1 = new Intent();
                intent1.putExtra("groupId", groupId);
                // The current entry is passed along in edit mode so the area screen has it. The
                // selection comes back under 9002.
                if (face != null) {
                    intent1.putExtra("faceBo", face);
                }
                intent1.setClass(DeviceFaceEditAct.this, DoorAuthorizationAreaActivity.class);
                startActivityForResult(intent1, 9002);
                break;
            // Only changes the buttons' look and hides tvTime. At save time, the hidden tvTime is
            // what marks the choice as forever.
            case R.id.tvTimeForever://点击永久有效
                tvTimeForever.setBackgroundResource(R.drawable.shape_main_style_btn_before);
                tvTimeForever.setTextColor(getResources().getColor(R.color.white));
                tvTimeOthers.setBackgroundResource(R.drawable.shape_main_style_corner);
                tvTimeOthers.setTextColor(getResources().getColor(R.color.black));
                tvTime.setVisibility(View.INVISIBLE);
                break;
            // Shows tvTime so a date can be picked. Save then requires that tvTime is not empty.
            case R.id.tvTimeOthers://点击选择时间
                tvTimeOthers.setBackgroundResource(R.drawable.shape_main_style_btn_before);
                tvTimeOthers.setTextColor(getResources().getColor(R.color.white));
                tvTimeForever.setBackgroundResource(R.drawable.shape_main_style_corner);
                tvTimeForever.setTextColor(getResources().getColor(R.color.black));
                tvTime.setVisibility(View.VISIBLE);
                break;
            case R.id.tvTime:
                showDatePicker();
                break;
            case R.id.btnSave:
                // Checks run in this order: name, photo, category, pass area. The first failure
                // shows a toast and stops the save.
                String name = etName.getText().toString();
                String phone = etPhone.getText().toString();
                if (StringUtils.isEmpty(name)) {
                    StringUtils.showToast(getApplicationContext(), "");
                    break;
                }
                if (StringUtils.isEmpty(imagePath)) {
                    StringUtils.showToast(getApplicationContext(), "请添加人脸照片");
                    break;
                }
                if (subType == 0) {
                    StringUtils.showToast(getApplicationContext(), "");
                    break;
                }
                if (StringUtils.isEmpty(positionIds.toString())) {
                    StringUtils.showToast(getApplicationContext(), "请选择通行区域");
                    break;
                }

                // An existing entry is updated by its id, and a new one is added under groupId.
                if (face != null) {
                    submitUpdate();
                } else {
                    submitAdd();
                }
                break;
            case R.id.tv_right:
                // Deletion is irreversible, so it only runs after the positive button is pressed.
                new AlertDialog.Builder(this)
                        .setTitle("")
                        .setMessage("删除人脸后,数据不可恢复,该人脸无法通行.确认删除人脸吗?")
                        .setNegativeButton("", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteFace();
                            }
                        })
                        .create().show();
                break;
        }
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String month = "";
                // DatePicker months start at zero, so one is added, and single digits get a
                // leading zero. For example, monthOfYear 2 and dayOfMonth 5 give "03" and "05", so
                // the text has the form year-03-05.
                int month_i = monthOfYear + 1;
                if (month_i < 10)
                    month = "0" + month_i;
                else
                    month = month_i + "";
                String day = "";
                if (dayOfMonth < 10)
                    day = "0" + dayOfMonth;
                else
                    day = dayOfMonth + "";
                tvTime.setText(year + "-" + month + "-" + day);
            }
        }, year, month, day);
        // Dates before today cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());//设置当前日期之后
        datePickerDialog.show();
    }

    private void deleteFace() {
        showLoading("正在删除,请稍候.");
        // On success, returns result code 9002 so the caller can drop the entry, then closes.
        communityBill.delHead(this, face.getId(), new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                dismissLoading();
                StringUtils.showToast(getApplicationContext(), "");
                setResult(9002);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                dismissLoading();
                StringUtils.showToast(getApplicationContext(), message);
            }
        });
    }

    private void showLoading(String loadingContent) {
        // Each call builds a new dialog and replaces the stored reference.
        loadingDialog = new ProgressDialog(DeviceFaceEditAct.this, loadingContent);
    }

    private void dismissLoading() {
        // Dismisses only a dialog that is still showing and then drops the reference, so repeated
        // calls do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void uploadImage(String path) {
        // Posts the local file under the "file" key, using the base request parameters. Every
        // failure path dismisses the loading dialog that the caller opened.
        ApiParams params = new BaseBill().getBaseApiParams(getApplicationContext(), true);
        params.put("file", path);
        params.post("http://api.example:9000/service-api/upload", new HttpCallback() {
            @Override
            public void onFailure(IOException ex) {
                dismissLoading();
                ex.printStackTrace();
                ToastHelper.show(DeviceFaceEditAct.this.getApplicationContext(), "图片上传失败");
            }

            @Override
            public void onSuccess(HttpResult response) {
                String result = response.getBody();
                //成功获取地址，反之失败
                if (result.indexOf("path") > 0) {
                    String rs = JsonUtil.getString(result, "data", null);
                    JSONArray array = JsonUtil.getJSONArray(rs, "path", null);
                    if (array == null) {
                        dismissLoading();
                        ToastHelper.show(DeviceFaceEditAct.this.getApplicationContext(), "图片上传失败");
                        return;
                    }
                    try {
                        // Only the first returned path is used. It becomes imagePath and is what
                        // Save will send.
                        String path = (String) array.get(0);
                        showFaceImage(path);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    dismissLoading();
                    ToastHelper.show(DeviceFaceEditAct.this.getApplicationContext(), "图片上传失败");
                }
            }
        });
    }

    private void showFaceImage(String path) {
        // Replaces the photo that Save sends and closes the upload's loading dialog.
        imagePath = path;
        ImageLoader.display(this, imagePath, R.drawable.img_face_plus, imgHead);
        dismissLoading();
    }

    private void submitUpdate() {
        long startTime = 0l;
        int showType = 0;
        int showSubType = 0;
        // Categories 1 and 2 send the same value as type and subType. Categories 3, 301, 302 and
        // 303 send type 3 with their own subType. Any other value leaves both at 0 and the start
        // time at 0.
        if (subType == 1 || subType == 2) {
            showType = subType;
            showSubType = subType;
            try {
                startTime = DateUtils.parseDate("");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (subType == 3 || subType == 301 || subType == 302 || subType == 303) {
            showSubType = subType;
            // isShown is true only when the view and all of its ancestors are visible. The
            // INVISIBLE state set by the forever option therefore counts as no date chosen.
            if (tvTime.isShown()) {//检索是否显示,即是否指定到期时间
                if (StringUtils.isEmpty(tvTime.getText().toString())) {
                    StringUtils.showToast(getApplicationContext(), "请选择有效时间");
                    return;
                }
                try {
                    startTime = DateUtils.parseDate(tvTime.getText().toString() + "");
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            } else {//默认永久有效
                try {
                    startTime = DateUtils.parseDate("");
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
            showType = 3;
        }
        showLoading("正在提交,请稍候.");
        // Copied into final locals so the callback can write them back to face.
        final int newType = showType;
        final int newSubType = showSubType;
        communityBill.updateFace(this, face.getId(), showType,
                showSubType, etName.getText().toString().trim(),
                etPhone.getText().toString().trim(),
                imagePath, startTime, positionIds.toString(), new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        dismissLoading();
                        StringUtils.showToast(getApplicationContext(), "");
                        Intent intent = new Intent();
                        face.setType(newType);
                        face.setSubType(newSubType);
                        face.setName(etName.getText().toString());
                        // The photo is flagged as changed only when the saved path differs from
                        // the one first loaded.
                        if (!imagePath.equals(originalImage)) {
                            face.setImage(imagePath);
                            intent.putExtra("isHeadChange", true);
                        }
                        intent.putExtra("faceBo", face);
                        // Result 9003 returns the updated entry, plus the isHeadChange flag when
                        // the photo changed.
                        setResult(9003, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        dismissLoading();
                        StringUtils.showToast(getApplicationContext(), message);
                    }
                });
    }

    private void submitAdd() {
        long startTime = 0l;
        int showType = 0;
        int showSubType = 0;
        // Uses the same type, subType and date rules as submitUpdate. A shown but empty date stops
        // the save before any loading dialog appears.
        if (subType == 1 || subType == 2) {
            showType = subType;
            showSubType = subType;
            try {
                startTime = DateUtils.parseDate("");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (subType == 3 || subType == 301 || subType == 302 || subType == 303) {
            showSubType = subType;
            if (tvTime.isShown()) {//检索是否显示,即是否指定到期时间
                if (StringUtils.isEmpty(tvTime.getText().toString())) {
                    StringUtils.showToast(getApplicationContext(), "请选择有效时间");
                    return;
                }
                try {
                    startTime = DateUtils.parseDate(tvTime.getText().toString() + "");
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            } else {//默认永久有效
                try {
                    startTime = DateUtils.parseDate("");
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
            showType = 3;
        }
        showLoading("正在添加人脸,请稍候.");
        // Uses the application context and sends a fixed 2 along with groupId. The other values
        // are the same ones submitUpdate sends.
        communityBill.addFace(getApplicationContext(), 2, groupId, showType,
                showSubType, etName.getText().toString().trim(),
                etPhone.getText().toString().trim(),
                imagePath, startTime, positionIds.toString(), new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        dismissLoading();
                        StringUtils.showToast(getApplicationContext(), "人脸添加成功");
                        // Closes without setting a result, so the caller gets no entry back.
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        dismissLoading();
                        StringUtils.showToast(getApplicationContext(), message);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1002 is the image selector opened in the 9003 branch below, and it returns
        // a list of picked paths.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("select_result");
            if (pathList != null) {
                // Only the first picked path is uploaded.
                String path = pathList.get(0);
                showLoading("正在上传人脸图像，请稍候");
                uploadImage(path);
            }
        }

        if (requestCode == 9001 && resultCode == Activity.RESULT_OK) {//头像类型选择（人员属性）
            if (data != null && data.getExtras() != null) {
                tvRelationship.setText(data.getExtras().getString("headTypeName", ""));
                // If the key is missing, the category falls back to 3. The expiry row is then
                // shown or hidden with the same 1/2 rule as showFaceInfo.
                subType = data.getExtras().getInt("headType", 3);
                if (subType == 1 || subType == 2) {
                    viewTime.setVisibility(View.GONE);
                    linTime.setVisibility(View.GONE);
                } else {
                    viewTime.setVisibility(View.VISIBLE);
                    linTime.setVisibility(View.VISIBLE);
                }
            }
        }

        if (requestCode == 9002 && resultCode == Activity.RESULT_OK) {//通行区域选择
            if (data.getExtras() != null) {
                List<RoomBean.CommunityHouseQueryVO> resultList = (List<RoomBean.CommunityHouseQueryVO>) data.getExtras().get("resultList");
                // Both builders are replaced rather than appended to, so a new selection fully
                // replaces the old one.
                positionNames = new StringBuilder();
                positionIds = new StringBuilder();
                if (resultList != null && resultList.size() > 0) {
                    for (int i = 0; i < resultList.size(); i++) {
                        // The last item gets no trailing comma. For example, rooms X (id 1) and Y
                        // (id 2) give "X,Y" and "1,2".
                        if (i == resultList.size() - 1) {
                            positionNames.append(resultList.get(i).getPositionName());
                            positionIds.append(resultList.get(i).getId());
                        } else {
                            positionNames.append(resultList.get(i).getPositionName()).append(",");
                            positionIds.append(resultList.get(i).getId()).append(",");
                        }
                    }
                    tvPassArea.setText(positionNames);
                } else {
                    // An empty selection shows the prompt text and leaves the ids empty, so Save
                    // will reject it.
                    tvPassArea.setText("请选择通行区域");
                }
            }
        }

        // FaceAddAct returned a file name, which is uploaded straight away.
        if (requestCode == 9111 && resultCode == 9002) {//返回图片文件名
            String path = "";
            if (null != data.getExtras()) {
                path = data.getExtras().getString("fileName", "");
            }
            showLoading("正在上传人脸图像，请稍候");
            uploadImage(path);
        }

        if (requestCode == 9111 && resultCode == 9003) {
            // Opens a picker with camera and a square crop of screenWidth by screenWidth. Its
            // result arrives under 1002, which the first branch handles.
            ImageSelector.open(this, new ImageSelectorConfig.Builder(new GlideImageLoader()).statusBarColor(getResources().getColor(R.color.black)).titleBgColor(getResources().getColor(R.color.black)).titleColor(getResources().getColor(R.color.white)).btnTextColor(getResources().getColor(R.color.white)).needCrop().cropSize(1, 1, screenWidth, screenWidth).needCamera().filePath("/kalman/pictures").requestCode(1002).build());
            // Camera permission is requested alongside the picker, which offers a camera option.
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA});
        }
    }
}
