/*
 * Shows one payment record received as the data extra: initData fills six text views with the
 * record's cost type, its amount after a currency sign, structure name, id, formatted pay time and
 * remark.
 */
package com.talrarel.kalman.ui.activitys.livepay;

import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.PropertyCostBean;
import com.talrarel.kalman.util.DateUtils;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.ui.BaseActivity;

public class PropertyCostDetailAct extends BaseActivity {

    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.tvMoney)
    TextView tvMoney;
    @Bind(R.id.tvAddress)
    TextView tvAddress;
    @Bind(R.id.tvNum)
    TextView tvNum;
    @Bind(R.id.tvTime)
    TextView tvTime;
    @Bind(R.id.tvRemark)
    TextView tvRemark;

    @Override
    protected int getLayoutId() {
        return R.layout.act_property_cost_detail;
    }

    @Override
    protected void initViews() {
        // Binds the views before the title is set and before initData writes to them.
        ButterKnife.bind(this);
        setTitleWithIcon("缴费明细", R.drawable.img_back, R.id.tv_title);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // Throws if the intent carries no extras; if data is absent, the views keep their layout
        // text.
        PropertyCostBean.PropertyCostInfo data = (PropertyCostBean.PropertyCostInfo) getIntent().getExtras().get("data");
        if (data != null) {
            tvName.setText(data.getCostType());
            tvMoney.setText("¥ " + data.getCostMoney());
            tvAddress.setText(data.getStructureName());
            tvNum.setText(data.getId());
            // payDate is a string converted to a long by NumberUtil and then printed as
            // year-month-day and 24-hour hour:minute:second.
            tvTime.setText(DateUtils.formatTime(NumberUtil.toLong(data.getPayDate()), "yyyy-MM-dd HH:mm:ss"));
            tvRemark.setText(data.getCostRemark());
        }
    }
}
