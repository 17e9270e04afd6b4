/*
 * Shows the address list fragment in a framed layout whose top bar has an add-address icon on the
 * right. initFragment reads the "from_order" extra, passes it to the fragment, and registers a
 * listener that returns the picked address to the caller. Every activity result that arrives here
 * is handed on to the fragment unchanged.
 */
package com.talrarel.kalman.ui.activitys.address;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.AddressInfo;
import com.talrarel.kalman.ui.activitys.address.list.AddressListFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class MyAddressActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ImageView rightImageView;

	private AddressListFragment addressFragment;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Comes from the launching intent and is handed to the fragment, which decides how it behaves
	 * when opened from an order.
	 */
	private boolean fromOrder;

	@Override
	protected int getLayoutId() {
		return R.layout.base_frame_with_top_lay;
	}

	@Override
	protected void initViews() {
		setTitleWithIcon("收货地址", R.drawable.img_back, R.id.tv_title);
		rightImageView = (ImageView) findViewById(R.id.img_right);
	}

	@Override
	protected void initListeners() {
		rightImageView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		rightImageView.setImageResource(R.drawable.img_add_address);
		rightImageView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initFragment() {

		// A missing extra defaults to false.
		fromOrder = getIntent().getBooleanExtra("from_order", false);
		addressFragment = AddressListFragment.newInstance(fromOrder);
		// Picking an address returns it under "addr" with RESULT_OK and closes this screen, so
		// callers must start it for a result to receive it.
		addressFragment.setAddressSelectListener(new AddressListFragment.OnAddressSelectedListener() {

			@Override
			public void onAddressSelected(AddressInfo.AddressInfoBo bo) {
				Intent it = new Intent();
				it.putExtra("addr", bo);
				setResult(RESULT_OK, it);
				finish();
			}
		});
		// Replacing into R.id.content means only this one fragment sits in the frame.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content, addressFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_right) {
			// Request code 1001. The add screen sets result 1002 on success, and that result comes
			// back through onActivityResult below.
			openActivityForResult(MyAddressAddActivity.class, new Intent(), 1001);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every request code on, not just 1001, so the fragment must filter results itself.
		addressFragment.onActivityResult(requestCode, resultCode, data);
	}
}
