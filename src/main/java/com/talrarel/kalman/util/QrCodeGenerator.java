/*
 * Converts household door records into native auth entries and has TelsaLinCtrl encode them as a
 * QR payload. The generate methods take the first authorization of each record, build TelsaLinInfo
 * items and pass them to generateQrCodeFromInfos. That method calls createQrStream and then frees
 * the native handle. The handle and the payload live in instance fields, so concurrent calls on
 * one instance would overwrite each other.
 */
package com.talrarel.kalman.util;

import android.content.Context;
import android.util.Log;

import com.telsalin.TelsaLinCtrl;
import com.talrarel.kalman.R;
import com.talrarel.kalman.application.IApplication;
import com.talrarel.kalman.model.bo.TelsaLinInfo;
import com.talrarel.kalman.model.bo.HardAuthKey.HardInfoFamilyQueryVo;
import com.talrarel.kalman.model.bo.HardAuthKey.HardInfoFamilyQueryVo.HardAuthVo;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an offline door-access QR stream through a native TelsaLinCtrl handle. Failures come back
 * as the strings "-1", "-2" and "-3", and checkQrResult turns them into toasts.
 */
public class QrCodeGenerator {
    /**
     * Payload from the last createQrStream. It stays null until a call gets past handle creation.
     */
    private String qrStream;
    /**
     * Native handle from TelsaLinCtrl.Create; 0 means creation failed.
     */
    private int handle;

    // 返回二维码Stream码
    public String getQrStream() {
        return qrStream;
    }

    /**
     * Records with no authorization list are skipped, so a non-empty input can still reach the
     * native call with zero entries. Ids and wave codes are converted with NumberUtil.
     */
    public String generateQrCodes(List<HardInfoFamilyQueryVo> finalList, int type, int needIm, int limitType, int limitNum) {
        if (finalList == null || finalList.size() == 0) {
            return "-1";
        }
        List<TelsaLinInfo> mTelsaLinInfoList = new ArrayList<TelsaLinInfo>();
        for (HardInfoFamilyQueryVo vo : finalList) {
            TelsaLinInfo telsaLinInfo = new TelsaLinInfo();
            telsaLinInfo.setDoopId(NumberUtil.toInt((Object) vo.getHardEquiId()));
            telsaLinInfo.setnWavCode(NumberUtil.toInt((Object) vo.getWaveCode()));
            List<HardAuthVo> authList = vo.getAuthList();
            if (authList != null && authList.size() > 0) {
                HardAuthVo hardAuthBo = authList.get(0);
                telsaLinInfo.setnAuthMajorSn(NumberUtil.toLong(hardAuthBo.getSerialNumber()));
                telsaLinInfo.setsTmpString(hardAuthBo.getAuthInfo());
                mTelsaLinInfoList.add(telsaLinInfo);
            }
        }
        return generateQrCodeFromInfos(mTelsaLinInfoList, type, needIm, limitType, limitNum);
    }

    /**
     * Builds the same list as generateQrCodes and forwards the same arguments.
     */
    public String generateQrCodeFromList(List<HardInfoFamilyQueryVo> finalList, int type, int needIm, int limitType, int limitNum) {
        if (finalList == null || finalList.size() == 0) {
            return "-1";
        }
        List<TelsaLinInfo> mTelsaLinInfoList = new ArrayList<TelsaLinInfo>();
        for (HardInfoFamilyQueryVo vo : finalList) {
            TelsaLinInfo telsaLinInfo = new TelsaLinInfo();
            telsaLinInfo.setDoopId(NumberUtil.toInt((Object) vo.getHardEquiId()));
            telsaLinInfo.setnWavCode(NumberUtil.toInt((Object) vo.getWaveCode()));
            List<HardAuthVo> authList = vo.getAuthList();
            if (authList != null && authList.size() > 0) {
                HardAuthVo hardAuthBo = authList.get(0);
                telsaLinInfo.setnAuthMajorSn(NumberUtil.toLong(hardAuthBo.getSerialNumber()));
                telsaLinInfo.setsTmpString(hardAuthBo.getAuthInfo());
                mTelsaLinInfoList.add(telsaLinInfo);
            }
        }
        return generateQrCodeFromInfos(mTelsaLinInfoList, type, needIm, limitType, limitNum);
    }

    /**
     * Single-record variant. A null record gives "-1" and a record without authorizations gives
     * "-2", both before any native call.
     */
    public String generateQrCodeForVo(HardInfoFamilyQueryVo mHardInfoForSend, int type, int limitType) {
        if (mHardInfoForSend == null) {
            return "-1";
        }
        List<TelsaLinInfo> mTelsaLinInfoList = new ArrayList<TelsaLinInfo>();
        TelsaLinInfo telsaLinInfo = new TelsaLinInfo();
        telsaLinInfo.setDoopId(NumberUtil.toInt((Object) mHardInfoForSend.getHardEquiId()));
        telsaLinInfo.setnWavCode(NumberUtil.toInt((Object) mHardInfoForSend.getWaveCode()));
        List<HardAuthVo> authList = mHardInfoForSend.getAuthList();
        if (authList != null && authList.size() > 0) {
            HardAuthVo hardAuthBo = authList.get(0);
            telsaLinInfo.setnAuthMajorSn(NumberUtil.toLong(hardAuthBo.getSerialNumber()));
            telsaLinInfo.setsTmpString(hardAuthBo.getAuthInfo());
            mTelsaLinInfoList.add(telsaLinInfo);
        } else {
            return "-2";
        }

        return generateQrCodeFromInfos(mTelsaLinInfoList, NumberUtil.toInt((Object) mHardInfoForSend.getWaveCode()), NumberUtil.toInt((Object) mHardInfoForSend.getWaveCmtCode()), type, limitType);
    }

    // 用于检查生成QR的结果
    public boolean checkQrResult(Context mContext, String qrStream) {
        // A null or empty stream shows the no_master string resource. Any other text that is not
        // one of the three codes counts as a real payload.
        if (qrStream == null || qrStream.length() == 0) {
            StringUtils.showToast(mContext.getApplicationContext(), R.string.no_master);
        } else if ("-1".equals(qrStream)) {
            StringUtils.showToast(mContext.getApplicationContext(), "请选择钥匙");
        } else if ("-2".equals(qrStream)) {
            StringUtils.showToast(mContext.getApplicationContext(), "设备未授权");
        } else if ("-3".equals(qrStream)) {
            StringUtils.showToast(mContext.getApplicationContext(), "生成二维码失败");
        } else {
            return true;
        }
        return false;
    }

    // 根据授权信息Info来放入数据流
    public String generateQrCodeFromInfos(List<TelsaLinInfo> finalList, int type, int needIm, int limitType, int limitNum) {
        // 0 here means only that the native object could not be created. From a created handle,
        // whatever stream was produced is returned.
        int i = this.createQrStream(finalList, type, needIm, limitType, limitNum);
        if (i == 0) {
            return "-3"; // 此场景下，等价于false
        } else {
            // The handle is freed before returning, so each call creates and destroys its own
            // native object.
            this.releaseHandle();
            return getQrStream();
        }
    }

    /**
     * 生成二维码数据流
     *
     * @return DoorOfl对象的handle，创建失败时为0
     */
    public int createQrStream(List<TelsaLinInfo> finalList, int type, int needIm, int limitType, int limitNum) {
        Logger.debug("生成二维码开始", "-------------------");
        // Output buffer for the native encoder. nCodeLen bytes of it become qrStream.
        byte[] codes = new byte[2000];
        // The site prefix ends with an explicit NUL, so the byte array passed to native code
        // carries a terminator.
        String siteName = "http://www.doorlink.example/mobile?\0";
        this.handle = TelsaLinCtrl.Create();
        if (handle == 0) {
            Log.i("TelsaLin", "Fail to create TelsaLin object");
            return 0;
        }
        // Type 500 replaces the caller's list with one fixed authorization entry. The encoder also
        // receives 500 in place of needIm.
        if (type == 500) {
            // type为500时使用固定的授权数据
            finalList = new ArrayList<>();
            TelsaLinInfo info = new TelsaLinInfo();
            info.setDoopId(400090000);
            info.setnAuthMajorSn(66896532L);
            info.setsTmpString("UVxRX1tdWl9aRFpdWlpQUFhYRFFQWltbXg==");
            finalList.add(info);
        }
        // Order on the new handle: license, then clear the auth table, then add items, then
        // generate.
        TelsaLinCtrl.SetLicenseCode(handle, 18156750455800L, -7590315630500658602L);

        TelsaLinCtrl.ClearAuthInfo(handle);

        // A failed AddAuthInfoItem is only logged. Its door id and serial still go into the arrays
        // below.
        for (TelsaLinInfo info : finalList) {
            // 添加授权数据
            if (!TelsaLinCtrl.AddAuthInfoItem(handle, info.getDoopId(), info.getnAuthMajorSn(), info.getsTmpString().getBytes(), info.getsTmpString().length()))
                Log.i("TelsaLin", "Fail to AddAuthInfoItem");
        }

        int authCount = finalList.size();
        int[] pDoorIds = new int[authCount];
        long[] pMajorSns = new long[authCount];
        int nId = IApplication.nextId();

        for (int i = 0; i < authCount; i++) {
            pDoorIds[i] = finalList.get(i).getDoopId();
            pMajorSns[i] = finalList.get(i).getnAuthMajorSn();
        }

        // The challenge code is Unix time in seconds, and pWhen rounds it to the nearest minute.
        // For example, 89 s gives (89+30)/60 = 1 and 90 s gives 120/60 = 2.
        long nChallengeCode = System.currentTimeMillis() / 1000;
        final long twoHalfMin = 30L;
        long pWhen = ((nChallengeCode + twoHalfMin) / 60); // 所在的fenzhong数

        int nCodeLen = TelsaLinCtrl.GenQrCodeStream(handle, siteName.getBytes(), type == 500 ? type : needIm, pDoorIds, pMajorSns, authCount, nId, (int) pWhen, limitType, limitNum, nChallengeCode, codes);
        // The first nCodeLen bytes of codes are decoded with the platform default charset.
        qrStream = new String(codes, 0, nCodeLen);

        // Returns the handle, not the stream. Callers read qrStream afterwards.
        return handle;
    }

    public void releaseHandle() {
        // Skips Destory when creation failed.
        if (this.handle != 0) {
            TelsaLinCtrl.Destory(this.handle);
        }
    }
}
