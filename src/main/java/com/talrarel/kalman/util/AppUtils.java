/*
 * Android helpers that read the app version name and check whether a package is installed. They
 * also ask the launcher to add a home-screen shortcut that opens InitActivity with extras, and
 * classify a package's run state from the running task list.
 */
package com.talrarel.kalman.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.util.Log;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.init.InitActivity;

import java.util.List;

public class AppUtils {

	public static String getVersionName(Context context) {
		String version = "";
		try {
			PackageInfo packinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packinfo.versionName;
			// A null or empty versionName returns "", and an exception also leaves "".
			if (version != null && version.length() > 0) {
				return version;
			}
			return "";
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return version;
	}

	/** 判断是否安装了某软件 **/
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageInfo packageInfo;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and that
			// case becomes false.
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {

			return false;
		} else {
			return true;
		}
	}

	/** 创建快捷方式 **/
	public static void createShortcut(Activity act, String name) {

		// 获取点击快捷图片，跳转的页面
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式名称
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// 不允许重复创建
		intent.putExtra("duplicate", false);

		// Configure shortcut icon
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(act, R.drawable.widget_add_desk);

		// The shortcut icon is the widget_add_desk drawable of this app.
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

		Intent myIntent = new Intent(Intent.ACTION_MAIN);

		// 桌面挂件参数
		myIntent.putExtra("name", name);
		// The name and widget_desk extras reach InitActivity when the shortcut is tapped.
		myIntent.putExtra("widget_desk", true);

		// 打开的页面通知启动APP
		myIntent.setClassName("com.talrarel.kalman", InitActivity.class.getName());

		// CLEAR_TOP removes activities above InitActivity if it is already in the task.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);

		// The request is a broadcast, so the result depends on a launcher that handles
		// INSTALL_SHORTCUT. With duplicate false it asks for no second copy.
		act.sendBroadcast(intent);

	}

	/**
	 * 获取应用运行状态
	 * 
	 * @param context
	 * @param packageName
	 * @return 1：应用程序位于堆栈的顶层； 2：应用程序在Task中，但不在堆栈的顶层； 3：应用程序不在Task中
	 */
	public static int getAppRunState(final Context context, final String packageName) {
		final int runningOnTop = 1;
		final int runningNotOnTop = 2;
		final int notRunning = 3;

		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only up to 20 running tasks are checked, so a package found only further down is
		// reported as 3.
		final List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(20);
		// 应用程序位于堆栈的顶层
		if (appTask.get(0).topActivity.getPackageName().equals(packageName)) {
			return runningOnTop;
		} // 应用程序在Task中，但不在堆栈的顶层
		else {
			for (final ActivityManager.RunningTaskInfo info : appTask) {
				if (info.topActivity.getPackageName().equals(packageName)) {
					return runningNotOnTop;
				}
			}
			return notRunning;
		}
	}

}
