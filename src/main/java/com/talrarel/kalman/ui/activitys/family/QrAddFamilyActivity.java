/*
 * Edits the card behind a family QR code and saves it through UserBill. initData fills the views
 * from the "data" card and sets the id to save under. The photo is shown but never changed here,
 * and the birthday is kept as epoch milliseconds in a field, not read back from its text. onClick
 * handles the date picker, the blood-type dialog and saving. A successful save returns RESULT_OK
 * and closes the screen, while a failed one shows the error and stays open.
 * QrFamilyDetailsActivity reuses these views and fields and replaces initListeners and onClick.
 */
package com.talrarel.kalman.ui.activitys.family;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.QrFamilyInfo;
import com.talrarel.kalman.ui.common.dialog.BloodTypeDialog;
import com.misavan.sdk.util.DateUtils;
import com.misavan.sdk.util.ImageLoader;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.util.Calendar;

/**
 * Fills in the card behind a family QR code (name, birthday, phone, blood type, allergies,
 * address, message) and saves it. Started with "data" (the card) and "id" (the code's id; from
 * the list the card's own id is used).
 */
public class QrAddFamilyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The view fields and data are protected so the read-only subclass can disable or rewire them.
     */
    protected ImageView photoView;
    protected EditText nameEdit, phoneEdit, allergicEdit, addressEdit, talkEdit;
    protected TextView birthdayText, bloodText;
    protected Button saveButton;
    protected QrFamilyInfo.QrFamilyInfoBo data;
    private String id;
    private String headImage;
    /**
     * Birthday in epoch milliseconds; 0 means none was set, and in that case the birthday text is
     * left empty.
     */
    private long birthday;
    private UserBill userBill = new UserBill();

    @Override
    protected int getLayoutId() {
        return R.layout.qr_add_family_lay;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon("", R.drawable.img_back, R.id.tv_title);
        photoView = (ImageView) findViewById(R.id.img_photo);
        nameEdit = (EditText) findViewById(R.id.et_name);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        bloodText = (TextView) findViewById(R.id.tv_blood);
        allergicEdit = (EditText) findViewById(R.id.et_allergic);
        addressEdit = (EditText) findViewById(R.id.et_address);
        talkEdit = (EditText) findViewById(R.id.et_talk);
        saveButton = (Button) findViewById(R.id.btn_save);
    }

    @Override
    protected void initListeners() {
        birthdayText.setOnClickListener(this);
        bloodText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        data = (QrFamilyInfo.QrFamilyInfoBo) getIntent().getSerializableExtra("data");
        id = getIntent().getStringExtra("id");
        // Without a card the form starts blank, but an id passed in the intent is still used when
        // saving.
        if (data == null) return;
        // A non-empty "id" extra wins over the card's own id.
        if (StringUtils.isEmpty(id)) id = data.getId();
        headImage = data.getHeadImage();
        birthday = data.getUserBirthday();
        ImageLoader.loadRound(getApplicationContext(), headImage, R.drawable.img_default_head_round, photoView);
        nameEdit.setText(data.getUserName());
        if (birthday > 0) birthdayText.setText(DateUtils.format(birthday, "yyyy-MM-dd"));
        phoneEdit.setText(data.getPhone());
        bloodText.setText(data.getBloodType());
        allergicEdit.setText(data.getAllergic());
        addressEdit.setText(data.getAddress());
        talkEdit.setText(data.getTalk());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_birthday:
                final Calendar c = Calendar.getInstance();
                // The picker opens on the stored birthday, or on today when there is none.
                if (birthday > 0) c.setTimeInMillis(birthday);
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePickerDialog gives a zero-based month, the same as Calendar uses, so
                        // it is passed through unchanged and the time is set to midnight.
                        c.set(year, month, day, 0, 0, 0);
                        birthday = c.getTimeInMillis();
                        birthdayText.setText(DateUtils.format(birthday, "yyyy-MM-dd"));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.tv_blood:
                new BloodTypeDialog(this, new BloodTypeDialog.BloodTypeListener() {
                    @Override
                    public void onTypeSelected(String type) {
                        bloodText.setText(type);
                    }
                });
                break;
            case R.id.btn_save:
                // Name and phone are trimmed, but the other text fields are sent as typed. The
                // blood type is taken from its label, so whatever the dialog put there is saved,
                // and an empty label is sent as an empty string.
                userBill.addQrFamily(getApplicationContext(), id, headImage, nameEdit.getText().toString().trim(), birthday,
                        phoneEdit.getText().toString().trim(), bloodText.getText().toString(), allergicEdit.getText().toString(),
                        addressEdit.getText().toString(), talkEdit.getText().toString(), new ActionCallbackListener<Void>() {
                            @Override
                            public void onSuccess(Void v) {
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onFailure(int errorEvent, String message) {
                                StringUtils.showToast(getApplicationContext(), message);
                            }
                        });
                break;
        }
    }
}
