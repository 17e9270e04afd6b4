/*
 * Creates a QR code for one device so it can be shared, with a chosen number of passes and a
 * validity period. initData reads the device record from the "data" extra and sets defaults: 1440
 * minutes, 5 passes, and count choices "1" to "30". Clicks open pickers that are built on first
 * use, and their select callbacks update passCount, validMinutes and the shown texts. createQrCode
 * turns hardInfo, validMinutes and passCount into code content, checks it, saves it as a 500 by
 * 500 image, and on success opens the result screen.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.lockscreen.AddControlResultActivity;
import com.talrarel.kalman.util.AppEnv;
import com.talrarel.kalman.util.DateUtils;
import com.talrarel.kalman.util.QrCodeFileWriter;
import com.talrarel.kalman.util.QrCodeGenerator;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 创建二维码，给第三方共享
 */
public class DeviceQrCodeShareAct extends BaseActivity {

    @Bind(R.id.tvDate)
    TextView tvDate;
    @Bind(R.id.linPassTime)
    LinearLayout linPassTime;
    @Bind(R.id.btnCreate)
    Button btnCreate;
    @Bind(R.id.linCount)
    LinearLayout linCount;
    @Bind(R.id.tvCount)
    TextView tvCount;
    @Bind(R.id.tvPassTime)
    TextView tvPassTime;

    /**
     * Built on first use in showTimePicker and reused afterwards. A picker index takes the label
     * from passTimeLabels and the offset from passTimeMillis at the same position.
     */
    OptionsPickerView timePicker;
    private static final long[] passTimeMillis = {};
    private static final String[] passTimeLabels = {"", "", "", "", "", "", "", "", "", "", ""};

    /**
     * Built on first use in showCountPicker. Its options are the strings in countOptions.
     */
    OptionsPickerView countPicker;
    private List<String> countOptions;
    /**
     * Defaults to 5 in initData, which matches index 4 ("5") preselected in the count picker.
     */
    int passCount;
    /**
     * Defaults to 24*60 = 1440. The time picker replaces it with the chosen offset divided by
     * 60000; for example, 3,600,000 ms gives 60.
     */
    int validMinutes;//有效期分钟
    /**
     * Stays null when the intent has no extras. createQrCode passes it to the generator and reads
     * its name after a successful save.
     */
    HardAuthKey.HardInfoFamilyQueryVo hardInfo;
    private String qrCodeDir = AppEnv.rootDir + "QRCode/";
    private QrCodeGenerator qrHelper = new QrCodeGenerator();

    @Override
    protected void initViews() {
        // Fills the @Bind fields. initData writes to tvDate, tvPassTime and tvCount, so binding
        // must have happened before it runs.
        ButterKnife.bind(this);
        setTitleWithIcon("", R.drawable.img_back, R.id.tv_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_devices_qr_code_share;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        if (getIntent().getExtras() != null) {
            hardInfo = (HardAuthKey.HardInfoFamilyQueryVo) getIntent().getExtras().get("data");
        }
        // Expiry offset is 1440 * 60 * 1000 = 86,400,000 ms, which still fits in an int, so the
        // shown date is now plus one day.
        validMinutes = 24 * 60;
        tvDate.setText("" + DateUtils.formatTime(System.currentTimeMillis() + validMinutes * 60 * 1000, ""));
        tvPassTime.setText("");
        passCount = 5;
        tvCount.setText("");

        // The loop bound is exclusive, giving the 30 strings "1" to "30" with index i-1 holding
        // "i".
        countOptions = new ArrayList<>();
        for (int i = 1; i < 31; i++) {
            countOptions.add("" + i);
        }
    }


    @OnClick({R.id.linCount, R.id.linPassTime, R.id.btnCreate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linCount:
                showCountPicker();
                break;
            case R.id.linPassTime:
                showTimePicker();
                break;
            case R.id.btnCreate:
                createQrCode();
                break;
        }
    }

    /**
     * The picker is built once and every later call only shows it again.
     */
    private void showCountPicker() {
        if (countPicker == null) {
            OptionsPickerView.Builder builder = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // options1 indexes countOptions; index 4 shows "5" and sets passCount to 5.
                    tvCount.setText(countOptions.get(options1));
                    passCount = NumberUtil.toInt(countOptions.get(options1)
                            .replace("", ""));
                }
            });

            countPicker = builder.setLayoutRes(R.layout.add_control_dialog_lay, new CustomListener() {
                @Override
                public void customLayout(View v) {
                    TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                    // The custom layout supplies its own buttons. tv_dismiss closes the picker
                    // without changing anything. tv_commit calls returnData, which hands the
                    // current selection to the select listener above.
                    tv_title.setText("请选择通行次数");
                    TextView tv_dismiss = (TextView) v.findViewById(R.id.tv_dismiss);
                    tv_dismiss.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            countPicker.dismiss();
                        }
                    });
                    TextView tv_commit = (TextView) v.findViewById(R.id.tv_commit);
                    tv_commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            countPicker.returnData();
                        }
                    });

                }
            })
                    .setContentTextSize(20)
                    .build();
            countPicker.setPicker(countOptions);
            // Preselects index 4 so the picker opens on "5", the same as the default passCount.
            countPicker.setSelectOptions(4);

        }
        countPicker.show();
    }


    private void showTimePicker() {
        if (timePicker == null) {
            OptionsPickerView.Builder builder = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {

                    //返回的分别是三个级别的选中位置
                    tvDate.setText("" + com.misavan.sdk.util.DateUtils.formatTime(System.currentTimeMillis() + passTimeMillis[options1], ""));

                    tvPassTime.setText(passTimeLabels[options1]);
                    // Integer division truncates to whole minutes; for example, 5,400,000 ms gives
                    // 90.
                    validMinutes = NumberUtil.toInt(passTimeMillis[options1] / 60000);
                }
            });
            timePicker = builder.setLayoutRes(R.layout.add_control_dialog_lay, new CustomListener() {
                @Override
                public void customLayout(View v) {
                    TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                    tv_title.setText("请选择有效期");
                    TextView tv_dismiss = (TextView) v.findViewById(R.id.tv_dismiss);
                    tv_dismiss.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            timePicker.dismiss();
                        }
                    });
                    TextView tv_commit = (TextView) v.findViewById(R.id.tv_commit);
                    tv_commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            timePicker.returnData();
                        }
                    });

                }
            }).build();

            List<String> strings = Arrays.asList(passTimeLabels);
            timePicker.setPicker(strings);
            timePicker.setSelectOptions(4);


        }
        timePicker.show();
    }


    /**
     * 生成二维码
     */
    private void createQrCode() {

        // Uses whatever validMinutes and passCount hold at the moment create is pressed, either
        // the defaults or the last picker choices.
        String qrCodeOrignalSrc = qrHelper.generateQrCodeForVo(hardInfo, validMinutes, passCount);
        // When the check fails the method returns at once, so nothing is saved and no screen
        // opens.
        boolean qrCodeGenerateSuccess = qrHelper.checkQrResult(this, qrCodeOrignalSrc);
        if (!qrCodeGenerateSuccess) {
            return;
        }

        // The content is written as a 500 by 500 image into qrCodeDir; the next screen opens only
        // when this returns true.
        boolean success = QrCodeFileWriter.saveQrCode(qrCodeOrignalSrc, 500, 500, null, qrCodeDir, "");

        //打开添加成功页面
        if (success) {
            Intent intent = new Intent();
            CacheManager cacheManager = new CacheManager();
            // The result screen gets the cached user's name, the expiry text exactly as tvDate
            // shows it, and the device name from hardInfo.
            intent.putExtra("name", cacheManager.getUserInfo(getApplicationContext()).getName());
            intent.putExtra("time", tvDate.getText().toString());
            intent.putExtra("address", hardInfo.getName());
            intent.putExtra("", qrCodeOrignalSrc);
            openActivityWithIntent(AddControlResultActivity.class, intent);
        }

    }


}
