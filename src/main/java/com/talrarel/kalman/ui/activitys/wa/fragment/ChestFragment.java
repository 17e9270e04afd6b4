/*
 * Fills a plain text list with recent treasure finders and opens ChestWaveActivity from the dig
 * button. buildConvertView creates the list and an empty adapter. The request in buildConvertData
 * fills that adapter, so the view must be built before the response arrives. On success the
 * callback replaces the adapter's rows. On failure it only shows the failure text as a toast and
 * leaves the old rows in place.
 */
package com.talrarel.kalman.ui.activitys.wa.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.ChestBill;
import com.talrarel.kalman.ui.activitys.wa.ChestWaveActivity;
import com.talrarel.kalman.ui.views.chest.WaChestUserList;
import com.misavan.sdk.ui.BaseFragment;
import com.misavan.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** Treasure page: who found treasures lately, and the button that starts digging (ChestWaveActivity). */
public class ChestFragment extends BaseFragment {
    /**
     * Each fragment instance has its own ChestBill.
     */
    private ChestBill chestBill = new ChestBill();
    private ListView userList;
    private ArrayAdapter<String> userAdapter;

    @Override
    protected int loadLayResId() {
        return R.layout.wa_chest_lay;
    }

    @Override
    protected void buildConvertView(View outerView, Bundle savedInstanceState) {
        userList = (ListView) outerView.findViewById(R.id.lvChestUsers);
        // Backed by a growable ArrayList so clear and add work. An ArrayAdapter over a fixed-size
        // list would throw UnsupportedOperationException on add.
        userAdapter = new ArrayAdapter<String>(getFragmentActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        userList.setAdapter(userAdapter);
        outerView.findViewById(R.id.btnWa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ChestWaveActivity.class);
            }
        });
    }

    @Override
    protected void buildListeners() {
    }

    @Override
    protected void buildConvertData() {
        chestBill.queryWaChestSuccessUserList(getApplicationContext(), 0, 20, new ActionCallbackListener<WaChestUserList>() {
            @Override
            public void onSuccess(WaChestUserList data) {
                // Null data and a null list both still reach clear, so an empty answer empties the
                // list instead of keeping stale rows.
                List<WaChestUserList.WaChestUser> users = data != null ? data.getList() : null;
                userAdapter.clear();
                if (users != null) {
                    // Each row is the nickname, two spaces and the product name, for example "Ann
                    // Ring". ArrayAdapter notifies the list on each add by default.
                    for (WaChestUserList.WaChestUser u : users) userAdapter.add(u.getNickName() + "  " + u.getProductName());
                }
            }

            @Override
            public void onFailure(int code, String desc) {
                // The list keeps whatever rows it already had.
                StringUtils.showToast(getApplicationContext(), desc);
            }
        });
    }
}
