/*
 * Stores and reads small settings in Android SharedPreferences under fixed keys in three
 * preference files: a city code to city name map, a config file holding version, download URL,
 * update text and update type, and a per-user boolean flag. Every getter opens the same file its
 * setter writes, so a saved value is read back through its paired getter, and an unsaved one gives
 * that getter's fallback. The object keeps no state of its own, so instances are interchangeable,
 * and the two static methods need no instance at all.
 */
package com.talrarel.kalman.model.file;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrarel.kalman.common.KalmanNames;

public class CommonShared implements KalmanNames{
	
	/**
	 * Keys are "cityCode_" plus the code, so code 101 is stored under "cityCode_101"; an unknown
	 * code returns the name constant inherited from KalmanNames rather than null.
	 */
	public String getTempLocationInfo(Context context,String cityCode) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("shared_location_citycode", Context.MODE_PRIVATE);
		String cityName = sharedPreferences.getString("cityCode_"+cityCode, name);
		return cityName;
	}

	public void saveTempLocationInfo(Context context,String cityCode, String cityName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("shared_location_citycode", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("cityCode_"+cityCode, cityName);
		// commit writes to disk before returning, so a read right after sees the value;
		// saveUpdateType and saveWaRegisterType use apply instead, which writes in the background.
		editor.commit();
	}
	/**
	 * 保存版本号
	 * @param version
	 */
	public void saveVersion(Context context,String version) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("x9_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("version", version);
		editor.commit();
	}
	/**
	 * 获取版本号
	 * @return
	 */
	public String getVersion(Context context) {
		return context.getSharedPreferences("x9_config", Context.MODE_PRIVATE).getString("version", "");
	}
	/***
	 * 保存app下载地址
	 * @param softDownloadUrl
	 */
	public void saveSoftDownloadUrl(Context context,String softDownloadUrl) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("x9_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("softDownloadUrl", softDownloadUrl);
		editor.commit();
	}
	
	public String getSoftDownloadUrl(Context context) {
		return context.getSharedPreferences("x9_config", Context.MODE_PRIVATE).getString("softDownloadUrl", "");
	}
	/**
	 * 保存提示更新的文本
	 * @param updateTxt
	 */
	public void saveUpdateTxt(Context context,String updateTxt) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("x9_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("updateTxt", updateTxt);
		editor.commit();
	}
	
	public String getUpdateTxt(Context context) {
		return context.getSharedPreferences("x9_config", Context.MODE_PRIVATE).getString("updateTxt", "");
	}

	public void saveUpdateType(Context context,int updateType) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("x9_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("updateType", updateType);
		editor.apply();
	}

	public int getUpdateType(Context context) {
		// Gives 0 when no update type has been saved yet.
		return context.getSharedPreferences("x9_config", Context.MODE_PRIVATE).getInt("updateType", 0);
	}
	
	public static void saveWaRegisterType(Context context,String userId,boolean type) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("km_wa_register", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("user_"+userId, type);
		editor.apply();
	}
	
	/**
	 * Flags are kept per user under "user_" plus the id, and a user never saved reads as false.
	 */
	public static boolean getWaRegiterType(Context context,String userId) {
		return context.getSharedPreferences("km_wa_register", Context.MODE_PRIVATE).getBoolean("user_"+userId, false);
	}
}
