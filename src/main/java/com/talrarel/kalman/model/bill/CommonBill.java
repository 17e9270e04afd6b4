/*
 * Fetches the latest app version record from a remote endpoint, caches its fields in CommonShared,
 * and reports through the listener whether the server's version is newer than the installed one.
 * showUpData later builds the upgrade dialog only from those cached values, so it shows current
 * data only after a successful queryVersion. The dialog's confirm button starts DownLoadService
 * with the cached download URL.
 */
package com.talrarel.kalman.model.bill;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.VersionInfo;
import com.talrarel.kalman.model.call.ApiCallbackListener;
import com.talrarel.kalman.model.call.ApiResponse;
import com.talrarel.kalman.model.file.CommonShared;
import com.talrarel.kalman.ui.common.dialog.VersionUpdateDialog;
import com.talrarel.kalman.ui.servers.DownLoadService;
import com.google.gson.reflect.TypeToken;
import com.talrarel.kalman.util.AppEnv;
import com.misavan.sdk.network.http.ApiParams;
import com.misavan.sdk.util.SpHelper;

import java.lang.reflect.Type;
import java.math.BigInteger;

public class CommonBill extends BaseBill {
    /**
     * Written by the queryVersion callback and read by showUpData; this is the only state the two
     * methods share.
     */
    private CommonShared commonShared = new CommonShared();

    public void queryVersion(final Context context, final ActionCallbackListener<VersionInfo> listener){
        ApiParams apiParams=this.getBaseApiParams(context,false);
        // The TypeToken keeps the generic ApiResponse<VersionInfo> type, so the result is
        // deserialized as VersionInfo and the cast in the callback holds.
        Type type=new TypeToken<ApiResponse<VersionInfo>>(){}.getType();
        callApi("http://appcenter.example:9000/service-appcenter/api/sysApp/query", type, apiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                VersionInfo versionInfo = (VersionInfo) response.getResult();
                // A nonzero code or a missing result goes straight to onFailure with the server's
                // own code and message, and nothing is cached.
                if(response.getCode() == 0&&versionInfo!=null){
                    SpHelper.getInstance(context)
                            .put("isShowAd", Integer.valueOf(versionInfo.getIsShowAd()));
                    // Blank fields are skipped so earlier cached values stay; version and content
                    // are trimmed before the check, the URL is not.
                    if(versionInfo.getVersion() !=null&&!"".equals(versionInfo.getVersion().trim())){
                        commonShared.saveVersion(context, versionInfo.getVersion());
                    }
                    if(versionInfo.getDownUrl() !=null&&!"".equals(versionInfo.getDownUrl())){
                        commonShared.saveSoftDownloadUrl(context,versionInfo.getDownUrl());
                    }
                    if(versionInfo.getContent() !=null&&!"".equals(versionInfo.getContent().trim())){
                        commonShared.saveUpdateTxt(context, versionInfo.getContent());
                    }
                    String appVersion = AppEnv.getAppVersion(context);
                    commonShared.saveUpdateType(context,versionInfo.getUpdateType());
                    // Only a remote version that differs and compares strictly greater reaches
                    // onSuccess; an equal or older version fails with code 0 and the "already
                    // latest" text.
                    if(versionInfo.getVersion()!=null && !versionInfo.getVersion().equals(appVersion)) {
                        if(compareVersion(versionInfo.getVersion(), appVersion)>0) {
                            commonShared.saveUpdateType(context,versionInfo.getUpdateType());
                            listener.onSuccess(versionInfo);
                        }else{
                            listener.onFailure(response.getCode(),"已是最新版本");
                        }
                    }else{
                        listener.onFailure(response.getCode(),"已是最新版本");
                    }
                }else{
                    listener.onFailure(response.getCode(),response.getMessage());
                }
            }
        });
    }

    /**
     * Compares dot-separated versions segment by segment and returns a positive value when v1 is
     * newer, negative when older, 0 when equal. A missing segment counts as "0", so "1.2" and
     * "1.2.0" compare equal.
     */
    private static int compareVersion(String v1, String v2) {
        String[] a = v1.trim().split("\\.");
        String[] b = v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int c;
            if (x.matches("\\d+") && y.matches("\\d+")) {
                // Digit-only pairs compare as numbers of any length, so for "1.10" vs "1.9" the
                // second segment gives 10 > 9, where text order would put "10" before "9".
                c = new BigInteger(x).compareTo(new BigInteger(y));
            } else {
                // If either segment holds a non-digit, they compare as text, e.g. "2a" vs "10"
                // gives a positive result because '2' sorts after '1'.
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 显示APP升级对话框
     */
    public   void showUpData(final Context context,final boolean forceUpdate) {
        final VersionUpdateDialog versionDialog = new VersionUpdateDialog(context);
        versionDialog.setContent(commonShared.getUpdateTxt(context));
        versionDialog.setVersion(commonShared.getVersion(context));
        // Update type 3 without forceUpdate hides the cancel button and spacer, leaving only the
        // update button.
        if(commonShared.getUpdateType(context) == 3 && !forceUpdate){
            versionDialog.hideButton(R.id.updatecancel_btn_dialog);
            versionDialog.setViewVisibility(R.id.null_view_dialog, View.GONE);
            versionDialog.setButton(R.id.updatesure_btn_dialog,context.getString(R.string.now_upload), new View.OnClickListener() {

                public void onClick(View view) {
                    versionDialog.dismiss();
                    // The download service reads the APK address from the "apkUrl" extra.
                    Intent intent = new Intent(context, DownLoadService.class);
                    intent.putExtra("apkUrl", commonShared.getSoftDownloadUrl(context));
                    context.startService(intent);
                }
            }, 0);
        }else {
            // In every other case both the cancel and the update buttons are shown, with the
            // spacer between them.
            versionDialog.setButton(R.id.updatecancel_btn_dialog,
                    context.getString(R.string.not_upload), new View.OnClickListener() {

                        public void onClick(View view) {
                            versionDialog.dismiss();
                        }
                    }, 0);
            versionDialog.setViewVisibility(R.id.null_view_dialog, View.VISIBLE);
            versionDialog.setButton(R.id.updatesure_btn_dialog,context.getString(R.string.now_upload), new View.OnClickListener() {

                public void onClick(View view) {
                    versionDialog.dismiss();
                    Intent intent = new Intent(context, DownLoadService.class);
                    intent.putExtra("apkUrl", commonShared.getSoftDownloadUrl(context));
                    context.startService(intent);
                }
            }, 0);
        }
    }
}
