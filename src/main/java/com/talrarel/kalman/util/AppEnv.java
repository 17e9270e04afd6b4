/*
 * Gives the app storage root, the version name and dp/px conversion. rootDir is computed once,
 * when the class loads.
 */
package com.talrarel.kalman.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.misavan.sdk.util.DeviceInfo;

public class AppEnv {
	public static final String rootDir = DeviceInfo.getStoragePath() + "/kalman/";

	/**
	 * 获取版本名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context) {
		String version = "";
		try {
			PackageInfo packinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packinfo.versionName;
			// A null or empty versionName gives "", and so does any exception.
			if (version != null && version.length() > 0) {
				return version;
			}
			return "";
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return version;
	}

	/***
	 * 将dp转换为px
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dp2px(Context context, final float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values to the nearest integer: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static float pxToDp(Context context, float pxValue) {
		// No rounding is done, so the result can be fractional.
		return pxValue / context.getResources().getDisplayMetrics().density;
	}

}
