/*
 * Lets a user add or edit one person's door-access authorization for a family group. It works
 * either as a face entry with an uploaded photo or as an app-unlock entry with a mobile number.
 * initData reads the caller's extras, picks face or mobile mode and, when an existing face record
 * is passed, prefills the form through fillFaceData. Relationship, pass area and photo are chosen
 * in child screens, and onActivityResult writes their results into the shared fields relationType,
 * houseIds, houseNames and imagePath. Save validates those fields, then calls updateFace or
 * addFace on CommunityBill; on success it returns RESULT_OK and closes the screen.
 */
package com.talrarel.kalman.ui.activitys.community;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bill.BaseBill;
import com.talrarel.kalman.model.bill.CityBill;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.Face;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.bo.RoomBean;
import com.talrarel.kalman.ui.common.dialog.ProgressDialog;
import com.talrarel.kalman.util.GlideImageLoader;
import com.talrarel.kalman.util.PermissionUtils;
import com.misavan.sdk.network.http.ApiParams;
import com.misavan.sdk.network.http.HttpCallback;
import com.misavan.sdk.network.http.HttpResult;
import com.misavan.sdk.util.DateUtils;
import com.misavan.sdk.util.ImageLoader;
import com.misavan.sdk.util.JsonUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.BaseActivity;
import com.misavan.sdk.widget.imageselector.ImageSelector;
import com.misavan.sdk.widget.imageselector.ImageSelectorConfig;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 门禁授权添加
 */

public class DoorAuthorizationAddActivity extends BaseActivity implements View.OnClickListener {
    private ImageView headImage;
    private LinearLayout headLayout;
    private Button saveButton;

    private LinearLayout timeLayout;
    private TextView timeText;
    private TextView relationshipText;
    private LinearLayout relationshipLayout;
    private LinearLayout mobileLayout;
    private EditText nameEdit,mobileEdit;
    private LinearLayout passAreaLayout;
    private TextView passAreaText;
    private TextView exampleText;
    private TextView endContentText;
    private View mobileView, faceView, timeView;
    TextView rightText;
    TextView foreverTimeText, customTimeText;
    ProgressDialog loadingDialog;
    /**
     * Address of the face photo sent with the request. It is null while an upload is pending or
     * after one failed, and it stays unset in mobile mode, which is why save checks it only in
     * face mode.
     */
    String imagePath;

    /**
     * Existing face record passed in through the "faceBo" extra. When non-null the screen works in
     * edit mode, is prefilled, and save calls updateFace instead of addFace.
     */
    Face.FaceBo faceBo;
    /**
     * Family group from the "data" extra. Its group id and name are read without a null check when
     * choosing the pass area, prefilling and adding, so callers must supply it.
     */
    HardAuthKey.HardInfoFamilyQueryVo familyInfo;
    /**
     * Comma-joined ids of the selected houses, sent as-is with add or update; while it is empty,
     * save refuses to submit.
     */
    StringBuilder houseIds = new StringBuilder();
    /**
     * Display text for the pass area: the group name, a comma, then the comma-joined position
     * names, for example "G,A,B" for houses A and B in group G.
     */
    StringBuilder houseNames = new StringBuilder();
    /**
     * Relationship code. 1 and 2 get a permanent pass, while 3 and 301 to 303 get faceType 3 with
     * an optional expiry. It starts at 3, so the relationship check on save only fails if a record
     * or child screen supplies a code below 1.
     */
    int relationType = 3;
    /**
     * Expiry in epoch milliseconds, set from an existing record or from the date picker at
     * 23:59:59 of the chosen day; the submit methods parse the date from timeText rather than
     * reading this field.
     */
    private long expireTime;
    CommunityBill communityBill = new CommunityBill();
    CityBill cityBill = new CityBill();
    /**
     * Name and mobile are captured from the form when save is tapped and then read by the submit
     * methods.
     */
    private String userName;
    private String mobile;
    //默认APP开门，true人脸
    boolean isFaceMode = false;

    private AgentWaitActBills agentWaitBill = new AgentWaitActBills();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_face;
    }

    /**
     * Binds the views and starts with the validity-time row hidden; fillFaceData or a relationship
     * result later shows it for relationships other than 1 and 2.
     */
    @Override
    protected void initViews() {
        headImage = (ImageView) findViewById(R.id.imgHead);
        headLayout = (LinearLayout) findViewById(R.id.linHead);
        saveButton = (Button) findViewById(R.id.btnSave);
        timeLayout = (LinearLayout) findViewById(R.id.linTime);
        timeText = (TextView) findViewById(R.id.tvTime);
        relationshipText = (TextView) findViewById(R.id.tvRelationship);
        relationshipLayout = (LinearLayout) findViewById(R.id.linRelationship);
        nameEdit = (EditText) findViewById(R.id.etName);
        mobileEdit = (EditText) findViewById(R.id.etMobile);
        passAreaLayout = (LinearLayout) findViewById(R.id.linPassArea);
        passAreaText = (TextView) findViewById(R.id.tvPassArea);
        exampleText = (TextView) findViewById(R.id.tvExample);
        mobileLayout = (LinearLayout) findViewById(R.id.linMobile);
        faceView = findViewById(R.id.viewFace);
        mobileView = findViewById(R.id.viewMobile);
        endContentText = (TextView) findViewById(R.id.tvEndContent);
        rightText = (TextView) findViewById(R.id.tv_right);
        timeView = findViewById(R.id.viewTime);
        foreverTimeText = (TextView) findViewById(R.id.tvTimeForever);
        customTimeText = (TextView) findViewById(R.id.tvTimeOthers);
        timeLayout.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);
    }

    /**
     * Extras are read only when present. Without them, titleText keeps its inherited value and
     * isFaceMode stays false, so the screen opens in mobile mode.
     */
    @Override
    protected void initData() {
        if(getIntent().getExtras()!=null) {
            faceBo = (Face.FaceBo) getIntent().getSerializableExtra("faceBo");
            titleText = getIntent().getExtras().getString("title", "添加通行人");
            familyInfo = (HardAuthKey.HardInfoFamilyQueryVo) getIntent().getExtras().get("data");
            isFaceMode = getIntent().getExtras().getBoolean("isFace", false);
        }

        setTitleWithIcon(titleText, R.drawable.img_back, R.id.tv_title);

        // Face mode shows the photo row and hides the mobile row; mobile mode does the reverse, so
        // only the visible one of photo or mobile is filled from the form.
        if(isFaceMode){
            headLayout.setVisibility(View.VISIBLE);
            faceView.setVisibility(View.VISIBLE);
            mobileLayout.setVisibility(View.GONE);
            mobileView.setVisibility(View.GONE);
            endContentText.setText("门禁授权之后，可通过人脸开门");
        }else{
            headLayout.setVisibility(View.GONE);
            faceView.setVisibility(View.GONE);
            mobileLayout.setVisibility(View.VISIBLE);
            mobileView.setVisibility(View.VISIBLE);
            endContentText.setText("门禁授权之后，可通过钥匙管家APP开门");
        }
        // Prefill runs after the mode is set because fillFaceData loads either the photo or the
        // mobile number depending on isFaceMode.
        if(faceBo != null){
            fillFaceData();
        }
    }

    /**
     * Each of these views routes to onClick; timeLayout itself gets no listener, only the tvTime
     * text inside the layout does.
     */
    @Override
    protected void initListeners() {
        headLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        timeText.setOnClickListener(this);
        relationshipLayout.setOnClickListener(this);
        passAreaLayout.setOnClickListener(this);
        exampleText.setOnClickListener(this);
        foreverTimeText.setOnClickListener(this);
        customTimeText.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Opens a single-image picker with a 1:1 crop at 500 by 500 pixels. Its result comes
            // back in onActivityResult under REQUEST_SELECT_IMAGE, where the picture is uploaded.
            // The camera permission is requested right after opening the picker.
            case R.id.linHead:
                //选择图片
                ImageSelector.open(this, new ImageSelectorConfig.Builder(new GlideImageLoader())
                        .titleBackgroundColor(getResources().getColor(R.color.black))
                        .statusBarColor(getResources().getColor(R.color.black))
                        .titleColor(getResources().getColor(R.color.white))
                        .buttonTextColor(getResources().getColor(R.color.white))
                        .enableCrop().cropSize(1,1,500,500).singleSelect().filePath("/kalman/pictures").requestCode(REQUEST_SELECT_IMAGE).build());
                PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA});
                break;
            // The relationship chooser returns headType and headTypeName, handled under
            // REQUEST_RELATIONSHIP.
            case R.id.linRelationship:
                Intent intent1 = new Intent();
                intent1.setClass(this,HeadTypeChooseActivity.class);
                startActivityForResult(intent1,REQUEST_RELATIONSHIP);
                break;
            // The area chooser is scoped to the family's group id; the selected rooms come back as
            // "resultList" under REQUEST_PASS_AREA.
            case R.id.linPassArea:
                Intent intent = new Intent();
                intent.putExtra("groupId",familyInfo.getGroupId());
                intent.setClass(this,DoorAuthorizationAreaActivity.class);
                startActivityForResult(intent,REQUEST_PASS_AREA);
                break;
            // Validation runs in order: name, relationship, pass area, then photo (face mode
            // only). The mobile number is read but not checked here. The first failure shows a
            // toast and returns; the expiry date is checked later inside the submit methods.
            case R.id.btnSave:
                userName = nameEdit.getText().toString();
                if (StringUtils.isEmpty(userName)) {
                    StringUtils.showToast(getApplicationContext(), "请输入姓名");
                    return;
                }
                mobile = mobileEdit.getText().toString();

                if (relationType < 1) {
                    StringUtils.showToast(getApplicationContext(), "请选择关系");
                    return;
                }

                if (StringUtils.isEmpty(houseIds.toString())) {
                    StringUtils.showToast(getApplicationContext(), "请选择通行区域");
                    return;
                }
                if (isFaceMode && StringUtils.isEmpty(imagePath)) {
                    StringUtils.showToast(getApplicationContext(), "请添加人脸照片");
                    return;
                }
                // An existing record means edit, so the update call identifies it by its own id
                // instead of the group id.
                if(faceBo != null){
                    submitUpdateFace();
                }else {
                    submitAddFace();
                }
                break;
            case R.id.tvExample:
                openActivity(DoorAuthorizationExampleActivity.class);
                break;
            // Opens the date picker; its listener writes the chosen day to timeText and
            // expireTime.
            case R.id.tvTime:
                Calendar c = Calendar.getInstance();
                Date date = new Date();
                date.setTime(expireTime);
                c.setTime(date);
                showDatePicker();
                break;
            // Marks the forever option as selected and hides timeText. Because timeText is then
            // not shown, the submit methods use the far-future expiry.
            case R.id.tvTimeForever:
                foreverTimeText.setBackgroundResource(R.drawable.shape_main_style_btn_before);
                foreverTimeText.setTextColor(getResources().getColor(R.color.white));
                customTimeText.setBackgroundResource(R.drawable.shape_main_style_corner);
                customTimeText.setTextColor(getResources().getColor(R.color.black));
                timeText.setVisibility(View.INVISIBLE);
                break;
            // Marks the custom option and shows timeText, so submitting now requires a date to
            // have been picked.
            case R.id.tvTimeOthers:
                customTimeText.setBackgroundResource(R.drawable.shape_main_style_btn_before);
                customTimeText.setTextColor(getResources().getColor(R.color.white));
                foreverTimeText.setBackgroundResource(R.drawable.shape_main_style_corner);
                foreverTimeText.setTextColor(getResources().getColor(R.color.black));
                timeText.setVisibility(View.VISIBLE);
                break;
                default:
                    break;

        }
    }


    /**
     * Copies the edited record into the form. Relationship 1 locks name, mobile and relationship
     * and hides the time row, and 2 hides the time row. Any other code shows the row and, based on
     * the record's expiry, highlights either the forever option or the custom option with the date
     * as yyyy-MM-dd. The houses are then joined into houseNames and houseIds in the format
     * onActivityResult builds, and finally the photo or the mobile number is loaded.
     */
    private void fillFaceData() {
        nameEdit.setText(faceBo.getName());
        relationType = faceBo.getSubType();
        switch (relationType) {
            case 1:
                relationshipText.setText("业主");
                timeLayout.setClickable(false);
                relationshipLayout.setClickable(false);
                nameEdit.setClickable(false);
                nameEdit.setEnabled(false);
                mobileEdit.setClickable(false);
                mobileEdit.setEnabled(false);
                timeLayout.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
                timeText.setVisibility(View.INVISIBLE);
                break;
            case 2:
                relationshipText.setText("家属");
                relationshipLayout.setClickable(true);
                timeLayout.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
                timeText.setVisibility(View.INVISIBLE);
                break;
            // Codes 301, 302, 303 and any other value differ only in the label; each restores the
            // expiry choice the same way.
            case 301:
                relationshipText.setText("家政");
                relationshipLayout.setClickable(true);
                timeLayout.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
                expireTime = faceBo.getExpireTime();
                // An expiry equal to this constant is shown as the forever option; any other value
                // is shown as a custom date.
                if (expireTime == 4102415999000L) {
                    foreverTimeText.setBackgroundResource(R.drawable.shape_main_style_btn_before);
                    foreverTimeText.setTextColor(getResources().getColor(R.color.white));
                    customTimeText.setBackgroundResource(R.drawable.shape_main_style_corner);
                    customTimeText.setTextColor(getResources().getColor(R.color.black));
                    timeText.setVisibility(View.INVISIBLE);
                } else {
                    customTimeText.setBackgroundResource(R.drawable.shape_main_style_btn_before);
                    customTimeText.setTextColor(getResources().getColor(R.color.white));
                    foreverTimeText.setBackgroundResource(R.drawable.shape_main_style_corner);
                    foreverTimeText.setTextColor(getResources().getColor(R.color.black));
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(DateUtils.format(expireTime, "yyyy-MM-dd"));
                }
                break;
            case 302:
                relationshipText.setText("朋友");
                relationshipLayout.setClickable(true);
                timeLayout.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
                expireTime = faceBo.getExpireTime();
                if (expireTime == 4102415999000L) {
                    foreverTimeText.setBackgroundResource(R.drawable.shape_main_style_btn_before);
                    foreverTimeText.setTextColor(getResources().getColor(R.color.white));
                    customTimeText.setBackgroundResource(R.drawable.shape_main_style_corner);
                    customTimeText.setTextColor(getResources().getColor(R.color.black));
                    timeText.setVisibility(View.INVISIBLE);
                } else {
                    customTimeText.setBackgroundResource(R.drawable.shape_main_style_btn_before);
                    customTimeText.setTextColor(getResources().getColor(R.color.white));
                    foreverTimeText.setBackgroundResource(R.drawable.shape_main_style_corner);
                    foreverTimeText.setTextColor(getResources().getColor(R.color.black));
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(DateUtils.format(expireTime, "yyyy-MM-dd"));
                }
                break;
            case 303:
                relationshipText.setText("租客");
                relationshipLayout.setClickable(true);
                timeLayout.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
                expireTime = faceBo.getExpireTime();
                if (expireTime == 4102415999000L) {
                    foreverTimeText.setBackgroundResource(R.drawable.shape_main_style_btn_before);
                    foreverTimeText.setTextColor(getResources().getColor(R.color.white));
                    customTimeText.setBackgroundResource(R.drawable.shape_main_style_corner);
                    customTimeText.setTextColor(getResources().getColor(R.color.black));
                    timeText.setVisibility(View.INVISIBLE);
                } else {
                    customTimeText.setBackgroundResource(R.drawable.shape_main_style_btn_before);
                    customTimeText.setTextColor(getResources().getColor(R.color.white));
                    foreverTimeText.setBackgroundResource(R.drawable.shape_main_style_corner);
                    foreverTimeText.setTextColor(getResources().getColor(R.color.black));
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(DateUtils.format(expireTime, "yyyy-MM-dd"));
                }
                break;
            default:
                relationshipText.setText("其他");
                relationshipLayout.setClickable(true);
                timeLayout.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
                expireTime = faceBo.getExpireTime();
                if (expireTime == 4102415999000L) {
                    foreverTimeText.setBackgroundResource(R.drawable.shape_main_style_btn_before);
                    foreverTimeText.setTextColor(getResources().getColor(R.color.white));
                    customTimeText.setBackgroundResource(R.drawable.shape_main_style_corner);
                    customTimeText.setTextColor(getResources().getColor(R.color.black));
                    timeText.setVisibility(View.INVISIBLE);
                } else {
                    customTimeText.setBackgroundResource(R.drawable.shape_main_style_btn_before);
                    customTimeText.setTextColor(getResources().getColor(R.color.white));
                    foreverTimeText.setBackgroundResource(R.drawable.shape_main_style_corner);
                    foreverTimeText.setTextColor(getResources().getColor(R.color.black));
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(DateUtils.format(expireTime, "yyyy-MM-dd"));
                }
                break;
        }


        // The first house is prefixed with the group name and a comma, and each later one adds a
        // leading comma. For example, houses A (id 11) and B (id 12) under group G give "G,A,B"
        // and "11,12".
        List<Face.FaceBo.HouseBo> houses = faceBo.getHouseList();
        if (houses != null) {
            if (houses.size() > 0) {
                for (Face.FaceBo.HouseBo h : houses) {
                    if (houseNames == null || houseNames.length() == 0) {
                        houseNames.append(familyInfo.getGroupName()).append(",");
                        houseNames.append(h.getPositionName());
                        houseIds.append(h.getId());
                    } else {
                        houseNames.append(",").append(h.getPositionName());
                        houseIds.append(",").append(h.getId());
                    }

                }
            }
        }
        // If the record has no houses, the text is set to the empty builder and save stays blocked
        // until an area is chosen.
        passAreaText.setText(houseNames);
        // imagePath keeps the stored image address so an edit can be saved without uploading
        // again; the resize query is appended only for the preview.
        if(isFaceMode){
            imagePath = faceBo.getImage();
            ImageLoader.load(this,imagePath+"?process=image/resize,width_300,height_300",R.drawable.face_add2,headImage);
        }else{
            mobileEdit.setText(faceBo.getMobile());
        }
    }

    /**
     * Builds the add request. For relationship 1 or 2, faceType and subType equal the code and the
     * far-future expiry is sent. For 3 or 301 to 303, it sends faceType 3, the chosen subType, and
     * the end of the picked day when timeText is shown, otherwise the far-future expiry. For other
     * codes all three stay 0, as timeStamp does if parsing throws. For example, 302 with a picked
     * day sends faceType 3, subType 302 and that day at 23:59:59.
     */
    private void submitAddFace() {
        //获取社区
        cityBill.getCommunity(getApplicationContext());
        int faceType = 0;
        long timeStamp = 0;
        int subType = 0;

        if (relationType == 1 || relationType == 2) {
            faceType = relationType;
            subType = relationType;
            try {
                timeStamp = DateUtils.parse("2099-12-31 23:59:59");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (relationType == 3 || relationType == 301 || relationType == 302 || relationType == 303) {
            subType = relationType;
            // isShown is false when timeText or any ancestor is not visible, so either a hidden
            // time row or the forever option leads to the far-future expiry.
            if (timeText.isShown()) {
                // An empty date with the custom option shown aborts before the loading dialog
                // appears.
                if (StringUtils.isEmpty(timeText.getText().toString())) {
                    StringUtils.showToast(getApplicationContext(), "请选择有效时间");
                    return;
                }
                try {
                    timeStamp = DateUtils.parse(timeText.getText().toString() + " 23:59:59");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    timeStamp = DateUtils.parse("2099-12-31 23:59:59");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            faceType = 3;
        }
        // The loading dialog is dismissed in both callbacks; success also sets RESULT_OK and
        // finishes so the caller can refresh.
        showLoading("正在提交认证信息，请稍后。");

        communityBill.addFace(getApplicationContext(), 1, familyInfo.getGroupId(), faceType, subType, userName, mobile, imagePath, timeStamp, houseIds.toString(), new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                onSubmitSuccess(data);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                hideLoading();
                StringUtils.showToast(getApplicationContext(), message);
            }


            public void onSubmitSuccess(Void data) {
                hideLoading();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Uses the same relationship-to-type mapping and expiry rules as submitAddFace, but sends the
     * edited record's id instead of the group id and uses its own loading text.
     */
    private void submitUpdateFace() {
        //获取社区
        cityBill.getCommunity(getApplicationContext());
        int faceType = 0;
        long timeStamp = 0;
        int subType = 0;
        if (relationType == 1 || relationType == 2) {
            faceType = relationType;
            subType = relationType;
            try {
                timeStamp = DateUtils.parse("2099-12-31 23:59:59");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (relationType == 3 || relationType == 301 || relationType == 302 || relationType == 303) {
            subType = relationType;
            if (timeText.isShown()) {
                if (StringUtils.isEmpty(timeText.getText().toString())) {
                    StringUtils.showToast(getApplicationContext(), "请选择有效时间");
                    return;
                }
                try {
                    timeStamp = DateUtils.parse(timeText.getText().toString() + " 23:59:59");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    timeStamp = DateUtils.parse("2099-12-31 23:59:59");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            faceType = 3;
        }

        showLoading("正在修改认证信息，请稍后。");

        // The current form values replace the record's name, mobile, photo, expiry and houses in
        // one call; houseIds is sent as the comma-joined string.
        communityBill.updateFace(getApplicationContext(), faceBo.getId(), faceType, subType, userName, mobile, imagePath, timeStamp, houseIds.toString(), new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                onSubmitSuccess(data);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                hideLoading();
                StringUtils.showToast(getApplicationContext(), message);
            }


            public void onSubmitSuccess(Void data) {
                hideLoading();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Keeps the dialog reference so hideLoading can dismiss it from either request callback.
     */
    private void showLoading(String hint) {
        loadingDialog = new ProgressDialog(this, hint);
    }

    /**
     * Clears the reference after dismissing, so calling this again does nothing.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Uploads the chosen image under the "file" key along with the base API parameters. On
     * failure, or when the response lacks a path array, it shows a toast and clears imagePath so
     * face-mode save stays blocked. On success the first element of data.path becomes imagePath,
     * which add or update then send.
     */
    private void uploadImage(String path) {
        BaseBill baseBill = new BaseBill();
        ApiParams params = baseBill.getBaseApiParams(getApplicationContext(), true);
        params.put("file", path);
        params.post("http://api.example:9000/service-api/upload", new HttpCallback() {

            @Override
            public void onFailure(IOException e) {
                e.printStackTrace();
                ToastHelper.show(getApplicationContext(),"图片上传失败");
                imagePath = null;
            }

            @Override
            public void onSuccess(HttpResult response) {
                String responseStr = response.getBody();
                // The body must contain "path" after its first character; only then is "data" read
                // as JSON and its "path" array fetched.
                if(responseStr.indexOf("path")>0){
                    String data = JsonUtil.getString(responseStr,"data",null);
                    JSONArray paths = JsonUtil.getJSONArray(data,"path",null);
                    if (paths == null) {
                        ToastHelper.show(getApplicationContext(),"图片上传失败");
                        imagePath = null;
                        return;
                    }
                    try {
                        // Only the first returned path is kept, matching the single-select picker.
                        String url = (String)paths.get(0);
                        setImagePath(url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else{
                    ToastHelper.show(getApplicationContext(),"图片上传失败");
                    imagePath = null;
                }
            }
        });
    }


    private void setImagePath(String path) {
        this.imagePath = path;
    }


    /**
     * The dialog opens on the current day rather than on expireTime.
     */
    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(DoorAuthorizationAddActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are 0-based, so one is added, and month and day are
                // zero-padded to two digits. For example, monthOfYear 2 and dayOfMonth 5 become
                // "03" and "05", matching the yyyy-MM-dd form to which the submit methods append "
                // 23:59:59".
                int monthTemp = monthOfYear + 1;
                String month = "";
                String dayOfMonthTemp = "";
                if (monthTemp < 10) {
                    month = "0" + monthTemp;
                } else {
                    month = monthTemp + "";
                }

                if (dayOfMonth < 10) {
                    dayOfMonthTemp = "0" + dayOfMonth;
                } else {
                    dayOfMonthTemp = dayOfMonth + "";
                }
                timeText.setText(year + "-" + month + "-" + dayOfMonthTemp);
                // expireTime is set to the end of the chosen day using the app's own DateUtils
                // rather than the imported SDK one.
                Date date = com.talrarel.kalman.util.DateUtils.parseDate(year + "-" + month + "-" + dayOfMonthTemp + " 23:59:59");
                expireTime = date.getTime();
            }
        }, year, month, day);
        // Setting the minimum to the current time stops any earlier day from being picked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * These request codes link each launch in onClick to its branch in onActivityResult, so they
     * must stay distinct.
     */
    private static final int REQUEST_SELECT_IMAGE = 1002;// 选择图片
    private static final int REQUEST_RELATIONSHIP = 9001;// 关系选择
    private static final int REQUEST_PASS_AREA = 9002;// 区域选择页面
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results match no branch and leave the form unchanged.
        if (requestCode == REQUEST_SELECT_IMAGE && resultCode == RESULT_OK) {
            if (data != null) {
                //获取选择器返回的数据
                List<String> imgs = data.getStringArrayListExtra("select_result");
                if(imgs != null){
                    String imageUrl = imgs.get(0);
                    ImageLoader.load(this, imageUrl, R.drawable.face_add2,headImage);
                    imagePath = null;                       // nothing to submit until this upload answers
                    uploadImage(imageUrl);                  //上传图片
                }
            }
        }else if(requestCode == REQUEST_RELATIONSHIP&& resultCode == RESULT_OK){
            // Missing extras fall back to the name "朋友" and code 3. Codes 1 and 2 hide the time
            // row; any other code shows it.
            if(data != null && data.getExtras() != null){
                relationshipText.setText(data.getExtras().getString("headTypeName","朋友"));
                relationType = data.getExtras().getInt("headType",3);
                if(relationType == 1||relationType == 2){
                    timeView.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.GONE);
                }
                else{
                    timeView.setVisibility(View.VISIBLE);
                    timeLayout.setVisibility(View.VISIBLE);
                }
            }
        }else  if(requestCode == REQUEST_PASS_AREA && resultCode == RESULT_OK){
            // The previous selection is replaced, not merged: both builders are rebuilt, and
            // houseNames always starts with the group name and a comma. An empty or missing list
            // leaves houseIds empty, so save asks for an area again, and the text shows a prompt.
            if(data.getExtras() != null){
                List<RoomBean.CommunityHouseQueryVO> list = (List<RoomBean.CommunityHouseQueryVO>) data.getExtras().get("resultList");
                houseNames = new StringBuilder();
                houseNames.append(familyInfo.getGroupName()).append(",");
                houseIds = new StringBuilder();
                if(list != null && list.size()>0) {
                    for (int i = 0; i < list.size(); i++) {
                        // The last room gets no trailing comma. For example, rooms with ids 4, 7
                        // and 9 give "4,7,9", and their names follow the group name the same way.
                        if (i == list.size() - 1) {
                            houseNames.append(list.get(i).getPositionName());
                            houseIds.append(list.get(i).getId());
                        } else {
                            houseNames.append(list.get(i).getPositionName()).append(",");
                            houseIds.append(list.get(i).getId()).append(",");
                        }
                    }
                    passAreaText.setText(houseNames);
                }
                else {
                    passAreaText.setText("请选择通行区域");
                }
            }
        }
    }



}
