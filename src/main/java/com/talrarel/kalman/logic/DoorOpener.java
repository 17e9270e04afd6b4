/*
 * Turns a comma-separated list of codes into a door-open request, an error dialog, a
 * time-maintenance screen, or a full-brightness QR dialog. openDoor scans the codes: 5000..9999
 * goes to waveOpenDoor, 110000..111111 shows a fault dialog, and 8xxxxx hands off to
 * MaintainTimeActivity. Codes 9xxxxx and 7xxxxx lose their prefix and become warnings. With no
 * open or fault code, buildDeviceRecords matches the codes against cached devices to build the QR
 * content and records a device id. A pass record for that id is uploaded once the dialog shows,
 * and closing the dialog restores brightness, may open OpenDoorRedActivity and notifies the
 * CompletionListener.
 */
package com.talrarel.kalman.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.lockscreen.OpenDoorRedActivity;
import com.talrarel.kalman.ui.activitys.setting.MaintainTimeActivity;
import com.talrarel.kalman.ui.activitys.voice.VoiceRecognizer;
import com.talrarel.kalman.ui.common.dialog.CustomAlertDialog;
import com.talrarel.kalman.ui.common.dialog.OpenDoorQrCodeDialog;
import com.talrarel.kalman.util.ActivityNavigator;
import com.talrarel.kalman.util.Logger;
import com.talrarel.kalman.util.QrCodeGenerator;
import com.talrarel.kalman.util.ScreenBrightness;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoorOpener
{
    private CompletionListener callback;
    /**
     * Set by fault, low-battery or near-expiry codes and reset at the start of each openDoor. When
     * true, a non-empty tip replaces the QR dialog message.
     */
    private boolean hasError = false;
    private Activity activity;
    /**
     * Captured at construction so restoreBrightness can undo the full brightness forced for the QR
     * dialog.
     */
    private float originalBrightness;
    private UserBill userBill =new UserBill();

    private AgentWaitActBills agentWaitActBills =new AgentWaitActBills();
    /**
     * Preferred id for the pass record. buildDeviceRecords sets it to null whenever it matches
     * devices, so buildPassRecordJson then uses fallbackHardEquiId.
     */
    private String lastHardEquiId;
    /**
     * Id of the first matched device from the last buildDeviceRecords that found a match. A later
     * call with no match leaves the earlier id in place.
     */
    private String fallbackHardEquiId;
    private CustomAlertDialog dialog;
    private com.talrarel.kalman.ui.common.dialog.OpenDoorQrCodeDialog tipDialog;
    private QrCodeGenerator doorHelper =new QrCodeGenerator();
    /**
     * Supplies the user whose id keys the device lists. getUserInfo(activity) is dereferenced
     * without a null check, so a user must be cached before openDoor reaches the QR path.
     */
    CacheManager cacheManager=new CacheManager();

    public DoorOpener(Activity activity)
    {
        this.activity=activity;
        this.originalBrightness = ScreenBrightness.getScreenBrightness(activity);
    }

    public void setCallback(CompletionListener callback)
    {
        this.callback = callback;
    }

    public void restoreBrightness()
    {
        ScreenBrightness.setScreenBrightness(activity,originalBrightness);
    }

    public void openDoor(android.os.Handler handler, String arg1) {
        // Voice recognition is stopped first, whatever the codes turn out to be.
        VoiceRecognizer.getInstance(activity.getApplicationContext()).stopAll();
        String tip="";
        int swcd=0;
        final String[] arrays=arg1.split(",");
        hasError=false;
        int i;
        // Stops at the first open or fault code. Warning codes are rewritten in place and scanning
        // goes on, so "905001,5678" first turns the first entry into "5001" with a low-battery
        // tip, then breaks on 5678 and requests an open. A later fault code replaces any earlier
        // warning tip.
        for (i=0;i<arrays.length;i++)
        {
            swcd=NumberUtil.toInt(arrays[i]);
            // 正常值:5000- 9999
            if(swcd>=5000&&swcd<=9999)
            {
                break;
            }
            // 故障值：110000- 111111
            if(swcd>=110000&&swcd<=111111)
            {
                hasError=true;
                // The default fault tip includes the code. Four specific codes get their own
                // messages: maintenance mode, missing device authorisation, low main battery and
                // failed coin cell.
                tip="开门出错了!错误码:"+swcd;
                if(swcd==110001)
                {
                    tip="系统维护中, 手机开门功能暂时被禁止, 请等待或者按下设备上的*键来临时执行手机开门.";
                }
                else if(swcd==110999)
                {
                    tip="门控设备无授权,请更新门控端设备授权.";
                }
                else if(swcd==110998)
                {
                    tip="门控设备电池电量低,请更换门控电池.";
                }
                else if(swcd==110997)
                {
                    tip="门控纽扣电池失效,请更换门控纽扣电池.";
                }
                break;
            }
            // 低电量值： 900000- 999999
            if(swcd>900000&&swcd<=999999)
            {
                // The bound is exclusive at 900000; for example, 905001 becomes "5001". swcd keeps
                // 905001, so the later range checks in this pass do not match it.
                arrays[i]=String.valueOf(swcd-900000);
                hasError=true;
                tip="门控设备电量过低, 请及时更换电池.";
            }
            // 调整时间
            if(swcd>800000&&swcd<=899999)
            {
                // The whole array, with this entry rewritten (e.g. 812345 to "12345"), goes to
                // MaintainTimeActivity and openDoor ends. No QR dialog, open request or callback
                // follows.
                arrays[i]=String.valueOf(swcd-800000);
                Intent intent=new Intent();
                intent.putExtra("data",arrays);
                ActivityNavigator.startActivityWithIntent(activity,MaintainTimeActivity.class,intent);
                return;
            }
            // 快过期
            if(swcd>700000&&swcd<=799999)
            {
                // Near-expiry warning: 700000 is removed, e.g. 712345 becomes "12345", and
                // scanning continues.
                arrays[i]=String.valueOf(swcd-700000);
                hasError=true;
                tip="设备权限即将过期, 请及时联网更新.";
            }
        }
        // no open or error code found: show the QR code
        if(i>=arrays.length)
        {
            // A loop that ran off the end leaves swcd holding the last entry, which may be a
            // warning code such as 905001 (greater than 0). Zeroing it forces the QR path.
            swcd=0;
        }
        // Reached only after a break on an open code or a fault code.
        if(swcd>0)
        {
            if(swcd>=5000&&swcd<=9999)
            {
                // Sends the open code to the server and only toasts the outcome. The QR dialog,
                // pass record and callback are all skipped.
                userBill.waveOpenDoor(activity.getApplicationContext(),swcd+"", new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void arg0) {
                        StringUtils.showToast(activity.getApplicationContext(),"开门成功");				}

                    @Override
                    public void onFailure(int arg0, String arg) {
                        StringUtils.showToast(activity.getApplicationContext(),arg);
                    }
                });
            }
            else
            {
                // One-button dialog with the tip: cancel and spacer views are hidden, and the
                // button only dismisses it.
                dialog=new CustomAlertDialog(activity);
                dialog.setMessage(tip);
                dialog.setViewVisibility(R.id.cancel_butt,View.GONE);
                dialog.setViewVisibility(R.id.nullview_dialog,View.GONE);
                dialog.setButton(R.id.submit_butt, "知道了", new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                },0);
            }
            return ;
        }
        // Holds the rewritten codes, e.g. "5001" rather than "905001", and is final so the close
        // listener can use it.
        final String[] devices = arrays;
        // Must run before buildPassRecordJson, because it sets the fallbackHardEquiId that the
        // record uses.
        final String qrCodes=buildDeviceRecords(devices);
        //显示二维码
        if(doorHelper.checkQrResult(activity,qrCodes))
        {
            // Brightness is forced to maximum only once checkQrResult accepts the QR content;
            // onClosed restores it.
            ScreenBrightness.setScreenBrightness(activity,1);
            // hasMatchingDevice looks in the family QR device list, not in the open-device list
            // used to build qrCodes.
            tipDialog=new OpenDoorQrCodeDialog(activity,hasMatchingDevice(devices),qrCodes);
            tipDialog.setListener(new OpenDoorQrCodeDialog.OnDoorOpenedListener() {
                @Override
                public void onClosed() {
                    // On close, brightness is restored first, then OpenDoorRedActivity may start,
                    // and the completion callback runs last.
                    DoorOpener.this.restoreBrightness();
                    openRedActivity(devices);
                    if (callback != null) callback.onComplete();
                }
            });
            // The warning tip replaces the dialog message only when a warning or fault code was
            // seen and the tip is non-empty.
            if(hasError)
            {
                if(!StringUtils.isEmpty(tip))
                {
                    tipDialog.setMessage(tip);
                }
            }
            tipDialog.show();
            String p= null;
            // A JSONException is only printed and p stays null, which skips the upload below.
            try {
                p = buildPassRecordJson();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The pass record is uploaded as soon as the dialog is shown, not when it closes; the
            // result is only logged.
            if(!StringUtils.isEmpty(p)) {
                userBill.updatePassRecord(activity.getApplicationContext(), p, new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        Logger.debug("上传通行记录", "成功");
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        Logger.debug("上传通行记录", "失败");
                    }
                });
            }
        }
    }

    /**
     * True when at least one code matches a family QR device; see findHardEquiId.
     */
    private boolean hasMatchingDevice(String[] devices) {
        return !StringUtils.isEmpty(findHardEquiId(devices));
    }

    private void openRedActivity(String[] devices) {
        String hardEquiId = findHardEquiId(devices);
        if (StringUtils.isEmpty(hardEquiId)) return;

        Intent redIntent = new Intent();
        redIntent.putExtra("hardEquiId", hardEquiId);
        ActivityNavigator.startActivityWithIntent(activity, OpenDoorRedActivity.class, redIntent);
    }

    /**
     * Scans codes in order and returns the hardEquiId of the first family QR device whose wave
     * code equals one of them. For example, codes ["5001","5002"] with only 5002 listed give that
     * device's id. Returns null for null codes, a null family list or no match.
     */
    private String findHardEquiId(String[] devices) {
        if (devices == null) return null;

        com.talrarel.kalman.model.cache.KeyCache keyCache = new com.talrarel.kalman.model.cache.KeyCache();
        List<HardAuthKey.HardInfoFamilyQueryVo> familyList = keyCache.getFamilyQrCodeDeviceList(cacheManager.getUserInfo(activity).getUserId());
        if (familyList == null) return null;

        for (String device : devices) {
            for (int k = 0; k < familyList.size(); k++) {
                HardAuthKey.HardInfoFamilyQueryVo f = familyList.get(k);
                if (device.equals(f.getWaveCode())) {
                    return f.getHardEquiId();
                }
            }
        }

        return null;
    }

    /**
     * Builds a one-element JSON array [{"hardEqui":id,"time":currentMillis}] from lastHardEquiId
     * if it is non-empty, else from fallbackHardEquiId. Returns null when both are empty.
     */
    private String buildPassRecordJson() throws JSONException {
        JSONArray array = new JSONArray();
        if (!StringUtils.isEmpty(lastHardEquiId)) {
            JSONObject json = new JSONObject();
            json.put("hardEqui", lastHardEquiId);
            json.put("time", System.currentTimeMillis());

            array.put(json);
            return array.toString();
        } else if (!StringUtils.isEmpty(fallbackHardEquiId)) {
            JSONObject json = new JSONObject();
            json.put("hardEqui", fallbackHardEquiId);
            json.put("time", System.currentTimeMillis());

            array.put(json);
            return array.toString();
        }

        return null;
    }

    /**
     * Collects every cached open device whose wave code equals a code. A code equal to the one
     * before it is skipped, so only adjacent repeats are dropped: ["5001","5001","5002"] looks up
     * 5001 once, but ["5001","5002","5001"] adds its devices twice. Returns "" for null or empty
     * codes or when nothing matches.
     */
    private String buildDeviceRecords(String[] devices) {
        String qrCode = "";
        if (devices != null && devices.length > 0) {
            List<HardAuthKey.HardInfoFamilyQueryVo> hvi_temp = new ArrayList<>();
            com.talrarel.kalman.model.cache.KeyCache authKeyCache = new com.talrarel.kalman.model.cache.KeyCache();
            List<HardAuthKey.HardInfoFamilyQueryVo> hvi = authKeyCache.getOpenDeviceList(cacheManager.getUserInfo(activity).getUserId());
            if (hvi != null) {
                String open_swcode_temp = "";
                for (int i = 0; i < devices.length; i++) {
                    String open_swcode = devices[i];
                    if (!open_swcode.equals(open_swcode_temp)) {
                        for (int j = 0; j < hvi.size(); j++) {
                            HardAuthKey.HardInfoFamilyQueryVo h_temp = hvi.get(j);
                            if (open_swcode.equals(h_temp.getWaveCode())) {
                                hvi_temp.add(h_temp);
                            }
                        }
                    }
                    open_swcode_temp = open_swcode;
                }
            }
            if (hvi_temp.size() > 0) {
                fallbackHardEquiId = hvi_temp.get(0).getHardEquiId();
                lastHardEquiId = null;

                // The first matched device's wave and community codes are converted with
                // NumberUtil.toInt and passed along with the full matched list.
                qrCode = doorHelper.generateQrCodes(
                        hvi_temp,
                        NumberUtil.toInt(hvi_temp.get(0).getWaveCode()),
                        NumberUtil.toInt(hvi_temp.get(0).getWaveCmtCode()),
                        2,
                        0
                );
            } else {
                // Second pass over the open-device list read through a new KeyCache, with the same
                // adjacent-repeat rule. A match here builds the content with
                // generateQrCodeFromList instead.
                com.talrarel.kalman.model.cache.KeyCache keyCache = new com.talrarel.kalman.model.cache.KeyCache();
                List<HardAuthKey.HardInfoFamilyQueryVo> hviTemp = new ArrayList<>();
                List<HardAuthKey.HardInfoFamilyQueryVo> hvil = keyCache.getOpenDeviceList(cacheManager.getUserInfo(activity).getUserId());
                if (hvil != null) {
                    String openSwCodeTemp = "";
                    for (int i = 0; i < devices.length; i++) {
                        String openSwCode = devices[i];
                        if (!openSwCode.equals(openSwCodeTemp)) {
                            for (int j = 0; j < hvil.size(); j++) {
                                HardAuthKey.HardInfoFamilyQueryVo ht = hvil.get(j);
                                if (openSwCode.equals(ht.getWaveCode())) {
                                    hviTemp.add(ht);
                                }
                            }
                        }
                        openSwCodeTemp = openSwCode;
                    }
                }
                if (hviTemp.size() > 0) {
                    fallbackHardEquiId = hviTemp.get(0).getHardEquiId();
                    lastHardEquiId = null;

                    qrCode = doorHelper.generateQrCodeFromList(
                            hviTemp,
                            NumberUtil.toInt(hviTemp.get(0).getWaveCode()),
                            NumberUtil.toInt(hviTemp.get(0).getWaveCmtCode()),
                            2,
                            0
                    );
                }
            }
        }
        return qrCode;
    }

    /**
     * Called only when the QR dialog closes. The open-code, fault and time-adjust paths never
     * invoke it.
     */
    public interface CompletionListener {
        void onComplete();
    }
}
