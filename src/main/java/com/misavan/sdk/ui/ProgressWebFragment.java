/*
 * Same loading-overlay logic as BaseProgressWebFragment, but built on BaseWebActivity and with
 * private overlay fields that subclasses can't reach. While the overlay is up, webView is hidden.
 * It comes back when stopProgressDialog runs.
 */
package com.misavan.sdk.ui;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misavan.sdk.R;
import com.misavan.sdk.web.BaseWebActivity;

/**
 * webView fragment 带进度条
 *
 */
public abstract class ProgressWebFragment extends BaseWebActivity {
	private ImageView iv_running;
	private TextView tv_running;
	private RelativeLayout lay_running;

	@Override
	protected void buildConvertView(View outerView,
									final Bundle savedInstanceState) {
		super.buildConvertView(outerView, savedInstanceState);
		iv_running = (ImageView) outerView.findViewById(R.id.iv_running);
		tv_running = (TextView) outerView.findViewById(R.id.tv_running);

		lay_running = (RelativeLayout) outerView.findViewById(R.id.lay_running);
		// If the layout has no lay_running, both progress methods do nothing. iv_running and
		// tv_running are assumed present whenever lay_running is.
		if (lay_running != null) {
			lay_running.setVisibility(View.GONE);
			Animation ra = AnimationUtils.loadAnimation(getActivity(),
					R.anim.pull_retate_left);
			iv_running.startAnimation(ra);

		}
	}

	@Override
	protected void startProgressDialog() {
		if (lay_running != null) {
			iv_running.setVisibility(View.VISIBLE);
			tv_running.setVisibility(View.VISIBLE);
			lay_running.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			iv_running.startAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.pull_retate_left));
		}
	}

	@Override
	public void stopProgressDialog() {
		if (lay_running != null) {
			lay_running.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			// clearAnimation stops the spin. startProgressDialog loads a fresh animation each time
			// it shows the overlay.
			iv_running.clearAnimation();
		}
	}

	@Override
	protected void buildConvertData() {
		super.buildConvertData();
	}
}
