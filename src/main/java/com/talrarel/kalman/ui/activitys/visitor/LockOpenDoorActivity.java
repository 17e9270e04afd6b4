/*
 * Collects the details of a visitor pass and turns them into a saved QR code image. initData fills
 * the visitor name from the cached user, builds the option lists for access count (1 to 30) and
 * validity, and sets defaults of five entries and a one-day expiry. Two lazily built pickers
 * update the count and expiry, the address row opens AddressChooseActivity for a result, and the
 * chosen areas come back through onActivityResult. The create button then feeds areas, validity
 * minutes and count to QrCodeGenerator, saves the image and, on success, opens the result screen
 * with name, expiry and address.
 */
package com.talrarel.kalman.ui.activitys.visitor;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.qrcode.QrCodeUtil;
import com.talrarel.kalman.ui.activitys.lockscreen.AddControlResultActivity;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bo.AddControlBean;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.model.cache.KeyCache;
import com.talrarel.kalman.util.AppEnv;
import com.talrarel.kalman.util.DateUtils;
import com.talrarel.kalman.util.QrCodeGenerator;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LockOpenDoorActivity extends BaseActivity implements View.OnClickListener {
    private TextView timeText;
    private EditText nameEdit;
    private RelativeLayout nameLayout;
    private RelativeLayout addressLayout;
    private LinearLayout lessTimeLayout;
    private TextView dateText;
    private TextView addressText;
    private TextView timesText;
    private RelativeLayout timesLayout;
    private List<AddControlBean> timesList;
    private List<AddControlBean> validityList;
    private Button createButton;
    /**
     * Expiry instant in epoch milliseconds; endDate is its formatted text, which createVisitorPass
     * passes on as the time extra.
     */
    private long endMillis;
    private String endDate;
    /**
     * Folder under the app root where the generated QR image is written.
     */
    private String qrCodeDir = AppEnv.rootDir + "QRCode/";
    OptionsPickerView timesPicker;
    OptionsPickerView validityPicker;
    /**
     * Number of entries the pass allows; 5 matches picker index 4 in timesList, which holds 1 to
     * 30.
     */
    private int accessTimes = 5;
    /**
     * Validity in minutes handed to the QR generator; 60 * 24 = 1440, the same span as the default
     * 86400000 ms expiry set in initData.
     */
    private int validityMinutes = 60 * 24;
    private static final String[] validityLabels = {"", "", "", "",
            "", "", "", "", "", "",
            ""};

    /**
     * Indexed in step with validityLabels: entry i supplies the millisecond offset from now for
     * option i.
     */
    private static final long[] validityOffsets = {};
    /**
     * Filled only by onActivityResult; the first cached lock shown by initData is display text and
     * does not enter this list, so the user must visit the chooser before creating a pass.
     */
    List<HardAuthKey.HardInfoFamilyQueryVo> selectedAreas = new ArrayList<>();
    private AgentWaitActBills bills = new AgentWaitActBills();
    private QrCodeGenerator qrCodeGenerator = new QrCodeGenerator();

    @Override
    protected int getLayoutId() {
        return R.layout.lock_open_door_lay;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon("", R.drawable.img_back, R.id.tv_title);
        nameLayout = (RelativeLayout) findViewById(R.id.relay_name);
        addressLayout = (RelativeLayout) findViewById(R.id.relay_address);
        timesLayout = (RelativeLayout) findViewById(R.id.relay_times);
        lessTimeLayout = (LinearLayout) findViewById(R.id.lin_less_time);
        nameEdit = (EditText) findViewById(R.id.et_name);
        createButton = (Button) findViewById(R.id.btn_create);
        dateText = (TextView) findViewById(R.id.tv_date);
        timeText = (TextView) findViewById(R.id.tv_time);
        timesText = (TextView) findViewById(R.id.tv_times);
        addressText = (TextView) findViewById(R.id.tv_address);
    }

    @Override
    protected void initListeners() {
        nameLayout.setOnClickListener(this);
        createButton.setOnClickListener(this);
        lessTimeLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        timesLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        CacheManager cacheManager = new CacheManager(getApplicationContext());
        nameEdit.setText(cacheManager.getUserInfo().getName());

        //初始化次数列表
        timesList = new ArrayList<>();
        // Count options run from 1 to 30 inclusive, so list position p holds times p + 1.
        for (int i = 1; i < 31; i++) {
            AddControlBean bean = new AddControlBean();
            bean.setTimes(i);
            bean.setContent(i + "");
            timesList.add(bean);
        }

        //初始化时间列表
        validityList = new ArrayList<>();
        // Each validity option keeps its index as times and its offset as endTime; the select
        // listener reads endTime back.
        for (int i = 0; i < validityLabels.length; i++) {
            AddControlBean bean = new AddControlBean();
            bean.setTimes(i);
            bean.setEndTime(validityOffsets[i]);
            bean.setContent(validityLabels[i]);
            validityList.add(bean);
        }

        // default end time: one day from now
        endMillis = System.currentTimeMillis() + 86400000L;
        endDate = DateUtils.formatTime(endMillis, "");
        String date = "" + endDate;
        dateText.setText(date);
        timeText.setText("");

        timesText.setText("");

        KeyCache keyCache = new KeyCache();
        List<HardAuthKey.HardInfoFamilyQueryVo> publicLockList = keyCache.getPublicLockListCache(new CacheManager(getApplicationContext()).getUserInfo().getUserId());
        // With no cached locks the address text keeps its layout default.
        if (publicLockList != null && publicLockList.size() > 0) {
            addressText.setText(publicLockList.get(0).getName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_create:
                createVisitorPass();
                break;
            case R.id.lin_less_time:
                showValidityPicker();
                break;
            case R.id.relay_address:
                // Request code 9001 must match the check in onActivityResult.
                openActivityForResult(AddressChooseActivity.class, new Intent(), 9001);
                break;
            case R.id.relay_times:
                showTimesPicker();
                break;
        }
    }

    private void showTimesPicker() {
        // Built on the first tap and reused afterward, so the list and custom layout are set up
        // once.
        if (timesPicker == null) {
            timesPicker = new OptionsPickerView.Builder(LockOpenDoorActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int i, int i1, int i2, View view) {
                    // Position p maps to p + 1 entries, e.g. position 4 gives 5.
                    int position = i;
                    timesText.setText(timesList.get(position).getContent());
                    accessTimes = timesList.get(position).getTimes();
                }
            }).setLayoutRes(R.layout.add_control_dialog_lay, new CustomListener() {
                @Override
                public void customLayout(View view) {
                    TextView title = (TextView) view.findViewById(R.id.tv_title);
                    title.setText("请选择通行次数");
                    TextView tv_dismiss = (TextView) view.findViewById(R.id.tv_dismiss);
                    tv_dismiss.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            timesPicker.dismiss();
                        }
                    });
                    TextView tv_commit = (TextView) view.findViewById(R.id.tv_commit);
                    tv_commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // returnData hands the current wheel position to the select listener
                            // above, which updates the text and accessTimes.
                            timesPicker.returnData();
                        }
                    });
                }
            }).setContentTextSize(20).build();
            timesPicker.setPicker(timesList);
            // Index 4 preselects 5 entries, matching the accessTimes default.
            timesPicker.setSelectOptions(4);
        }
        timesPicker.show();
    }

    private void showValidityPicker() {
        if (validityPicker == null) {
            validityPicker = new OptionsPickerView.Builder(LockOpenDoorActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int i, int i1, int i2, View view) {
                    int position = i;
                    // Expiry is counted from the moment of confirming, not from when the screen
                    // opened.
                    endMillis = System.currentTimeMillis() + validityList.get(position).getEndTime();
                    endDate = DateUtils.formatTime(endMillis, "");
                    String date = "" + endDate;
                    dateText.setText(date);
                    timeText.setText(validityList.get(position).getContent());
                    // Converts the offset from milliseconds to whole minutes by integer division,
                    // e.g. 7200000 / 60000 = 120.
                    validityMinutes = NumberUtil.toInt(Long.valueOf(validityList.get(position).getEndTime() / (1000 * 60)));
                }
            }).setLayoutRes(R.layout.add_control_dialog_lay, new CustomListener() {
                @Override
                public void customLayout(View view) {
                    TextView title = (TextView) view.findViewById(R.id.tv_title);
                    title.setText("请选择有效期");
                    TextView tv_dismiss = (TextView) view.findViewById(R.id.tv_dismiss);
                    tv_dismiss.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            validityPicker.dismiss();
                        }
                    });
                    TextView tv_commit = (TextView) view.findViewById(R.id.tv_commit);
                    tv_commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            validityPicker.returnData();
                        }
                    });
                }
            }).build();
            validityPicker.setPicker(validityList);
            validityPicker.setSelectOptions(4);
        }
        validityPicker.show();
    }

    private void createVisitorPass() {
        // Guards the generator, which reads the first area below; without a chooser result nothing
        // is created.
        if (selectedAreas.size() == 0) {
            ToastHelper.show(getApplicationContext(), "请选择通行区域");
            return;
        }
        // The first area's wave code, parsed to an int, goes to the generator together with the
        // whole selection.
        String waveCmtCode = selectedAreas.get(0).getWaveCmtCode();
        String code = qrCodeGenerator.generateQrCodes(selectedAreas, -100, NumberUtil.toInt((Object) waveCmtCode), validityMinutes,
                accessTimes);
        // checkQrResult decides whether the code is usable; on false the method stops before
        // anything is saved.
        if (!qrCodeGenerator.checkQrResult(this, code)) {
            return;
        }

        // Writes a 300 by 300 image of the code into qrCodeDir; the result screen opens only if
        // this save succeeds, otherwise nothing is shown.
        boolean saveRst = QrCodeUtil.saveQrCode(code, 300, 300, null, qrCodeDir, "");

        if (saveRst) {
            Intent intent = new Intent();
            // The extras carry the visible name, the formatted expiry and the area text.
            intent.putExtra("name", nameEdit.getText().toString());
            intent.putExtra("time", endDate);
            intent.putExtra("address", addressText.getText().toString());
            openActivityWithIntent(AddControlResultActivity.class, intent);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and a cancelled chooser, leaving the previous areas in
        // place.
        if (requestCode == 9001 && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                // Replaces the earlier selection entirely with the list AddressChooseActivity put
                // under dataList.
                selectedAreas = (List<HardAuthKey.HardInfoFamilyQueryVo>) data.getExtras()
                        .getSerializable("dataList");
                StringBuilder names = new StringBuilder();
                for (int i = 0; i < selectedAreas.size(); i++) {
                    names.append(selectedAreas.get(i).getName()).append(",");
                }
                // Drops the trailing comma, e.g. A,B, becomes A,B; an empty selection gives an
                // empty label.
                if (names.toString().endsWith(",")) {
                    names = new StringBuilder(names.substring(0, names.length() - 1));
                }
                addressText.setText(names.toString());
            }
        }
    }
}
