/*
 * Binds recharge-history records (MallRechargeInfo) into list rows: createHolder caches the type,
 * time and amount views, and bindView fills them, signing and colouring the amount by its
 * direction. formatMoney trims a decimal amount's trailing zeros for display.
 */
package com.talrarel.kalman.ui.activitys.coupons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.MallRechargeBean;
import com.talrarel.kalman.util.DateUtils;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.NumberUtil;

public class RechargeAdapter extends BaseListAdapter {
    public RechargeAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_recharge,parent,false);
    }

    @Override
    public Object createHolder(View item, Object tag) {
        RechargeViewHolder holder = new RechargeViewHolder();
        holder.type = (TextView) item.findViewById(R.id.tvType);
        holder.time = (TextView) item.findViewById(R.id.tvTime);
        holder.money = (TextView) item.findViewById(R.id.tvMoney);
        return holder;
    }

    @Override
    public void bindView(View item, Object viewHolder, Object datum, int index) {
        RechargeViewHolder holder = (RechargeViewHolder) viewHolder;
        MallRechargeBean.MallRechargeInfo info = (MallRechargeBean.MallRechargeInfo) datum;
        // createDate is a string, parsed to a long before being formatted to the minute.
        holder.time.setText(DateUtils.formatTime(NumberUtil.parseLong(info.getCreateDate()),"yyyy-MM-dd HH:mm"));
        holder.type.setText(info.getTypeName());
        // Zero and positive amounts get an explicit plus sign and green; negatives keep the minus
        // sign from String.valueOf and use the main app colour.
        if (info.getMoney() >= 0) {
            holder.money.setText("+" + formatMoney(String.valueOf(info.getMoney())));
            holder.money.setTextColor(context.getResources().getColor(R.color.green_3fc0));
        }else{
            holder.money.setText(formatMoney(String.valueOf(info.getMoney())));
            holder.money.setTextColor(context.getResources().getColor(R.color.app_main_style));
        }
    }

    /**
     * Only strings with a dot after the first character are trimmed: "12.50" becomes "12.5",
     * "3.00" loses its zeros to "3." and then the dot to "3", while "100" has no dot and is left
     * alone.
     */
    public static String formatMoney(String money) {
        if(money.indexOf(".") > 0){
            money = money.replaceAll("0+?$", "");//去掉后面无用的零
            money = money.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }
        return money;
    }

    class RechargeViewHolder{
        TextView type;
        TextView time;
        TextView money;
    }
}
