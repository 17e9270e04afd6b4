/*
 * Shows one door password passed in through the intent extra "data", and lets the user extend,
 * rename, pause or resume, recycle or delete it. initData formats the code, shows its expiry, and
 * chooses the visible buttons from the expiry time, the state and the sync flag. Every click
 * arrives at onViewClicked, which confirms destructive actions with a dialog, calls
 * AgentWaitActBills, and on success mostly closes with result 300. Extending depends on an order
 * of steps: the date picker sets isToday and a default time, and the time picker builds its hour
 * list from isToday. The save handler then turns the chosen date and time into minutes past the
 * current expiry.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bo.DevicePwdHistoryInfo;
import com.talrarel.kalman.model.bo.TimeBo;
import com.talrarel.kalman.ui.common.dialog.CustomAlertDialog;
import com.misavan.sdk.dialog.LoadingDialog;
import com.misavan.sdk.util.DateUtils;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DevicePwdManageDetailAct extends BaseActivity {
    @Bind(R.id.tvPassword)  TextView tvPassword;
    @Bind(R.id.tvEndTime)   TextView tvEndTime;
    @Bind(R.id.etName)      EditText etName;
    @Bind(R.id.tvDate)      TextView tvDate;
    @Bind(R.id.relayAddTime)RelativeLayout relayAddTime;
    @Bind(R.id.btnSave)     Button btnSave;
    @Bind(R.id.btnUse)      Button btnUse;
    @Bind(R.id.linPassTime) LinearLayout linPassTime;
    @Bind(R.id.view_f)      View view_f;
    @Bind(R.id.tvTime)      TextView tvTime;
    @Bind(R.id.tvUse)       TextView tvUse;
    @Bind(R.id.img_right)   ImageView img_right; // 删除密码
    @Bind(R.id.bt_pause)    Button bt_pause; //  暂停使用开门密码
    /**
     * One request object, reused for every server call on this screen.
     */
    AgentWaitActBills billModel = new AgentWaitActBills();
    /**
     * Rebuilt each time the time picker opens. The select listener indexes into it, so it must
     * stay the list the picker was given.
     */
    List<TimeBo> timeList;

    /**
     * Held in a field because the cancel and confirm buttons in the picker's custom layout reach
     * it from their click listeners.
     */
    OptionsPickerView pickerView;
    /**
     * Shared by the delete and recycle confirmations. Each opening replaces the reference, and the
     * buttons dismiss whichever dialog is current.
     */
    CustomAlertDialog dialog;
    /**
     * Replaced on every showLoading call; hideLoading reaches only the latest instance.
     */
    LoadingDialog loadingDialog;

    /** 密码信息（哪个密码）  **/
    DevicePwdHistoryInfo.DevicePwdHistoryInfoBo pwdInfo;

    /**
     * Kept between saves. The save handler sets it from the chosen date and time and sends no
     * request when they cannot be parsed.
     */
    long durationMinutes; // 分钟时长
    /**
     * Set by the date picker and read only when the time picker opens. It stays false until a date
     * is picked, which gives the full 24-hour list.
     */
    boolean isToday; // 是否时当天

    @Override
    protected int getLayoutId() {
        return R.layout.act_devices_pwd_manage_detail;
    }

    @Override
    protected void initViews() {
        // Binding must come first, because the next line already uses img_right.
        ButterKnife.bind(this);
        setTitleWithIcon("开门密码管理",R.drawable.img_back,R.id.tv_title);
        img_right.setImageResource(R.drawable.img_device_delete_pwd);
    }

    @Override
    protected void initData() {
        // Without extras, no view is filled and pwdInfo stays null.
        if (getIntent().getExtras()!= null){
            pwdInfo = (DevicePwdHistoryInfo.DevicePwdHistoryInfoBo) getIntent().getExtras().get("data");
            // 加空格
            String password = String.valueOf(pwdInfo.getPassword());
            String newPassword;
            // Group 1 codes are split as 3+3 digits and all others as 4+4. For example, 123456
            // becomes "123 456" and 12345678 becomes "1234 5678". The code needs at least six or
            // eight characters respectively, or substring throws.
            if (pwdInfo.getGroupno() == 1){
              newPassword = password.substring(0,3) + " " +  password.substring(3,6);
            }else {
              newPassword = password.substring(0,4) + " " +  password.substring(4,8);
            }
            tvPassword.setText(newPassword);
            // passendtime is read as epoch milliseconds, both here and in the expiry test below.
            tvEndTime.setText("有效期至：" + DateUtils.format(NumberUtil.toLong(pwdInfo.getPassendtime()),"yyyy-MM-dd HH:mm"));//密码有效结束时间
            etName.setText(pwdInfo.getRemark());
            // Expiry is tested first. An expired code therefore shows only the delete icon and the
            // expiry notice, whatever its state or sync flag.
            if (NumberUtil.toLong(pwdInfo.getPassendtime()) < System.currentTimeMillis()){//已过期密码
                img_right.setVisibility(View.VISIBLE);
                tvUse.setVisibility(View.VISIBLE);
                tvUse.setText("密码已过期");
                btnUse.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);

            }else if (pwdInfo.getState() == 0 && pwdInfo.getNeedSync().equals("0")){
                img_right.setVisibility(View.GONE);
                tvUse.setVisibility(View.GONE);
                btnUse.setVisibility(View.VISIBLE); //回收
                btnSave.setVisibility(View.VISIBLE); // 更改信息
                bt_pause.setVisibility(View.VISIBLE);
                bt_pause.setText("禁用密码");
            }else if (pwdInfo.getState() == 2){ //密码已暂停使用
                img_right.setVisibility(View.GONE);
                tvUse.setVisibility(View.GONE);
                btnUse.setVisibility(View.VISIBLE); //回收
                btnSave.setVisibility(View.VISIBLE); // 更改信息
                bt_pause.setVisibility(View.VISIBLE);
                bt_pause.setText("启用密码");
            }else if (pwdInfo.getState() == 0 && pwdInfo.getNeedSync().equals("1")){
                img_right.setVisibility(View.GONE);
                tvUse.setVisibility(View.GONE);
                btnUse.setVisibility(View.VISIBLE); //回收
                btnSave.setVisibility(View.VISIBLE); // 更改信息
            }else if (pwdInfo.getState() == 1 && pwdInfo.getNeedSync().equals("0")){ // 已回收,不用同步
                img_right.setVisibility(View.VISIBLE); // 删除已回收密码
                tvUse.setVisibility(View.VISIBLE);
                tvUse.setText("密码已回收, 可清除");
                btnUse.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
            }else { // 已回收, 待同步
                img_right.setVisibility(View.GONE); // 删除已回收密码
                tvUse.setVisibility(View.VISIBLE);
                tvUse.setText("密码已回收, 待同步");
                btnUse.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initListeners() {

    }

    /**
     * All six clickable views land here; the generated binder forwards each of them.
     */
    @OnClick({R.id.linPassTime,R.id.btnSave,R.id.btnUse,R.id.relayAddTime,R.id.bt_pause,R.id.img_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_pause: // 暂停使用, 或 启用
                // Only state 0 sends status 1; any other state, such as paused state 2, sends 0.
                // On success the screen closes instead of refreshing.
                if (pwdInfo.getState() == 0){ // 暂停使用
                    pausePassword(1);
                }else {
                    pausePassword(0);// 启用
                }
                break;
            case R.id.img_right:
                // Deletion asks for confirmation first. On success the screen closes with the
                // result code; on failure the server's message is shown and the screen stays open.
                dialog = new CustomAlertDialog(this);
                dialog.setMessage("确定删除该密码吗？");
                dialog.setButton(R.id.cancel_butt, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, 0);

                dialog.setButton(R.id.submit_butt, "删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showLoading("正在删除");
                        billModel.deletePwd(getApplicationContext(),pwdInfo.getId(), new ActionCallbackListener<Void>() {
                            @Override
                            public void onSuccess(Void data) {
                                hideLoading();
                                StringUtils.showToast(getApplicationContext(),"删除成功");
                                finishWithResult();
                            }
                            @Override
                            public void onFailure(int errorEvent, String message) {
                                hideLoading();
                                StringUtils.showToast(getApplicationContext(),message);
                            }
                        });
                    }
                }, 0);
                break;
            case R.id.linPassTime: // 时间选择
                showTimePicker();
                break;
            case R.id.btnUse: // 回收
                dialog = new CustomAlertDialog(this);
                dialog.setMessage("回收动态密码后，需要同步智能锁才能生效");
                dialog.setButton(R.id.cancel_butt, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, 0);

                dialog.setButton(R.id.submit_butt, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showLoading("正在回收，请稍后");
                        billModel.unUseSharePassword(getApplicationContext(), pwdInfo.getId(), new ActionCallbackListener<Void>() {
                            @Override
                            public void onSuccess(Void data) {
                                // ButterKnife.unbind in onDestroy nulls the bound fields. A reply
                                // that arrives after the screen is gone therefore returns here
                                // instead of touching views.
                                if (tvUse == null) { // 界面已销毁
                                    return;
                                }
                                // Unlike the other actions, success updates this screen in place
                                // to the recycled, pending-sync look rather than closing it.
                                img_right.setVisibility(View.GONE);
                                tvUse.setVisibility(View.VISIBLE);
                                tvUse.setText("密码已回收, 待同步");
                                btnUse.setVisibility(View.GONE); //回收
                                btnSave.setVisibility(View.GONE); // 更改信息
                                bt_pause.setVisibility(View.GONE);
                                hideLoading();
                                StringUtils.showToast(getApplicationContext(),"密码已回收");
                            }
                            @Override
                            public void onFailure(int errorEvent, String message) {
                                hideLoading();
                                StringUtils.showToast(getApplicationContext(),message);
                            }
                        });
                    }
                }, 0);
                break;
            case R.id.btnSave: // 密码保存
                String date = tvDate.getText().toString();
                String time = tvTime.getText().toString();
                String name = etName.getText().toString();

                // The date is checked before the time, so with neither chosen only the date prompt
                // appears.
                if (StringUtils.isEmpty(date)){
                    StringUtils.showToast(getApplicationContext(),"请选择日期");
                    return;
                }
                if (StringUtils.isEmpty(time)){
                    StringUtils.showToast(getApplicationContext(),"请选择续期时间");
                    return;
                }
                try {
                    // This is the new end moment minus the current end, in whole minutes, and the
                    // division truncates. For example, a current end of 10:00 and a chosen 23:00
                    // on the same day give 46,800,000 ms, which is 780 minutes. A choice earlier
                    // than the current end gives a negative number.
                    durationMinutes = (DateUtils.parse(date + " " + time) -NumberUtil.toLong(pwdInfo.getPassendtime()))/1000/60;
                } catch (ParseException e) {
                    e.printStackTrace();
                    StringUtils.showToast(getApplicationContext(),"续期时间格式错误");
                    return;
                }
                showLoading("正在请求，请稍后");
                   // The remark from etName travels with the extension, so a rename also goes
                   // through this request.
                   billModel.modifyDoorPassword(getApplicationContext(),durationMinutes,pwdInfo.getId(),name, new ActionCallbackListener<Void>() {
                       @Override
                       public void onSuccess(Void data) {
                           hideLoading();
                           StringUtils.showToast(getApplicationContext(),"密码期限调整成功");
                           finishWithResult();
                       }
                       @Override
                       public void onFailure(int errorEvent, String message) {
                           StringUtils.showToast(getApplicationContext(),message);
                           hideLoading();
                       }
                   });
                break;
            case R.id.relayAddTime:// 续期时间
                showDatePicker();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The fields are cleared before the base class finishes destroying, so callbacks still in
        // flight must check for null.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    private void finishWithResult(){
        // Reports result code 300 to the caller before closing; the delete, save and pause paths
        // all end here.
        setResult(300);
        finish();
    }

    // 显示日期选择器
    private void showDatePicker(){
        // 获取系统时间
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        final int currentYear = c.get(Calendar.YEAR);//年
        final int currentMonth = c.get(Calendar.MONTH);//月
        final int currentDay = c.get(Calendar.DAY_OF_MONTH);//日
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months run from 0 to 11, hence month + 1 for display. The time label
                // resets to 23:00 on every pick.
                tvDate.setText(year + "年" + (month + 1) + "月" + dayOfMonth + "日");
                tvTime.setText("23:00");
                // Compares against the date captured when the dialog opened, not the date at the
                // moment the user confirms.
                if (currentYear == year && currentMonth == month && currentDay == dayOfMonth) {
                    isToday = true;

                }else {
                    isToday = false;

                }
            }
        }, currentYear, currentMonth, currentDay);
        // 最大值不超过授权结束时间
        datePickerDialog.getDatePicker().setMaxDate(NumberUtil.toLong(pwdInfo.getAuthendtime()) - 4320L);
        // 设置最小为当前时间
        datePickerDialog.getDatePicker().setMinDate(  c.getTimeInMillis());
        // The allowed range has already been limited: no date before now, and none past a bound
        // just under the authorization end time.
        datePickerDialog.show();

    }
    // 显示时间选择器
    private void showTimePicker(){

        // options1 is an index into timeList, the same list passed to setPicker below.
        OptionsPickerView.OnOptionsSelectListener listener = new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvTime.setText(timeList.get(options1).getPickerViewText());
            }
        };
        CustomListener dialogListener = new CustomListener() {
            @Override
            public void customLayout(View v) {

                TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                tv_title.setText("请选择续期时间");
                TextView tv_dismiss = (TextView) v.findViewById(R.id.tv_dismiss);
                TextView tv_commit = (TextView) v.findViewById(R.id.tv_commit);
                tv_dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickerView.dismiss();
                    }
                });
                tv_commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData hands the current selection to the select listener above; the
                        // cancel button only dismisses.
                        pickerView.returnData();

                    }
                });


            }
        };

        // A new picker is built on every opening, so the custom title and buttons are wired again
        // each time.
        pickerView = new OptionsPickerView.Builder(this,listener).setLayoutRes(R.layout.add_control_dialog_lay,dialogListener).build();

        //设置数据并默认选择第一项
        timeList = buildTimeList(isToday);
        // The list reflects isToday as it stands when the picker opens, and its first entry is
        // preselected.
        pickerView.setPicker(timeList);
        pickerView.setSelectOptions(0);
        pickerView.show();

    }
    private List<TimeBo> buildTimeList(boolean isToday){
        List list = new ArrayList<TimeBo>();
        if (isToday){
            Calendar c = Calendar.getInstance();
            // Starts from the later of now and the current end. An unexpired code therefore never
            // offers times before its expiry on that day.
            if ( System.currentTimeMillis() > NumberUtil.toLong(pwdInfo.getPassendtime())){
                c.setTimeInMillis(System.currentTimeMillis());
            }else {
                c.setTimeInMillis(NumberUtil.toLong(pwdInfo.getPassendtime()));
            }
            int min  = c.get(Calendar.MINUTE);//分
            int index  = c.get(Calendar.HOUR_OF_DAY);
            // A half-hour slot is added only when the minute is 10 or less. At 14:05 the list
            // starts with 14:30; at 14:25 it does not.
            if ((min + 20) <= 30){
                list.add(new TimeBo(index + ":30",String.valueOf(0)));
            }
            // Whole hours then run from the next hour up to 23:00. From 14:xx that is 15:00 to
            // 23:00, nine entries; from 23:xx the loop adds nothing.
            index ++;
            for (int i = 0; i< 24 - index ;i++) {
                // Labels are not zero-padded, so 9 o'clock appears as 9:00. The second value
                // counts from 0 within each branch.
                TimeBo bo = new TimeBo(index+i + ":00",String.valueOf(i));
                list.add(bo);
            }
        }else {
            // Gives 24 entries, from 0:00 through 23:00.
            for (int i = 0; i< 24;i++){
                TimeBo bo = new TimeBo(i + ":00",String.valueOf(i));
                list.add(bo);
            }
        }

        return list;
    }

    /**
     * 初始化dialog
     */
    private void showLoading(String content) {
        // Each call makes a new dialog and drops the reference to the old one.
        loadingDialog = new LoadingDialog(this, content);
    }

    protected void hideLoading() {
        // Does nothing if no dialog exists or if it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * 暂停或启用密码
     */
    private void pausePassword(int status){
        // status is passed through unchanged: 1 from an active code, 0 otherwise. Success closes
        // with the result code, and failure shows the server's message.
        showLoading("正在更新请稍后");
        billModel.pauseDoorPassword(getApplicationContext(), pwdInfo.getId(),status, new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                hideLoading();
                StringUtils.showToast(getApplicationContext(),"操作成功");
                finishWithResult();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                hideLoading();
                StringUtils.showToast(getApplicationContext(),message);
            }
        });
    }



}
