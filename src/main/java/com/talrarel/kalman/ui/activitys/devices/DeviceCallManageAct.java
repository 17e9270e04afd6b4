/*
 * Edits the phone number stored for a room's calls. The room arrives in the "data" extra and fills
 * the labels and input. On save, the typed number and the room id go to
 * CommunityBill.setRoomCallPhone. Success shows a toast and finishes with RESULT_OK, and failure
 * shows the returned message.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.RoomBean;
import com.misavan.sdk.dialog.LoadingDialog;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

/**
 * 呼叫管理
 */
public class DeviceCallManageAct extends BaseActivity{
    @Bind(R.id.tvPosition)
    TextView tvPosition;
    @Bind(R.id.tvCall)
    TextView tvCall;
    @Bind(R.id.etMobile)
    EditText etMobile;
    @Bind(R.id.btnSave)
    Button btnSave;
    RoomBean.CommunityHouseQueryVO house;
    LoadingDialog progressDialog;
    CommunityBill communityBill=new CommunityBill();
    @Override protected int getLayoutId() {
        return R.layout.act_devices_call_manage;
    }

    @Override protected void initViews() {
        ButterKnife.bind(this);
        setTitleWithIcon("呼叫管理", R.drawable.img_back, R.id.tv_title);
        if(getIntent().getExtras()!=null){
            // The extra must be a CommunityHouseQueryVO for the cast to work. onViewClicked reads
            // house.getId(), so the screen depends on this extra being present.
            house= (RoomBean.CommunityHouseQueryVO) getIntent().getExtras().get("data");
            fillViews();
        }
    }
    private void fillViews(){
        tvPosition.setText(house.getPositionName());
        // The dial string wraps the room number, so room 302 is shown as *0*302# after the label
        // prefix.
        tvCall.setText("呼叫号码:*0*"+house.getRoomNumber()+"#");
        // An empty stored phone leaves the input untouched instead of writing an empty string into
        // it.
        if(!StringUtils.isEmpty(house.getCallPhone())){
            etMobile.setText(house.getCallPhone());
        }
    }
    @Override protected void initListeners() {

    }

    @Override protected void initData() {

    }


    @OnClick(R.id.btnSave) public void onViewClicked() {
        String mobile=etMobile.getText().toString();
        // Only emptiness is checked, and the text is sent exactly as typed.
        if(StringUtils.isEmpty(mobile)){
            StringUtils.showToast(getApplicationContext(),"请输入手机号码");
            return;
        }
        showProgress();
        communityBill.setRoomCallPhone(getApplicationContext(), mobile, house.getId(), new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                dismissProgress();
                StringUtils.showToast(getApplicationContext(),"保存成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                dismissProgress();
                StringUtils.showToast(getApplicationContext(),message);

            }
        });
    }
    private void showProgress(){
        progressDialog=new LoadingDialog(this,"正在保存");
    }
    private void dismissProgress(){
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
