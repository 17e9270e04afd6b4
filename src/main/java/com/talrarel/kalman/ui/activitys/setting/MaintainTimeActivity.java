/*
 * Shows a time-stamped token as a QR code dialog for four seconds, built from a master code that
 * matches one of a set of incoming codes. The codes come either from the launching intent's "data"
 * string array or, when the intent has no extras, from a comma-separated voice recognizer result.
 * Both paths resolve a master code with findMatchingCode against the two cached key lists of
 * agentBills and turn it into a token with buildTimeToken. Screen brightness is raised to full
 * until a delayed handler callback dismisses the dialog and restores the saved brightness.
 */
package com.talrarel.kalman.ui.activitys.setting;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.voice.VoiceRecognizer;
import com.talrarel.kalman.ui.common.dialog.CustomAlertDialog;
import com.talrarel.kalman.ui.common.dialog.OpenDoorQrCodeDialog;
import com.talrarel.kalman.util.ScreenBrightness;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.SpHelper;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.util.List;

public class MaintainTimeActivity extends BaseActivity{
	private CacheManager cacheManager;
	private OpenDoorQrCodeDialog loadingDialog;
	private float originalBrightness;
	private String masterCode;
	private String keyCode;

	ImageView timeImage;
	String[] extraData;
	CustomAlertDialog messageDialog;
	
	private AgentWaitActBills agentBills = new AgentWaitActBills();

	/**
	 * Carries the delayed dismissal runnables, which onDestroy removes along with any other
	 * pending messages.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {

			}
			return false;
		}
	});
    
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.check_time_lay;
	}

	@Override
	protected void initViews() {
		cacheManager = new CacheManager(getApplicationContext());

		setTitleWithIcon("时间校验", R.drawable.img_back, R.id.tv_title);

		// Any extras select the direct path, even without a "data" array; extraData then stays
		// null, findMatchingCode returns null and initData shows the no_master toast.
		if(getIntent().getExtras() != null){
			extraData = getIntent().getExtras().getStringArray("data");
			hasCodeData = true;
		}	
		
		// One full turn about the image centre every 3000 ms at constant speed, repeated without
		// end.
		RotateAnimation rotateAnim = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		rotateAnim.setInterpolator(new LinearInterpolator());
		rotateAnim.setDuration(3000);
		rotateAnim.setRepeatCount(Animation.INFINITE);

		timeImage = (ImageView) findViewById(R.id.img_time);
		timeImage.setAnimation(rotateAnim);
		rotateAnim.startNow();
	}
	

	@Override
	protected void onStart() {
		super.onStart();
	}

	
	@Override
	protected void initData() {
		// Saved before any change so the delayed callbacks can restore the brightness the user
		// had.
		originalBrightness = ScreenBrightness.getScreenBrightness(this);

		if (hasCodeData) {
			masterCode = findMatchingCode(extraData);
			if (!StringUtils.isEmpty(masterCode)) {
				keyCode = buildTimeToken(NumberUtil.toInt((Object) masterCode));
				if (!StringUtils.isEmpty(keyCode)) {
					ScreenBrightness.setScreenBrightness(MaintainTimeActivity.this, 1.0F);
					loadingDialog = new OpenDoorQrCodeDialog(MaintainTimeActivity.this, keyCode);
					loadingDialog.show();
					// After 4000 ms the QR dialog closes and brightness returns to
					// originalBrightness; onDestroy removes this callback if the activity ends
					// first.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							ScreenBrightness.setScreenBrightness(MaintainTimeActivity.this, originalBrightness);
						}
					}, 4000);
				} else {
					StringUtils.showToast(getApplicationContext(), R.string.no_master);
				}
			} else {
				StringUtils.showToast(getApplicationContext(), R.string.no_master);
			}
		} else {
			checkDoorCodes();
		}
	}
	
	/**
	 * The token is a fixed prefix, the master code plus 99, an underscore, then the milliseconds
	 * elapsed since the time stored under "duringTime". Example: master code 5, stored time 1000
	 * and now 61000 give the prefix followed by "104_60000".
	 */
	private String buildTimeToken(int masterCode) {
		StringBuffer keyCode = new StringBuffer("ZS_168COM_FCADT_")
				.append(masterCode + 99).append("_");

		long now = System.currentTimeMillis();

		SpHelper spHelper = SpHelper.getInstance(getApplicationContext());
		String deviceTimeStr = spHelper.getString("duringTime");

		long diff = now - NumberUtil.toLong(deviceTimeStr);
		keyCode.append(diff);
		return keyCode.toString();
	}
	
	
	/**
	 * Set in initViews when the intent has extras; it selects the direct path in initData and
	 * keeps onDestroy from releasing the recognizer, which that path never starts.
	 */
	private boolean hasCodeData = false;
	/**
	 * hasError and errorMessage are filled while parsing recognizer codes; a non-empty message is
	 * shown on the QR dialog as a warning.
	 */
	private boolean hasError = false;
	private String errorMessage = "";
	/**
	 * Registers a result listener and starts voice recognition; the first non-empty result stops
	 * the recognizer, requires a logged-in user, and is split on commas into numeric codes before
	 * lookup.
	 */
	private synchronized void checkDoorCodes() {
		VoiceRecognizer.getInstance(getApplicationContext()).setListener(new VoiceRecognizer.ResultListener() {
			@Override
			public void onResult(String result) {
				if (StringUtils.isEmpty(result))
					return;
				VoiceRecognizer.getInstance(getApplicationContext()).stopAll();
				if (!cacheManager.isOnline(getApplicationContext())) {
					StringUtils.showToast(getApplicationContext(),
							"请先登录后再试...");
					return;
				}

				String[] targetCode = result.split(",");
				int status = 0;
				// only a code in 110000..111111 stops the scan and shows the message dialog
				int errorCode = 0;
				if (targetCode != null) {
					// For codes in 900001..999999, 800001..899999 and 700001..799999 the leading
					// offset is subtracted and the entry rewritten so lookup uses the reduced
					// code, e.g. "912345" becomes "12345" with the low-battery warning; the 8xxxxx
					// range is reduced without any message.
					for (int i = 0; i < targetCode.length; i++) {
						status = NumberUtil.toInt((Object) targetCode[i]);
						if(status >= 110000 && status <= 111111){
							hasError = true;
							errorMessage = "开门出错了!错误码:" + status;
							if(status == 110001){
								errorMessage = "系统维护中, 手机开门功能暂时被禁止, 请等待或者按下设备上的*键来临时执行手机开门.";
							}
							errorCode = status;
							break;
						}else if(status > 900000 && status <= 999999){
							status = status - 900000;
							targetCode[i] = String.valueOf(status);
							
							hasError = true;
							errorMessage = "门控设备电量过低, 请及时更换电池.";
						}else if(status > 800000 && status <= 899999){
							status = status - 800000;
							targetCode[i] = String.valueOf(status);
						}else if(status > 700000 && status <= 799999){
							status = status - 700000;
							targetCode[i] = String.valueOf(status);
							
							hasError = true;
							errorMessage = "设备权限即将过期, 请及时联网更新.";
						}
					}
				}

				// Reached only for a code in the error range; the dialog has a single confirm
				// button and no QR code is produced for this result.
				if(errorCode > 0){
					messageDialog = new CustomAlertDialog(MaintainTimeActivity.this);
					messageDialog.setMessage(errorMessage);
					messageDialog.setViewVisibility(R.id.cancel_butt, View.GONE);
					messageDialog.setViewVisibility(R.id.nullview_dialog, View.GONE);
					messageDialog.setButton(R.id.submit_butt, "知道了", 
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								messageDialog.dismiss();
							}
						}, 0x000000);
					
					return;
				}
				
				// Lookup uses the rewritten entries, so a reduced code such as "12345" can match a
				// cached wave code.
				masterCode = findMatchingCode(targetCode);
				if (!StringUtils.isEmpty(masterCode)) {
					keyCode = buildTimeToken(NumberUtil.toInt((Object) masterCode));
					if (!StringUtils.isEmpty(keyCode)) {
						ScreenBrightness.setScreenBrightness(MaintainTimeActivity.this, 1.0F);
						loadingDialog = new OpenDoorQrCodeDialog(MaintainTimeActivity.this, keyCode);
						// Warnings from the offset ranges are shown on the QR dialog rather than
						// stopping it.
						if(hasError && !StringUtils.isEmpty(errorMessage)){
							loadingDialog.setMessage(errorMessage);
						}
						loadingDialog.show();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								ScreenBrightness.setScreenBrightness(MaintainTimeActivity.this, originalBrightness);
							}
						}, 4000);
					} else {
						StringUtils.showToast(getApplicationContext(), R.string.no_master);
					}
				}
			}
		});
		VoiceRecognizer.getInstance(getApplicationContext()).start();
	}

	/**
	 * Returns the commit code of the first match, searching the whole first cache list for every
	 * input code before trying the single-key list; within a list, earlier input codes win.
	 * Example: inputs ["12","34"] with "34" in the first list and "12" only in the second yield
	 * the first list's entry for "34". Null input or no match returns null.
	 */
	private String findMatchingCode(String[] codeList) {
		if (codeList != null) {

			List<HardAuthKey.HardInfoFamilyQueryVo> keys = agentBills
					.getKeyCacheList();
			if (keys != null) {
				for (int i = 0; i < codeList.length; i++) {
					String key = codeList[i];
					for (int j = 0; j < keys.size(); j++) {
						HardAuthKey.HardInfoFamilyQueryVo remote = keys.get(j);
						if (key.equals(remote.getWaveCode())) {
							return remote.getWaveCmtCode();
						}
					}
				}
			}

			keys = agentBills.getKeyCacheListSingle();
			if (keys != null) {
				for (int i = 0; i < codeList.length; i++) {
					String key = codeList[i];
					for (int j = 0; j < keys.size(); j++) {
						HardAuthKey.HardInfoFamilyQueryVo remote = keys.get(j);
						if (key.equals(remote.getWaveCode())) {
							return remote.getWaveCmtCode();
						}
					}
				}
			}
		}

		return null;
	}

	@Override
	protected void initListeners() {
	}

	/**
	 * Pending delayed callbacks are removed so they cannot touch the dialog after destruction; the
	 * recognizer is released only on the voice path.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (!hasCodeData) {
			VoiceRecognizer.getInstance(getApplicationContext()).release();
		}
	}


}
