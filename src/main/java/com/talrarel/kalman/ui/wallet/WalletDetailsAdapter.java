/*
 * Renders wallet transaction records: each WalletInfo.Details row shows its type name, a relative
 * or month-day date, the time of day and a signed, colored amount. bindView parses the creation
 * date to a long and turns it into a day count through DateUtils, and that count picks the date
 * label.
 */
package com.talrarel.kalman.ui.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.util.DateUtils;
import com.talrarel.kalman.model.bo.WalletInfo;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.NumberUtil;

public class WalletDetailsAdapter extends BaseListAdapter {

    public WalletDetailsAdapter(Context context) {
        super(context);
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.item_wallet_details, viewGroup,false);
    }

    @Override
    public Object createHolder(View v, Object viewObj) {
        WalletViewHolder holder = new WalletViewHolder();
        holder.titleText = (TextView) v.findViewById(R.id.tv_wallet_title);
        holder.dateText = (TextView) v.findViewById(R.id.tv_wallet_date);
        holder.hourText = (TextView) v.findViewById(R.id.tv_wallet_hour);
        holder.balanceText = (TextView) v.findViewById(R.id.tv_wallet_balance);
        holder.amountText = (TextView) v.findViewById(R.id.tv_wallet_price);
        holder.logoImage = (ImageView) v.findViewById(R.id.wallet_listlogo);
        return holder;
    }

    @Override
    public void bindView(View v, Object viewHolder, Object viewObj, int position) {
        WalletViewHolder holder = (WalletViewHolder) viewHolder;
        WalletInfo.Details details = (WalletInfo.Details)viewObj;
        holder.titleText.setText(details.getTypeName());
        // The parsed value feeds both the day count and the HH:mm time below.
        long time = NumberUtil.toLong(details.getCreateDate());
        long days = DateUtils.toDays(time);

        // A day count of 0, 1 or 2 shows today, yesterday or the day before yesterday in Chinese;
        // 3 or more falls back to the MM月dd日 pattern.
        if(days == 0){
            holder.dateText.setText("今天");
        }else if(days == 1){
            holder.dateText.setText("昨天");
        }else if(days == 2){
            holder.dateText.setText("前天");
        }else{
            holder.dateText.setText(DateUtils.formatTime(time, "MM月dd日"));
        }
        holder.hourText.setText(DateUtils.formatTime(time, "HH:mm"));
        // Only positive amounts get green text and an explicit "+", so 20 shows as "+" followed by
        // the formatted 20; zero and negative amounts use orange and show formatMoney's output
        // unchanged.
        if(details.getMoney() >0) {
            holder.amountText.setTextColor(context.getResources().getColor(R.color.green_3fc0));
            holder.amountText.setText("+" + NumberUtil.formatMoney(details.getMoney()));
        }else{
            holder.amountText.setTextColor(context.getResources().getColor(R.color.orange_ff));
            holder.amountText.setText(NumberUtil.formatMoney(details.getMoney()));
        }
    }
    /**
     * Caches the row's views, found once in createHolder and cast back in bindView.
     */
    class WalletViewHolder {
        TextView titleText;
        TextView amountText;
        TextView dateText;
        TextView hourText;
        TextView balanceText;
        ImageView logoImage;
    }
}
