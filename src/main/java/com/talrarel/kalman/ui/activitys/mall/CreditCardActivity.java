/*
 * Screen that only gives its base activity a layout resource; its fragment, view, listener and
 * data hooks are all left empty.
 */
package com.talrarel.kalman.ui.activitys.mall;

import com.talrarel.kalman.R;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class CreditCardActivity extends BaseFragmentActivity{

	@Override
	protected void initFragment() {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.caredit_card_fragment_layout;
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initData() {
		
	}

}
