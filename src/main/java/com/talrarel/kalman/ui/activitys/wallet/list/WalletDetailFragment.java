/*
 * Shows a paged list of wallet transaction details. It fetches each page through
 * WalletBill.queryMyWalletDetailsList and passes the returned list to the base class's
 * setListData. Failures only show the server message.
 */
package com.talrarel.kalman.ui.activitys.wallet.list;

import android.os.Bundle;
import android.view.View;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.WalletBill;
import com.talrarel.kalman.model.bo.WalletInfo;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.talrarel.kalman.ui.wallet.WalletDetailsAdapter;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;

/**
 * 列表-钱包明细
 */
public class WalletDetailFragment extends BaseListFragment {
    /**
     * WalletBill is created at construction, so it exists before the base class first calls
     * loadData.
     */
    private WalletBill walletBill = new WalletBill();

    @Override
    protected int loadLayResId() {
        return R.layout.base_frame_list_lay;
    }

    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        super.buildConvertView(view, savedInstanceState);
    }

    @Override
    protected void buildConvertData() {
        super.buildConvertData();
    }

    @Override
    protected void buildListeners() {
        super.buildListeners();
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new WalletDetailsAdapter(getFragmentActivity());
    }

    @Override
    protected void loadData() {
        // The zero-based page number is the base class's page index minus one, so index 1 requests
        // 0.
        walletBill.queryMyWalletDetailsList(getApplicationContext(), getPageIndex() - 1, getPageSize(), new ActionCallbackListener() {
            @Override
            public void onSuccess(Object obj) {
                onWalletDetailsLoaded((WalletInfo) obj);
            }

            public void onWalletDetailsLoaded(WalletInfo walletInfo){
                // A null WalletInfo is skipped, so the previous list data stays in place.
                if (walletInfo != null) {
                    setListData((Serializable) walletInfo.getList());
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                StringUtils.showToast(getApplicationContext(), message);
            }
        });
    }
}
