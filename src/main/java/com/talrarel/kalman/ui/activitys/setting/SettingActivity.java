/*
 * Settings menu that opens other screens, checks for app updates and logs out. The update check
 * queries the server version and shows an update dialog when updateType is non-zero. Choosing
 * update starts and binds DownLoadService, whose binder listener stores progress in
 * downloadProgress and posts a runnable that redraws the dialog. Finishing or failing the download
 * unbinds the service and closes the dialog, and onDestroy also unbinds and clears pending posts.
 */
package com.talrarel.kalman.ui.activitys.setting;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CommonBill;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.bo.VersionInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.boxRecord.BoxRecordActivity;
import com.talrarel.kalman.ui.activitys.devices.DeviceWifiExplainAct;
import com.talrarel.kalman.ui.common.dialog.AppUpdateDialog;
import com.misavan.sdk.dialog.LoadingDialog;
import com.talrarel.kalman.ui.servers.DownLoadService;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout updateLayout;
	private LinearLayout wifiLayout;
	private LinearLayout aboutLayout;
	private LinearLayout qrLayout;
	private LinearLayout boxLayout;
	private Button exitButton;
	private CacheManager cacheManager;
	private CommonBill commonBill;
	private AppUpdateDialog updateDialog;
	private LoadingDialog loadingDialog;

	private ServiceConnection downloadConnection;
	/**
	 * True from bindService until unbindDownloadService clears it, so a finish or error callback
	 * followed by onDestroy unbinds only once.
	 */
	private boolean downloadBound;
	private int downloadProgress;
	private Handler handler = new Handler();
	/**
	 * Zero at start, so the first update click always passes the 500 ms check.
	 */
	private long lastClickTime = 0L;

	@Override
	protected int getLayoutId() {
		return R.layout.setting_lay;
	}

	@Override
	protected void initViews() {
		setTitleWithIcon(getString(R.string.Setting), R.drawable.img_back,
				R.id.tv_title);
		updateLayout = (LinearLayout) findViewById(R.id.lin_update);
		aboutLayout = (LinearLayout) findViewById(R.id.lin_about);
		qrLayout = (LinearLayout) findViewById(R.id.lin_qr);
		exitButton = (Button) findViewById(R.id.btn_exit);
		boxLayout = (LinearLayout) findViewById(R.id.lin_box);
		wifiLayout = (LinearLayout) findViewById(R.id.lin_setwifi);
		wifiLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initListeners() {
		updateLayout.setOnClickListener(this);
		boxLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		qrLayout.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		wifiLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		cacheManager = new CacheManager(getApplicationContext());
		// The logout button is shown only to a logged-in user.
		if (cacheManager.isOnline(getApplicationContext())) {
			exitButton.setVisibility(View.VISIBLE);
		} else {
			exitButton.setVisibility(View.GONE);
		}
		commonBill = new CommonBill();

		// Reads downloadProgress when it runs, so several quick posts all show the latest value.
		Runnable progressUpdate = new Runnable() {

			@Override
			public void run() {
				// 如果对话有显示，同步更新进度条
				if (updateDialog != null && updateDialog.isShowing()) {
					updateDialog.updateProgress(downloadProgress);
				}
			}

		};

		downloadConnection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				((DownLoadService.DownloadBinder) service)
						.setListener(new DownLoadService.ProgressListener() {
							@Override
							public void onProgress(int progress) {
								// 服务中更新进度，然后通知此处更新进度
								downloadProgress = progress;
								// Posting through handler runs the dialog update on the main
								// thread, whichever thread reports progress.
								handler.post(progressUpdate);
							}

							@Override
							public void onFinished() {
								// 解绑下载服务并关闭更新对话框
								unbindDownloadService();
								updateDialog.dismiss();
							}

							@Override
							public void onError() {
								// 解绑下载服务并关闭更新对话框
								unbindDownloadService();
								updateDialog.dismiss();
							}
						});
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {

			}
		};

	}
	
	private void unbindDownloadService() {
		if (downloadBound) {
			// Cleared before unbindService so a repeated call does nothing.
			downloadBound = false;
			unbindService(downloadConnection);
		}
	}

	@Override
	protected void onDestroy() {
		// Unbinds before super.onDestroy and drops queued progress updates so none reaches the
		// closed dialog.
		unbindDownloadService();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_update:
			long currentClickTime = System.currentTimeMillis();

			// Example: clicks at 1000 ms and 1300 ms are 300 ms apart, so the second is ignored,
			// while a click at 1600 ms passes.
			if ((currentClickTime - lastClickTime) > 500l) {// 如果两次点击的时间间隔
															// 大于500毫秒，表示可以再次点击

				lastClickTime = System.currentTimeMillis();

				loadingDialog = new LoadingDialog(SettingActivity.this, "正在检测...");
				checkVersion();
			}

			break;
		case R.id.lin_about:
			openActivity(AboutUsActivity.class);
			break;
		case R.id.lin_qr:
			openActivity(MaintainTimeActivity.class);
			break;
		case R.id.btn_exit:
			// Logout keeps the stored user but saves it offline with an empty password, then
			// leaves the screen.
			UserInfo client = cacheManager.getUserInfo();
			client.setOnline(false);
			client.setPassword("");
			cacheManager.saveUserInfo(getApplicationContext(), client);
			finish();
			break;
		case R.id.lin_box:
			openActivity(BoxRecordActivity.class);
			break;
		case R.id.lin_setwifi:
			openActivity(DeviceWifiExplainAct.class);
			break;
		default:
			break;
		}

	}

	private void checkVersion() {
		commonBill.queryVersion(getApplicationContext(),
				new ActionCallbackListener<VersionInfo>() {

					@Override
					public void onSuccess(VersionInfo versionInfo) {
						// The checking dialog is dismissed on both success and failure.
						loadingDialog.dismiss();
						final String downloadUrl = versionInfo.getDownUrl();
						String content = versionInfo.getContent();
						final int updateType = versionInfo.getUpdateType();
						// An updateType of 0 shows nothing; any other value is passed to
						// AppUpdateDialog.
						if (updateType != 0) {
							updateDialog = new AppUpdateDialog(
									SettingActivity.this,
									content,
									updateType,
									new AppUpdateDialog.UpdateDialogListener() {
										@Override
										public void onDismissClick() {
											updateDialog.dismiss();
										}

										@Override
										public void onUpdateClick() {
											updateDialog.updateProgress(0);

											Intent intent = new Intent(SettingActivity.this,
													DownLoadService.class);
											intent.putExtra("apkUrl", downloadUrl);
											// Starting the service as well as binding it keeps the
											// download running after unbinding; the binding
											// delivers progress to downloadConnection.
											startService(intent);
											bindService(intent,
													downloadConnection, BIND_AUTO_CREATE);
											downloadBound = true;
										}

										@Override
										public void onBackstageClick() {
											updateDialog.dismiss();
										}
									});

							updateDialog.show();

						}
					}

					@Override
					public void onFailure(int failureCode, String error) {
						loadingDialog.dismiss();
						StringUtils.showToast(getApplicationContext(), error);
					}

				});
	}
}
