/*
 * Pages the user's treasures through BaseListFragment, filtered by a type of 1 or 2 that a radio
 * group switches. Each switch sets the type and calls requestRefresh(true). loadData sends the
 * current page, page size and type to ChestBill, then hands the parsed list to setListData or
 * calls onLoadFailed. Tapping a row opens the detail screen for the current type with the item as
 * the "data" extra. An OK result from that screen refreshes the list again. ChestAdapter draws
 * each row with its image, name, shop and expiry date.
 */
package com.talrarel.kalman.ui.activitys.wa.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.ChestBill;
import com.talrarel.kalman.model.bo.WaChestBo;
import com.talrarel.kalman.ui.activitys.wa.CouponsDetailsActivity;
import com.talrarel.kalman.ui.activitys.wa.VoucherDetailsActivity;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.DateUtils;
import com.misavan.sdk.util.ImageLoader;

import java.io.Serializable;

/** The user's treasures: gifts (type 1, CouponsDetailsActivity) or vouchers (type 2, VoucherDetailsActivity). */
public class MyChestFragment extends BaseListFragment {
    private ChestBill chestBill = new ChestBill();
    /**
     * Stays 1 until the radio group reports a change, so loads before any change ask for type 1.
     */
    private int type = 1;

    @Override
    protected int loadLayResId() {
        return R.layout.wa_my_chest_lay;
    }

    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        super.buildConvertView(view, savedInstanceState);
        ((RadioGroup) view.findViewById(R.id.rgChestType)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rbVoucher maps to 1, including -1 when the group is
                // cleared.
                type = checkedId == R.id.rbVoucher ? 2 : 1;
                requestRefresh(true);
            }
        });
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new ChestAdapter(getFragmentActivity());
    }

    @Override
    protected void loadData() {
        // The page index is lowered by one, so an index of 1 goes out as 0. The type is read when
        // the request starts.
        chestBill.queryMyChestList(getApplicationContext(), getPageIndex() - 1, getPageSize(), type, new ActionCallbackListener<WaChestBo>() {
            @Override
            public void onSuccess(WaChestBo data) {
                // Null data is passed on as a null list.
                setListData((Serializable) (data != null ? data.getList() : null));
            }

            @Override
            public void onFailure(int code, String desc) {
                onLoadFailed();
            }
        });
    }

    @Override
    protected void onItemClick2(Object item) {
        // The detail screen depends on the current type, not on the item: 2 opens
        // VoucherDetailsActivity and anything else opens CouponsDetailsActivity.
        Intent intent = new Intent(getFragmentActivity(), type == 2 ? VoucherDetailsActivity.class : CouponsDetailsActivity.class);
        intent.putExtra("data", (Serializable) item);
        // Request code 1 is the one onActivityResult checks.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 1 refreshes; any other result leaves the list as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) requestRefresh(true);
    }

    /**
     * The holder is a plain View array in a fixed order: image, prize name, shop, end time.
     * bindView reads it by the same indices, so both methods must change together.
     */
    static class ChestAdapter extends BaseListAdapter<WaChestBo.WaChestInfoBo> {
        ChestAdapter(Context context) {
            super(context);
        }

        @Override
        public View createView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.wa_my_chest_item, parent, false);
        }

        @Override
        public Object createHolder(View v, WaChestBo.WaChestInfoBo item) {
            return new View[]{v.findViewById(R.id.imgPrize), v.findViewById(R.id.tvPrize), v.findViewById(R.id.tvShop), v.findViewById(R.id.tvEndTime)};
        }

        @Override
        public void bindView(View convertView, Object holder, WaChestBo.WaChestInfoBo item, int position) {
            View[] h = (View[]) holder;
            // The context field comes from BaseListAdapter, and img_wa_prize_default is the
            // fallback image passed to ImageLoader.
            ImageLoader.loadImage(context, item.getProductImages(), R.drawable.img_wa_prize_default, (ImageView) h[0]);
            ((TextView) h[1]).setText(item.getProductName());
            ((TextView) h[2]).setText(item.getShopName());
            ((TextView) h[3]).setText(DateUtils.format(item.getExpirationDate(), "yyyy-MM-dd"));
        }
    }
}
