/*
 * Bottom-anchored share sheet that sends content to WeChat, WeChat Moments, QQ and QZone through
 * ShareSDK, or by SMS, or copies it to the clipboard. Callers first call one of the two setters,
 * then showDialog. Each button click picks a share method, choosing the local-image variant
 * whenever imagePath is non-empty, and then closes the sheet. ShareSDK reports to platformListener
 * when it is set, and otherwise to this object, which shows the outcome as a toast. The static
 * sendTextToQQ is separate and launches QQ directly.
 */
package com.talrarel.kalman.ui.activitys.share;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talrarel.kalman.R;
import com.talrarel.kalman.util.ImageUrls;
import com.misavan.sdk.util.StringUtils;

import java.util.HashMap;

public class ShareDialog implements View.OnClickListener, PlatformActionListener {

	private AlertDialog dialog;
	private Window dialogWindow;
	private Context context;

	private String shareUrl;
	private String shareTitle;
	private String shareText;
	/**
	 * Set only by setShareDataWithImagePath. setShareData leaves it unchanged.
	 */
	private String imagePath;
	private String imageUrl;
	/**
	 * Used as the id argument to ImageUrls.getImageUrlById together with the size "200x200".
	 */
	private String resizableImageUrl;

	private Button weChatButton;
	private Button weChatMomentsButton;
	private Button qqButton;
	private Button qZoneButton;
	private Button messageButton;
	private Button copyButton;

	/**
	 * When non-null, this replaces this object as the ShareSDK callback, so the toasts in
	 * onComplete, onError and onCancel do not run.
	 */
	private PlatformActionListener platformListener;// 分享结果的监听
	
	public ShareDialog(Context context) {
		this.context = context;
	}

	public void setShareData(String shareUrl, String shareTitle, String shareText, String imageUrl,
			String resizableImageUrl) {
		this.shareUrl = shareUrl;
		this.shareTitle = shareTitle;
		this.shareText = shareText;
		this.imageUrl = imageUrl;
		this.resizableImageUrl = resizableImageUrl;
	}

	public void setShareDataWithImagePath(String shareUrl, String shareTitle, String shareText, String imagePath) {
		this.shareUrl = shareUrl;
		this.shareTitle = shareTitle;
		this.shareText = shareText;
		this.imagePath = imagePath;
	}

	public void showDialog() {
		// A built dialog that is hidden is shown again as it is, keeping its buttons and
		// listeners.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		} else {
			dialog = new AlertDialog.Builder(context).create();
			dialog.setCancelable(true);
			// show() comes before setContentView because AlertDialog installs its own content the
			// first time it is shown, which would replace a layout set earlier.
			dialog.show();

			dialogWindow = dialog.getWindow();
			dialogWindow.setContentView(R.layout.activity_share_dialog);
			dialogWindow.setGravity(Gravity.BOTTOM);

			android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Full width, together with BOTTOM gravity, makes the sheet span the screen at its
			// lower edge.
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			dialogWindow.setAttributes(lp);

			weChatButton = (Button) dialogWindow.findViewById(R.id.btn_weChat);
			weChatMomentsButton = (Button) dialogWindow.findViewById(R.id.btn_weChatMonents);
			qqButton = (Button) dialogWindow.findViewById(R.id.btn_qq);
			qZoneButton = (Button) dialogWindow.findViewById(R.id.btn_qZone);
			messageButton = (Button) dialogWindow.findViewById(R.id.btn_message);
			copyButton = (Button) dialogWindow.findViewById(R.id.btn_copy);

			// All six buttons share this listener, and onClick dispatches by view id.
			weChatButton.setOnClickListener(this);
			weChatMomentsButton.setOnClickListener(this);
			qqButton.setOnClickListener(this);
			qZoneButton.setOnClickListener(this);
			messageButton.setOnClickListener(this);
			copyButton.setOnClickListener(this);
		}
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_weChat:
			// A non-empty imagePath selects the image method; otherwise the link-style share is
			// used.
			if (!StringUtils.isEmpty(imagePath)) {
				shareImageToWeChat();
			} else {
				shareToWeChat();
			}
			break;
		case R.id.btn_weChatMonents:
			if (!StringUtils.isEmpty(imagePath)) {
				shareLocalImageToWeChatMoments();
			} else {
				shareToWeChatMoments();
			}
			break;
		case R.id.btn_qq:
			if (!StringUtils.isEmpty(imagePath)) {
				shareLocalImageToQQ();
			} else {
				shareToQQ();
			}
			break;
		case R.id.btn_qZone:
			if (!StringUtils.isEmpty(imagePath)) {
				shareLocalImageToQZone();
			} else {
				shareToQZone();
			}
			break;
		case R.id.btn_message:
			sendSms();
			break;
		case R.id.btn_copy:
			copyLink();
			break;
		default:
			break;
		}

		// Runs after every click, including unknown ids. Share results arrive later through the
		// platform callbacks.
		dismissDialog();
	}

	/**
	 * Image choice is imageUrl first, then the resized resizableImageUrl, then the local path.
	 * With imageUrl empty and resizableImageUrl "a1", the image is getImageUrlById("a1",
	 * "200x200").
	 */
	public void shareToWeChat() {
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		ShareParams sp = new ShareParams();
		sp.setUrl(shareUrl);
		sp.setTitle(shareTitle);
		sp.setText(shareText);

		if (!StringUtils.isEmpty(imageUrl)) {
			sp.setImageUrl(imageUrl);
		} else if (!StringUtils.isEmpty(resizableImageUrl)) {
			sp.setImageUrl(ImageUrls.getImageUrlById(resizableImageUrl, "200x200"));
		} else if (!StringUtils.isEmpty(imagePath)) {
			sp.setImagePath(imagePath);
		}
		sp.setShareType(Platform.SHARE_WEBPAGE);
		if (platformListener != null) {
			wechat.setPlatformActionListener(platformListener);
		} else {
			wechat.setPlatformActionListener(this);
		}
		wechat.share(sp);
	}

	/**
	 * Unlike shareToWeChat, this tries the resized resizableImageUrl before imageUrl, and it
	 * shares as SHARE_IMAGE.
	 */
	public void shareImageToWeChat() {
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		ShareParams sp = new ShareParams();
		sp.setUrl(shareUrl);
		sp.setTitle(shareTitle);
		sp.setText(shareText);

		if (!StringUtils.isEmpty(resizableImageUrl)) {
			sp.setImageUrl(ImageUrls.getImageUrlById(resizableImageUrl, "200x200"));
		} else if (!StringUtils.isEmpty(imageUrl)) {
			sp.setImageUrl(imageUrl);
		} else if (!StringUtils.isEmpty(imagePath)) {
			sp.setImagePath(imagePath);
		}

		sp.setShareType(Platform.SHARE_IMAGE);
		if (platformListener != null) {
			wechat.setPlatformActionListener(platformListener);
		} else {
			wechat.setPlatformActionListener(this);
		}
		wechat.share(sp);
	}

	/**
	 * Here there is no local-path fallback, so with both URLs empty no image is set.
	 */
	private void shareToWeChatMoments() {
		Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
		ShareParams sp = new ShareParams();
		sp.setUrl(shareUrl);
		sp.setTitle(shareTitle);
		sp.setText(shareText);
		if (!StringUtils.isEmpty(imageUrl)) {
			sp.setImageUrl(imageUrl);
		} else if (!StringUtils.isEmpty(resizableImageUrl)) {
			sp.setImageUrl(ImageUrls.getImageUrlById(resizableImageUrl, "200x200"));
		}
		sp.setShareType(Platform.SHARE_WEBPAGE);
		if (platformListener != null) {
			wechat.setPlatformActionListener(platformListener);
		} else {
			wechat.setPlatformActionListener(this);
		}
		wechat.share(sp);
	}

	public void shareLocalImageToWeChatMoments() {
		Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
		ShareParams sp = new ShareParams();
		sp.setUrl(shareUrl);
		sp.setTitle(shareTitle);
		sp.setText(shareText);
		sp.setImagePath(imagePath);
		// The local image is still sent as a webpage share carrying shareUrl.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		if (platformListener != null) {
			wechat.setPlatformActionListener(platformListener);
		} else {
			wechat.setPlatformActionListener(this);
		}
		wechat.share(sp);
	}

	public void shareToQQ() {
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		ShareParams sp = new ShareParams();
		sp.setTitle(shareTitle);
		// QQ takes the link through setTitleUrl, where the WeChat methods use setUrl.
		sp.setTitleUrl(shareUrl);
		sp.setText(shareText);
		if (!StringUtils.isEmpty(imageUrl)) {
			sp.setImageUrl(imageUrl);
		} else if (!StringUtils.isEmpty(resizableImageUrl)) {
			sp.setImageUrl(ImageUrls.getImageUrlById(resizableImageUrl, "200x200"));
		}
		if (platformListener != null) {
			qq.setPlatformActionListener(platformListener);
		} else {
			qq.setPlatformActionListener(this);
		}
		qq.share(sp);
	}

	public void shareLocalImageToQQ() {
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		ShareParams sp = new ShareParams();
		sp.setTitle(shareTitle);
		sp.setTitleUrl(shareUrl);
		sp.setText(shareText);
		sp.setImagePath(imagePath);
		if (platformListener != null) {
			qq.setPlatformActionListener(platformListener);
		} else {
			qq.setPlatformActionListener(this);
		}
		qq.share(sp);
	}

	/**
	 * Sends only an image, with no title, text or link, trying resizableImageUrl first.
	 */
	public void shareImageToQQ() {
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		ShareParams sp = new ShareParams();
		if (!StringUtils.isEmpty(resizableImageUrl)) {
			sp.setImageUrl(ImageUrls.getImageUrlById(resizableImageUrl, "200x200"));
		} else if (!StringUtils.isEmpty(imageUrl)) {
			sp.setImageUrl(imageUrl);
		} else if (!StringUtils.isEmpty(imagePath)) {
			sp.setImagePath(imagePath);
		}

		if (platformListener != null) {
			qq.setPlatformActionListener(platformListener);
		} else {
			qq.setPlatformActionListener(this);
		}
		qq.share(sp);
	}

	private void shareToQZone() {
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		ShareParams sp = new ShareParams();
		sp.setTitle(shareTitle);
		sp.setTitleUrl(shareUrl);
		sp.setText(shareText);
		// QZone also gets a fixed site name, with the site URL equal to shareUrl.
		sp.setSite("钥匙管家");
		sp.setSiteUrl(shareUrl);
		if (!StringUtils.isEmpty(imageUrl)) {
			sp.setImageUrl(imageUrl);
		} else if (!StringUtils.isEmpty(resizableImageUrl)) {
			sp.setImageUrl(ImageUrls.getImageUrlById(resizableImageUrl, "200x200"));
		}
		if (platformListener != null) {
			qzone.setPlatformActionListener(platformListener);
		} else {
			qzone.setPlatformActionListener(this);
		}
		qzone.share(sp);
	}

	public void shareLocalImageToQZone() {
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		ShareParams sp = new ShareParams();
		sp.setTitle(shareTitle);
		sp.setTitleUrl(shareUrl);
		sp.setText(shareText);
		sp.setSite("钥匙管家");
		sp.setSiteUrl(shareUrl);
		sp.setImagePath(imagePath);
		if (platformListener != null) {
			qzone.setPlatformActionListener(platformListener);
		} else {
			qzone.setPlatformActionListener(this);
		}
		qzone.share(sp);
	}

	/**
	 * First tries ACTION_VIEW with the SMS MIME type. If no activity handles it, it retries with
	 * ACTION_SENDTO to "smsto:". If that also fails, the error is only printed.
	 */
	public void sendSms() {
		String smsBody = shareText;
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
		intent.putExtra("sms_body", smsBody);
		intent.setType("vnd.android-dir/mms-sms");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Intent sendTo = new Intent(Intent.ACTION_SENDTO, smsToUri);
			sendTo.putExtra("sms_body", smsBody);
			try {
				context.startActivity(sendTo);
			} catch (ActivityNotFoundException e2) {
				e2.printStackTrace();
			}
		}
		// dismissDialog checks isShowing, so the later call from onClick does nothing.
		dismissDialog();
	}

	public void copyLink() {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip is shareText, a fixed label, then shareUrl. For example, text "Hi" and URL "u"
		// give "Hi链接地址：u", and a null shareText appears as "null".
		ClipData cd = ClipData.newPlainText("newPlainTextLabel", shareText + "链接地址：" + shareUrl);
		cmb.setPrimaryClip(cd);
		StringUtils.showToast(context, "已复制到剪切板");
		dismissDialog();
	}

	/**
	 * 分享文字给QQ
	 */
	public static void sendTextToQQ(Context context, String text, PlatformActionListener listener) {
		// The explicit class name targets QQ's JumpActivity. Any exception from the launch, such
		// as QQ being absent, is caught and shown as a toast asking the user to install QQ.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.SEND");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setType("text/plain");
		intent.setPackage("com.tencent.mobileqq");
		intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();

			StringUtils.showToast(context, "请安装最新版本的QQ");
		}
	}

	/**
	 * One set of callbacks serves every platform. Each callback shows a toast for its outcome and
	 * closes the sheet if it is still showing.
	 */
	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		StringUtils.showToast(context, "分享成功");
		dismissDialog();
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		StringUtils.showToast(context, "分享失败");
		dismissDialog();
	}

	@Override
	public void onCancel(Platform platform, int i) {
		StringUtils.showToast(context, "分享已取消");
		dismissDialog();
	}
}
