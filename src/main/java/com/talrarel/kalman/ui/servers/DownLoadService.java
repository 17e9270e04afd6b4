/*
 * Downloads a file from a URL given in the start intent on a background thread and saves it under
 * the app's external files directory. Progress is reported both to a bound ProgressListener and to
 * an ongoing notification. The worker thread never updates the notification itself: it posts codes
 * 0 (finished), 1 (progress), 2 (failed) and 3 (status toast) to the handler. The handler runs on
 * the main thread, redraws notification id 0, stops the service and, when a download finishes,
 * opens the saved file. The idle flag lets only one download run at a time.
 */
package com.talrarel.kalman.ui.servers;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.talrarel.kalman.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("HandlerLeak")
public class DownLoadService extends Service {

	/**
	 * These callbacks are invoked on the download thread, not the main thread.
	 */
	public interface ProgressListener{
		/**
         * 下载进度
         */
        void onProgress(int progress);

        /**
         * 下载完成
         */
        void onFinished();
        
        /**
         * Called after a download exception, once failure code 2 has been queued to the handler.
         */
        void onError();
    }

	/**
	 * 下载进度
	 */
	private int progress;
	/**
	 * 最后通知进度:目的: 进度计算过于频繁，每次比上次大于1%时更新进度条。
	 */
	private int lastNotifiedProgress = 0;
	/**
	 * The service itself, used as the Context by the handler and openApk.
	 */
	private Context context = this;;
	/**
	 * 通知管理
	 */
	private NotificationManager notificationManager;

	/**
	 * True while no download runs; onStartCommand clears it before starting the thread, and
	 * handler codes 0 and 2 set it back on the main thread.
	 */
	private boolean idle;
	/**
	 * APK下载地址
	 */
	private String downloadUrl;

	/**
	 * The type extra from the start intent: 3 keeps the file name taken from the URL, and any
	 * other value saves the file as kalman.apk.
	 */
	private int downloadType;
	/**
	 * APK下载到手机中的路径
	 */
	private String apkPath;

	/**
	 * 进度监听器
	 */
	private ProgressListener listener;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding clients get the DownloadBinder, through which they attach a ProgressListener.
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		idle = true;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is handled like a failure: code 2 shows a toast, cancels the notification
		// and stops the service.
		if (intent == null) {
			handler.sendEmptyMessage(2);
		} else {
			downloadUrl = intent.getStringExtra("apkUrl");
			downloadType = intent.getIntExtra("type",0);
			if (downloadUrl != null) {
				// 在新线程中下载
				if (idle) {
					idle = false;
					// Resetting to 0 means the first notification update happens once progress
					// reaches 1%.
					lastNotifiedProgress = 0;
					Notification nn = createStartNotification();
					startDownloadThread(nn);
				} else {
					showToast(getResources().getString(R.string.task_exist));
				}
			} else {
				handler.sendEmptyMessage(2);
			}

		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Posts the ongoing notification id 0 with the custom layout at 0% and returns that same
	 * object, so later code 1 messages update its RemoteViews in place.
	 */
	private Notification createStartNotification() {
		String tickerText = getResources().getString(R.string.start_download);
        //创建一个Notification对象
		Notification notification = new Notification(R.mipmap.ic_launcher,
				tickerText, System.currentTimeMillis());
		// 下载中，不会自动消失
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		//自定义Notification:布局控件事件
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.download_notification_layout);// 相应Notification的视图---自定义
		notification.contentView = contentView;
		contentView.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
		contentView.setTextViewText(R.id.tv_progress, "下载" + 0 + "%");

		// Tapping the notification relaunches this app through its launcher intent.
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		//该intent会在用户点击Notification时被触发
		notification.contentIntent = contentIntent;
		//管理通知消息
		notificationManager.notify(0, notification);
		return notification;
	}

	/**
	 * 开启下载线程，下载中更新通知进度。
	 * 
	 * @param notification
	 *            Notification对象
	 */
	private void startDownloadThread(final Notification notification) {
		new DownloadThread(notification).start();
	}

	private class DownloadThread extends Thread {
		private Notification notification;

		public DownloadThread(Notification notification) {
			this.notification = notification;
		}

		@Override
		public void run() {
			if (isSdCardMounted()) {
				// The toast is routed through the handler because this code runs off the main
				// thread.
				notifyStatus(getResources().getString(R.string.start_download));

				HttpURLConnection connection = null;
				InputStream is = null;
				FileOutputStream os = null;
				try {
					URL url = new URL(downloadUrl);
					connection = (HttpURLConnection) url.openConnection();
					connection.connect();
					//Returns the value of the content-length header field
					int length = connection.getContentLength();
					is = connection.getInputStream();
					// apk将要存放的路径
					String apkDir = getExternalFilesDir(null)
							.getPath() + "/kalman/";
					File file = new File(apkDir);
					// Creates the kalman folder on first use; the output stream below needs the
					// folder to exist.
					if (!file.exists()) file.mkdirs() ;
					if(downloadType == 3){
						// For example, a URL ending in /files/report.pdf keeps report.pdf as the
						// name.
						String fn = downloadUrl.substring(downloadUrl.lastIndexOf('/')+1);
						apkPath = apkDir + fn;
					}else{
						apkPath = apkDir + "kalman.apk";
					}

					file = new File(apkPath);
					
					// Opening the stream replaces any earlier file with the same name.
					os = new FileOutputStream(file);
					int count = 0;
					int len = -1;
					byte[] buf = new byte[1024];
					//直到没有更多数据
					while ((len = is.read(buf)) != -1) {
						count += len;
						// For example, 51200 bytes read of 102400 gives 0.5 * 100 = 50.
						progress = (int) (((float) count / length) * 100);
						// Reports only when progress has grown by at least one point since the
						// last report, so there are at most about 100 listener calls and
						// notification redraws.
						if (progress >= lastNotifiedProgress + 1) {
							if (listener != null) {
								listener.onProgress(progress);
							}
							postProgress(1, notification, progress);
							lastNotifiedProgress = progress;
						}
						os.write(buf, 0, len);
					}
					// Code 0 replaces the progress notification with a completion notice and opens
					// the file.
					if (len == -1) { // 下载完毕，通知安装
						postProgress(0, notification, 0);
						if (listener != null) {
							listener.onFinished();
						}
					}
				} catch (Exception e) {
					// Any failure while connecting, reading or writing ends with code 2, which
					// resets idle so a new download can start.
					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
					if (listener != null) {
						listener.onError();
					}
					e.printStackTrace();
				} finally {
					// Closes both streams whether the download succeeded or failed.
					try {
						if(is != null){
							is.close();
						}
						if(os != null){
							os.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				// Without mounted external storage, the status toast is shown and then the failure
				// path runs.
				notifyStatus(getResources().getString(R.string.sdcard_error));
				handler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * 发送状态通知
	 * 
	 * @param status
	 *            状态
	 */
	private void notifyStatus(String status) {
		// Code 3 carries the text in obj, and the handler only shows it as a toast.
		Message msg = handler.obtainMessage();
		msg.obj = status;
		msg.what = 3;
		handler.sendMessage(msg);
	}

	/**
	 * 显示提示消息
	 * 
	 * @param status
	 *            状态
	 */
	private void showToast(String status) {
		Toast.makeText(this, status, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 将消息发送到主线程，更新进度
	 * 
	 * @param tag
	 *            消息类型
	 * @param notification
	 *            Notification对象
	 * @param progress
	 *            进度
	 */
	private void postProgress(int tag, Notification notification, int progress) {
		// The tag becomes the handler code, and arg1 carries the percentage used by code 1.
		Message msg = handler.obtainMessage();
		msg.what = tag;
		msg.obj = notification;
		msg.arg1 = progress;
		handler.sendMessage(msg);
	}

	public class DownloadBinder extends Binder {

		public void setListener(ProgressListener listener) {
			// The listener is set from the binding client's thread and read by the download
			// thread.
			DownLoadService.this.listener = listener;
		}

	}

	private DownloadBinder binder = new DownloadBinder();

	/**
	 * Created during service construction, so it is tied to the main thread's looper.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			PendingIntent pendingIntent;
			NotificationCompat.Builder builder;
			switch (msg.what) {
			case 0: //下载完成
				intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				pendingIntent = PendingIntent.getActivity(context, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				//构建下载完成通知
				builder = new NotificationCompat.Builder(context)
						 .setSmallIcon(R.mipmap.ic_launcher)
			             .setContentTitle(getResources().getString(R.string.download_finish))
			             .setContentText(getResources().getString(R.string.file_download_finish));
				builder.setContentIntent(pendingIntent);
				Notification n = builder.build();
				// 点击后自动消失
				n.flags = Notification.FLAG_AUTO_CANCEL;
				// Reusing id 0 replaces the ongoing progress notification instead of adding a
				// second one.
				notificationManager.notify(0, n);
				stopSelf();
				idle = true;
				openApk();
				break;
			case 1: //刷新进度
				int progress = msg.arg1;
				Notification n1 = (Notification) msg.obj;
				RemoteViews cv = n1.contentView;
				// The bar's maximum is 100, which matches the percentage computed in the download
				// loop.
				cv.setProgressBar(R.id.progressbar, 100, progress, false);
				cv.setTextViewText(R.id.tv_progress, "已下载" + progress + "%");
				notificationManager.notify(0, n1);
				break;
			case 2: //下载错误
				showToast(getResources().getString(R.string.download_fail));
				// Removes the progress notification so no ongoing entry is left after a failure.
				notificationManager.cancel(0);
				stopSelf();
				idle = true;
				break;
			case 3: //发送状态通知
				String status = (String) msg.obj;
				showToast(status);
				break;
			}
		}
	};
	
    private void openApk() {
        File file = new File(apkPath);
        if (!file.exists()) {
            return;
        }
        
        Intent intent = new Intent(Intent.ACTION_VIEW); 
		// From Android M on, the file is exposed through the FileProvider authority, with a read
		// grant for the installer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK); // 加入标志位
			intent.setDataAndType(FileProvider.getUriForFile(context, "com.talrarel.kalman.fileProvider",file),
					"application/vnd.android.package-archive");
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + file.toString()),
					"application/vnd.android.package-archive");
		}
        // If the first launch throws, it retries once with a plain file URI; an exception from the
        // retry is not caught.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.setDataAndType(Uri.parse("file://" +  file.toString()), "application/vnd.android.package-archive");
            context.startActivity( intent);
        }
    }
	
	   public boolean isSdCardMounted() {
	        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	    }
}
