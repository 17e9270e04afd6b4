/*
 * Handles a scanned QR code URL: it reads the id parameter, asks UserBill for the family details
 * behind it, then opens the add-family screen when the user is the owner or a web view of the raw
 * URL otherwise. getValueByName is the static helper that pulls a parameter out of the query
 * string.
 */
package com.talrarel.kalman.model.logic;

import android.app.Activity;
import android.content.Intent;

import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.QrFamilyInfo;
import com.talrarel.kalman.ui.activitys.family.QrAddFamilyActivity;
import com.talrarel.kalman.ui.activitys.web.TBSWebViewActivity;
import com.misavan.sdk.util.StringUtils;

public class ScanResult {

	private UserBill userBill = new UserBill();

	public void holdResult(final Activity activity, final String result) {
		final String id = getValueByName(result, "id");
		userBill.queryQrFamilyDetails(activity.getApplicationContext(), id,
				new ActionCallbackListener<QrFamilyInfo.QrFamilyInfoBo>() {

					@Override
					public void onSuccess(QrFamilyInfo.QrFamilyInfoBo data) {
						// Owners get the details object and the id as extras; anyone else gets the
						// whole scanned string as the url extra.
						if (data.isOwner()) {
							Intent intent = new Intent();
							intent.putExtra("data", data);
							intent.putExtra("id", id);
							intent.setClass(activity, QrAddFamilyActivity.class);
							activity.startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.putExtra("url", result);
							intent.setClass(activity, TBSWebViewActivity.class);
							activity.startActivity(intent);
						}
					}

					@Override
					public void onFailure(int errorCode, String message) {
						StringUtils.showMessage(activity.getApplicationContext(), message);
					}
				});

	}

	/**
	 * 根据name获取url携带参数值
	 * 
	 * @param url
	 * @param name
	 * @return
	 */
	public static String getValueByName(String url, String name) {
		String ret = "";
		// With no ? the index is -1, so the whole string is split; e.g. "a?x=1&id=7" with name id
		// gives "7", and a missing name gives the empty string. Values are returned without URL
		// decoding.
		int beginIndex = url.indexOf("?");
		String[] arr = url.substring(beginIndex + 1).split("&");
		for (String param : arr) {
			// Parameters are checked in order and the first one named name is used.
			if (param.startsWith(name + "=")) {
				ret = param.substring(name.length() + 1);
				break;
			}
		}
		return ret;
	}

}
