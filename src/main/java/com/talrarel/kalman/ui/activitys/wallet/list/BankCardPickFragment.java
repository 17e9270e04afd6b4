/*
 * Shows a paged list of banks from WalletBill.queryBankList so that one can be picked, and returns
 * the tapped entry to the calling screen with result code 9102. The adapter is built in pick mode,
 * and no delete listener is attached. Each page is fetched with the base class's page index minus
 * one.
 */
package com.talrarel.kalman.ui.activitys.wallet.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.WalletBill;
import com.talrarel.kalman.model.bo.BankCardInfo;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.talrarel.kalman.ui.wallet.BankCardListAdapter;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;

/**
 * 列表选择-银行卡
 */
public class BankCardPickFragment extends BaseListFragment {
    /**
     * WalletBill is created at construction, so loadData can use it whenever the base class calls
     * it.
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
        // The second argument selects the adapter's mode, and no delete listener is passed here.
        return new BankCardListAdapter(getFragmentActivity(), 1);
    }

    @Override
    protected void loadData() {
        // Page index 1 is sent as 0, and the page size comes unchanged from the base class.
        walletBill.queryBankList(getFragmentActivity(), getPageIndex() - 1, getPageSize(), new ActionCallbackListener() {
            @Override
            public void onSuccess(Object obj) {
                onCardListLoaded((BankCardInfo) obj);
            }

            public void onCardListLoaded(BankCardInfo bankCardInfo){
                // Unlike the card-management list, the result is not checked for null before its
                // list is read.
                setListData((Serializable) bankCardInfo.getList());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // On failure only the server message is shown, and the list keeps whatever data it
                // had.
                StringUtils.showToast(getApplicationContext(), message);
            }
        });
    }

    @Override
    protected void onItemClick2(Object data) {
        BankCardInfo.BankCard bankCard = (BankCardInfo.BankCard) data;
        Intent intent = new Intent();
        intent.putExtra("bankCardInfo", bankCard);
        // The picked entry goes back under "bankCardInfo" with result code 9102, which is
        // different from the 9104 that the management list uses, and the host activity then
        // finishes.
        getFragmentActivity().setResult(9102, intent);
        getFragmentActivity().finish();
    }
}
