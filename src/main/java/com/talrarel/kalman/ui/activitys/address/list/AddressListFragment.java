/*
 * Shows the user's shipping addresses as a paged list loaded through AddressBill, with an
 * empty-state image and text. The from_order argument, read once in buildConvertData, decides what
 * a row tap does. When it is set and a listener is registered, the chosen address goes back to the
 * caller; otherwise the tap opens MyAddressAddActivity to edit that address. Returning from that
 * screen reloads the list so edits show up.
 */
package com.talrarel.kalman.ui.activitys.address.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AddressBill;
import com.talrarel.kalman.model.bo.AddressInfo;
import com.talrarel.kalman.ui.activitys.address.MyAddressAddActivity;
import com.talrarel.kalman.ui.address.AddressAdapter;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.adapter.BaseListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressListFragment extends BaseListFragment {

    private boolean fromOrder;

    private OnAddressSelectedListener addressSelectListener;

    /**
     * Instances must come from here, because buildConvertData reads the flag from getArguments(),
     * which would be null for a fragment built with the bare constructor.
     */
    public  static AddressListFragment newInstance(boolean fromOrder) {
        Bundle args = new Bundle();
        args.putBoolean("from_order", fromOrder);
        AddressListFragment fragment = new AddressListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private AddressBill addressBill = new AddressBill();

    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        super.buildConvertView(view, savedInstanceState);
        showEmpty(R.drawable.default_nothing,"暂无收货地址");
    }

    @Override
    protected void buildConvertData() {
        super.buildConvertData();
        fromOrder = getArguments().getBoolean("from_order");
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new AddressAdapter(getFragmentActivity());
    }

    @Override
    protected void loadData() {
        // The page index is lowered by one before the query, so page index 1 is sent as 0; the
        // page size is passed unchanged. Success passes the list to onDataLoaded, and failure
        // shows the load-error state.
        addressBill.queryAddressList(getApplicationContext(), getPageIndex()-1, getPageSize(), new ActionCallbackListener(){
            @Override
            public void onSuccess(Object object) {
                AddressInfo addressList = (AddressInfo) object;
                handleAddressList(addressList);
            }

            public void handleAddressList(AddressInfo info) {
                List<AddressInfo.AddressInfoBo> items = info.getList();
                // A null list becomes an empty one, so onDataLoaded always receives a list.
                if (items == null) {
                    items = new ArrayList<>();
                }
                onDataLoaded((Serializable) items);
            }
            @Override
            public void onFailure(int errorEvent, String message) {
                showLoadError();
            }
        });
    }

    public void setAddressSelectListener(OnAddressSelectedListener addressSelectListener) {
        this.addressSelectListener = addressSelectListener;
    }

    @Override
    protected void onItemClick2(Object o) {
        // A null item is ignored, so a tap on it neither notifies the listener nor opens a screen.
        AddressInfo.AddressInfoBo bo = (AddressInfo.AddressInfoBo) o;
        if (bo != null) {
            // If the fragment was opened from an order but no listener has been registered, the
            // tap falls through to the edit screen instead of being dropped.
            if (fromOrder && addressSelectListener != null) {
                addressSelectListener.onAddressSelected(bo);
            } else {
                Intent intent = new Intent();
                // The tapped address object goes to the edit screen as the "data" extra.
                intent.putExtra("data", bo);
                intent.setClass(getFragmentActivity(), MyAddressAddActivity.class);
                startActivityForResult(intent, 0x3E9);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This is the same request code as the edit launch. Any result code, including a cancel,
        // triggers requestRefresh(true).
        if (requestCode == 0x3E9) {
            requestRefresh(true);
        }
    }

    @Override
    protected int loadLayResId() {
        return R.layout.my_address_list_lay;
    }

    /**
     * Callback for the order flow; it receives the tapped row's address object as it is.
     */
    public interface OnAddressSelectedListener {
        void onAddressSelected(AddressInfo.AddressInfoBo bo);
    }
}
