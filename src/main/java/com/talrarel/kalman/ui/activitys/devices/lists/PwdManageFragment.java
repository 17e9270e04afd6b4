/*
 * Pages through the door passwords recorded for one device and opens a detail screen for the
 * tapped password. The device record arrives as the "data" argument from newInstance and is read
 * before the base class builds the list. Each load asks AgentWaitActBills for a page of password
 * history for the device's hardware id. PwdAdapter shows each password with its remark and its end
 * time. refreshData lets code outside the fragment start a reload.
 */
package com.talrarel.kalman.ui.activitys.devices.lists;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bo.DevicePwdHistoryInfo;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.ui.activitys.devices.DevicePwdManageDetailAct;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.DateUtils;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;

/**
 * Paged door passwords of one device. A row opens its detail under request code 100, which the
 * host activity answers with refreshData.
 */
public class PwdManageFragment extends BaseListFragment {
    private HardAuthKey.HardInfoFamilyQueryVo hardInfo;
    private AgentWaitActBills agentBills = new AgentWaitActBills();

    public static PwdManageFragment newInstance(HardAuthKey.HardInfoFamilyQueryVo hardInfo) {
        PwdManageFragment fragment = new PwdManageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", hardInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int loadLayResId() {
        return R.layout.act_base_list_no_divider;
    }

    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        // Read ahead of super.buildConvertView, so hardInfo is already set when the list setup
        // reaches createAdapter or loadData.
        hardInfo = (HardAuthKey.HardInfoFamilyQueryVo) getArguments().getSerializable("data");
        super.buildConvertView(view, savedInstanceState);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new PwdAdapter(getFragmentActivity());
    }

    @Override
    protected void loadData() {
        // Without a device record an empty string is sent instead of an id. The offset is one less
        // than getStart().
        agentBills.queryPwdHistoryList(getApplicationContext(), hardInfo == null ? "" : hardInfo.getHardEquiId(),
                getStart() - 1, getPageSize(), new ActionCallbackListener<DevicePwdHistoryInfo>() {
                    @Override
                    public void onSuccess(DevicePwdHistoryInfo data) {
                        onDataLoaded((Serializable) data.getList());
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        StringUtils.showToast(getApplicationContext(), message);
                        showLoadError();
                    }
                });
    }

    @Override
    protected void onItemClick2(Object item) {
        Intent intent = new Intent();
        // The tapped history record is passed to the detail screen whole, as a Serializable extra.
        intent.putExtra("data", (Serializable) item);
        startActivityForResult(DevicePwdManageDetailAct.class, intent, 100);
    }

    /**
     * Public entry point that simply calls reload(), so the host can refresh the list without
     * reaching into the base class.
     */
    public void refreshData() {
        reload();
    }

    /**
     * The holder is an array of three TextViews in the order password, remark and end time,
     * matching the indices used in bindView.
     */
    static class PwdAdapter extends BaseListAdapter<DevicePwdHistoryInfo.DevicePwdHistoryInfoBo> {
        PwdAdapter(Context context) {
            super(context);
        }

        @Override
        public View createView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.item_device_pwd_manage, parent, false);
        }

        @Override
        public Object createHolder(View v, DevicePwdHistoryInfo.DevicePwdHistoryInfoBo item) {
            return new TextView[]{(TextView) v.findViewById(R.id.tvPassword), (TextView) v.findViewById(R.id.tvRemark),
                    (TextView) v.findViewById(R.id.tvEndTime)};
        }

        @Override
        public void bindView(View convertView, Object holder, DevicePwdHistoryInfo.DevicePwdHistoryInfoBo item, int position) {
            TextView[] views = (TextView[]) holder;
            views[0].setText(item.getPassword());
            views[1].setText(item.getRemark());
            // The end time is stored as a string; it is turned into a long with NumberUtil.toLong
            // and then formatted to the minute.
            views[2].setText(DateUtils.format(NumberUtil.toLong(item.getPassendtime()), "yyyy-MM-dd HH:mm"));
        }
    }
}
