/*
 * Lets the user issue a time-limited door password for one device. A validity is picked as a fixed
 * default, as the rest of today, or as a chosen date and clock time; it is turned into whole
 * minutes, raised to a few minimum steps and sent to the server, whose reply opens the result
 * screen. Device info and a public flag come from the launching intent in initData. onViewClicked
 * drives everything through the shared fields timeMode, validMinutes, isToday and selectedIndex,
 * which the date and time pickers also update. An unactivated device gets a dialog with a back
 * button and an activation-help button.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.bo.TimeBo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.devices.dialogs.SuperPasswordDialog;
import com.talrarel.kalman.ui.activitys.share.ShareDialog;
import com.talrarel.kalman.ui.common.dialog.CustomAlertDialog;
import com.misavan.sdk.util.DateUtils;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 开门密码授权
 */
public class DevicePwdShareAct extends BaseActivity {
    @Bind(R.id.tvTime)
    TextView tvTime;
    @Bind(R.id.tv_date)
    TextView tvDate;
    @Bind(R.id.tvTime1)
    TextView tvTime1;
    @Bind(R.id.tvTime2)
    TextView tvTime2;
    @Bind(R.id.tvTime3)
    TextView tvTime3;
    @Bind(R.id.linPassTime)
    LinearLayout linPassTime;
    @Bind(R.id.view_f)
    View view_f;
    @Bind(R.id.btnCreate)
    Button btnCreate;
    @Bind(R.id.lin_date)
    LinearLayout linDate;
    @Bind(R.id.linOtherTimes)
    LinearLayout linOtherTimes;
    @Bind(R.id.etName)
    EditText etName;
    @Bind(R.id.tvOwner)
    TextView tvOwner;
    /**
     * Minutes the password stays valid. The default and today buttons set it directly, btnCreate
     * recomputes it for a chosen time, and it is rounded up before being sent.
     */
    long validMinutes;
    /**
     * Issues the normal and super password requests from btnCreate.
     */
    AgentWaitActBills agentBills;
    HardAuthKey.HardInfoFamilyQueryVo hardInfo;
    CacheManager cacheManager;
    /**
     * Taken from the intent's isPublic extra. When true, the date row is hidden, the date check is
     * skipped, and the time list holds only the quick durations.
     */
    boolean isPublic;
    OptionsPickerView timePicker;
    /**
     * Quick durations shown first in a today list. durationsTxt holds the label for the entry at
     * the same index, so both arrays must stay the same length.
     */
    public static final Long[] durations = {20L};
    public static final String[] durationsTxt = {"20分钟"};
    ShareDialog presenter;
    int timeMode;// 0: 默认时长, 1: 当天, 2: 指定时间
    CustomAlertDialog dialog;
    /**
     * Options last shown in the time picker. selectedIndex points into this list; after a new date
     * is picked it is -1, meaning no picker choice has been made yet.
     */
    List<TimeBo> timeList;
    int selectedIndex;

    @Override
    protected void initListeners() {

    }

    /**
     * Puts the screen in mode 0 with a 20 minute validity and tvTime1 highlighted, the same state
     * the tvTime1 button restores.
     */
    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        setTitleWithIcon("开门密码授权", R.drawable.img_back, R.id.tv_title);
        cacheManager = new CacheManager(getApplicationContext());
        tvTime1.setBackgroundResource(R.drawable.shape_main_style_btn_before);
        tvTime2.setBackgroundResource(R.drawable.shape_white_gray_corner);
        tvTime3.setBackgroundResource(R.drawable.shape_white_gray_corner);
        tvTime1.setTextColor(getResources().getColor(R.color.white));
        tvTime2.setTextColor(getResources().getColor(R.color.black));
        tvTime3.setTextColor(getResources().getColor(R.color.black));
        linOtherTimes.setVisibility(View.INVISIBLE);
        validMinutes = 20;
        timeMode = 0;
        tvOwner.setVisibility(View.GONE);
        tvOwner.setSelected(false);
    }

    /**
     * Reads the device info from the data extra. hardInfo stays null if the intent carries no
     * extras, and later handlers such as tvTime3 and btnCreate read it.
     */
    @Override
    protected void initData() {
        agentBills = new AgentWaitActBills();
        presenter = new ShareDialog(this);
        if (getIntent().getExtras() != null) {
            hardInfo = (HardAuthKey.HardInfoFamilyQueryVo) getIntent().getExtras().get("data");
            isPublic = getIntent().getExtras().getBoolean("isPublic", false);
            // The dialog says the device is not authorised. Its back button closes this screen;
            // the other button opens the explanation screen with request code 9001, whose answer
            // is handled in onActivityResult.
            if (hardInfo.getActivateState() == 0) {
                dialog = new CustomAlertDialog(this);
                dialog.setMessage("该设备未授权，请点击查看授权说明");
                dialog.setButton(R.id.cancel_butt, "返回", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                }, 0);
                dialog.setButton(R.id.submit_butt, "查看激活", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("state", 1);
                        intent.putExtra("data", hardInfo);
                        openActivityForResult(DevicePwdExPlainAct.class, intent, 9001);
                    }
                }, 0);
            }
            // Public devices pick no date, so the date row is hidden.
            if (isPublic) {
                linDate.setVisibility(View.GONE);
            }
            tvOwner.setVisibility(View.GONE);
        }

    }

    /**
     * Each branch updates the shared selection state. Only btnCreate sends a request, and it uses
     * whatever validMinutes and timeMode the earlier taps left behind.
     */
    @OnClick({R.id.tvTime1, R.id.tvTime2, R.id.tvTime3, R.id.linPassTime, R.id.btnCreate, R.id.lin_date, R.id.tvOwner})
    public void onViewClicked(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.tvTime1:
                tvTime1.setBackgroundResource(R.drawable.shape_main_style_btn_before);
                tvTime2.setBackgroundResource(R.drawable.shape_white_gray_corner);
                tvTime3.setBackgroundResource(R.drawable.shape_white_gray_corner);
                tvTime1.setTextColor(getResources().getColor(R.color.white));
                tvTime2.setTextColor(getResources().getColor(R.color.black));
                tvTime3.setTextColor(getResources().getColor(R.color.black));
                linOtherTimes.setVisibility(View.INVISIBLE);
                validMinutes = 20;
                timeMode = 0;
                tvOwner.setVisibility(View.GONE);
                tvOwner.setSelected(false);
                break;
            // Validity runs until 23:59:59 of the current day, measured when this button is tapped
            // rather than when the password is created. At 23:50:00 this gives 9 minutes, which
            // btnCreate later raises to 10. If parsing fails, endTime stays 0, the result is
            // negative, and btnCreate rejects it.
            case R.id.tvTime2:
                tvTime1.setBackgroundResource(R.drawable.shape_white_gray_corner);
                tvTime2.setBackgroundResource(R.drawable.shape_main_style_btn_before);
                tvTime3.setBackgroundResource(R.drawable.shape_white_gray_corner);
                tvTime1.setTextColor(getResources().getColor(R.color.black));
                tvTime2.setTextColor(getResources().getColor(R.color.white));
                tvTime3.setTextColor(getResources().getColor(R.color.black));
                linOtherTimes.setVisibility(View.INVISIBLE);
                String curTimeStr = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd") + " 23:59:59";
                long endTime = 0;
                try {
                    endTime = DateUtils.parseDateTime(curTimeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                validMinutes = (endTime - System.currentTimeMillis()) / 1000 / 60;
                timeMode = 1;
                tvOwner.setVisibility(View.GONE);
                tvOwner.setSelected(false);
                break;
            // Chosen-time mode leaves validMinutes for btnCreate to compute. The super-password
            // toggle is shown only for an owner or manager and is reset to unselected here.
            case R.id.tvTime3:
                tvTime1.setBackgroundResource(R.drawable.shape_white_gray_corner);
                tvTime2.setBackgroundResource(R.drawable.shape_white_gray_corner);
                tvTime3.setBackgroundResource(R.drawable.shape_main_style_btn_before);
                tvTime1.setTextColor(getResources().getColor(R.color.black));
                tvTime2.setTextColor(getResources().getColor(R.color.black));
                tvTime3.setTextColor(getResources().getColor(R.color.white));
                linOtherTimes.setVisibility(View.VISIBLE);
                timeMode = 2;
                if (hardInfo.isOwner() || hardInfo.isManager()) {
                    tvOwner.setVisibility(View.VISIBLE);
                } else {
                    tvOwner.setVisibility(View.GONE);
                }
                tvOwner.setSelected(false);
                break;
            // The keyboard is hidden first so it does not cover the picker.
            case R.id.linPassTime:
                etName.clearFocus();
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
                }
                // Public devices always get the today list, because they have no date to choose.
                if (isPublic) {
                    isToday = true;
                }
                // The date text is compared with its placeholder to tell whether a date has been
                // picked; non-public devices need one before the time list opens.
                String dateStr = tvDate.getText().toString();
                if (!isPublic) {
                    if (!StringUtils.isEmpty(dateStr) && !dateStr.equals("请选择有效日期")) {
                        showTimePicker();
                    } else {
                        StringUtils.showToast(getApplicationContext(), "请选择有效日期");
                    }
                } else {
                    showTimePicker();
                }
                break;
            case R.id.lin_date:
                etName.clearFocus();
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
                }
                showDatePicker();
                break;
            case R.id.btnCreate:
                String passName = etName.getText().toString();
                String date = tvDate.getText().toString();
                String time = tvTime.getText().toString();
                // A blank name falls back to the default visitor label.
                if (StringUtils.isEmpty(passName)) {
                    passName = "访客";
                }
                //计算有效时间
                if (timeMode == 2) {
                    // Only mode 2 recomputes validMinutes here; modes 0 and 1 use the value set
                    // when their button was tapped.
                    if (!isPublic && (StringUtils.isEmpty(date) || date.equals("请选择有效日期"))) {
                        StringUtils.showToast(getApplicationContext(), "请选择有效日期");
                        break;
                    }
                    if (StringUtils.isEmpty(time) || time.equals("请选择有效时间")) {
                        StringUtils.showToast(getApplicationContext(), "请选择有效时间");
                        break;
                    }
                    // Index 0 of a today list is the first quick duration, so 20 minutes is used
                    // directly. Any other entry is a clock time, so its distance from now is
                    // computed. After a date pick, selectedIndex is -1 and the time reads 23:00,
                    // so the parse branch runs. If parsing fails, validMinutes keeps its earlier
                    // value.
                    if (isToday && selectedIndex == 0) {
                        validMinutes = durations[selectedIndex];
                    } else {
                        try {
                            validMinutes = (DateUtils.parseMillis(date + " " + time) - System.currentTimeMillis()) / 1000 / 60;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Zero or negative minutes, such as a time already past, are rejected. Otherwise
                // short spans are raised: 1 to 2 become 3, 4 becomes 5, 6 to 9 become 10, 11 to 19
                // become 20 and 21 to 29 become 30. Exactly 3, 5, 10 or 20, and anything from 30
                // up, are kept as they are.
                if (validMinutes <= 0) {
                    StringUtils.showToast(getApplicationContext(), "请选择有效时间");
                    break;
                } else {
                    if (validMinutes > 0 && validMinutes < 3) {
                        validMinutes = 3;
                    } else if (validMinutes > 3 && validMinutes < 5) {
                        validMinutes = 5;
                    } else if (validMinutes > 5 && validMinutes < 10) {
                        validMinutes = 10;
                    } else if (validMinutes > 10 && validMinutes < 20) {
                        validMinutes = 20;
                    } else if (validMinutes > 20 && validMinutes < 30) {
                        validMinutes = 30;
                    }
                }
                //普通密码
                if (tvOwner.isSelected() == false) {
                    // With the toggle off, a normal password is requested. On success the result
                    // screen opens with the password, its end time and the device; on failure the
                    // server's message is shown.
                    agentBills.getLockPassword(getApplicationContext(), validMinutes, hardInfo.getHardEquiId(), passName, new ActionCallbackListener() {
                        @Override
                        public void onSuccess(Object result) {
                            openResult((HardAuthKey) result);
                        }

                        @Override
                        public void onFailure(int errorEvent, String message) {
                            DevicePwdShareAct.this.showToast(message);
                        }

                        void openResult(HardAuthKey key) {
                            Intent intent = new Intent();
                            intent.putExtra("password", key.getPassword());
                            intent.putExtra("time", key.getPassendtime());
                            intent.putExtra("data", hardInfo);
                            openActivityWithIntent(DevicePwdShareResultAct.class, intent);
                        }
                    });
                } else {
                    // With the toggle on, the super password is requested through
                    // getManagePassword, and its reply is handled the same way as the normal one.
                    agentBills.getManagePassword(getApplicationContext(), validMinutes, hardInfo.getHardEquiId(), passName, new ActionCallbackListener() {
                        //超级密码
                        @Override
                        public void onSuccess(Object result) {
                            openResult((HardAuthKey) result);
                        }

                        @Override
                        public void onFailure(int errorEvent, String message) {
                            DevicePwdShareAct.this.showToast(message);
                        }

                        void openResult(HardAuthKey key) {
                            Intent intent = new Intent();
                            intent.putExtra("password", key.getPassword());
                            intent.putExtra("time", key.getPassendtime());
                            intent.putExtra("data", hardInfo);
                            openActivityWithIntent(DevicePwdShareResultAct.class, intent);
                        }
                    });
                }
                break;
            // Selecting the toggle opens the super-password dialog each time. Deselecting only
            // clears the flag, which btnCreate reads to choose the request.
            case R.id.tvOwner:
                if (tvOwner.isSelected()) {
                    tvOwner.setSelected(false);
                } else {
                    tvOwner.setSelected(true);
                    new SuperPasswordDialog(this).show();
                }
                break;
        }
    }

    /**
     * Starts true, so the time picker lists today's options until a date other than today is
     * picked.
     */
    private boolean isToday = true;//是否为今日

    /**
     * setMinDate makes today the earliest date that can be picked. Picking a date resets the time
     * text to 23:00 and selectedIndex to -1, so btnCreate computes from that clock time unless the
     * time picker is reopened.
     */
    private void showDatePicker() {
        Calendar cal = Calendar.getInstance();
        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH);
        final int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year1, int month1, int dayOfMonth) {
                // Compared with the date captured when the dialog was opened, not when the date is
                // set.
                if (year1 == year && month1 == month && dayOfMonth == day) {
                    isToday = true;
                } else {
                    isToday = false;
                }
                // DatePicker months are zero-based, hence the +1.
                tvDate.setText(year1 + "年" + (month1 + 1) + "月" + dayOfMonth + "日");
                tvTime.setText("23:00");
                selectedIndex = -1;
            }
        }, year, month, day);
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Builds a new picker on each call and rebuilds timeList from the current isToday, so the
     * options match the latest date choice. The confirm button calls returnData, which passes the
     * highlighted row to the select listener; the listener stores that row's index and label.
     */
    private void showTimePicker() {
        timePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                selectedIndex = options1;
                tvTime.setText(timeList.get(options1).getPickerViewText());
            }
        })
                .setLayoutRes(R.layout.add_control_dialog_lay, new CustomListener() {
                    @Override
                    public void customLayout(View view) {
                        ((TextView)(view.findViewById(R.id.tv_title))).setText("请选择有时间");
                        (view.findViewById(R.id.tv_dismiss)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });
                        (view.findViewById(R.id.tv_commit)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.returnData();
                            }
                        });
                    }
                })
                .build();
        timeList=buildTimeList(isToday);
        timePicker.setPicker(timeList);
        // Preselects the first entry.
        timePicker.setSelectOptions(0);
        timePicker.show();
    }

    /**
     * 构建timelist
     */
    private List<TimeBo> buildTimeList(boolean isToday) {
        List<TimeBo> timeList = new ArrayList<>();
        if (isToday) {
            for (int i = 0; i < durations.length; i++) {
                timeList.add(new TimeBo(durationsTxt[i], String.valueOf(durations[i])));
            }
            if (!isPublic) {
                // Now is shifted by 20 minutes. At 14:05 the shifted minute is 25, so 14:30, 15:00
                // and 15:30 are added, then 16:00 to 23:00. At 14:45 it is 65, so 14:30 and 15:00
                // are skipped and the list continues at 15:30.
                Calendar cal = Calendar.getInstance();
                int curHour = cal.get(Calendar.HOUR_OF_DAY);
                int curMinute = cal.get(Calendar.MINUTE);
                curMinute = curMinute + 20;
                if (curMinute <= 30) {
                    timeList.add(new TimeBo(curHour + ":30", String.valueOf(0)));
                }
                curHour += 1;
                if (curHour < 24 && curMinute < 60) {
                    timeList.add(new TimeBo(curHour + ":00", String.valueOf(curHour)));
                }
                if (curHour < 24) {
                    timeList.add(new TimeBo(curHour + ":30", String.valueOf(curHour)));
                }
                curHour += 1;
                // curHour + i is added as numbers before the string is joined. At curHour 16 the
                // loop adds 16:00 to 23:00; from 22:00 on it adds nothing.
                for (int i = 0; i < 24 - curHour; i++) {
                    timeList.add(new TimeBo(curHour + i + ":00", i + ""));
                }
            }
        } else {
            for (int i = 0; i < 24; i++) {
                timeList.add(new TimeBo(i + ":00", String.valueOf(i)));
            }
        }

        return timeList;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_devices_pwd_share;
    }

    /**
     * Acts only on the explanation screen's result 9002 with isActive true. The device is then
     * marked activated and the warning dialog closed, so the user can continue on this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9001 && resultCode == 9002) {
            if (data.getExtras() != null) {
                if (data.getExtras().getBoolean("isActive", false)) {
                    if (dialog != null) {
                        dialog.dismiss();
                        hardInfo.setActivateState(1);
                    }
                }
            }
        }
    }
}
