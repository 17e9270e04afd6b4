/*
 * Lists bank cards in one of two display modes chosen by the constructor. Mode 0 shows the
 * holder's name, the bank name with a masked card number and a delete button whose taps go to
 * OnBankCardDeleteListener; mode 1 shows only a name and hides the other views. createHolder
 * caches the three views that bindView fills for each BankCardInfo.BankCard.
 */
package com.talrarel.kalman.ui.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.BankCardInfo;
import com.misavan.sdk.adapter.BaseListAdapter;

public class BankCardListAdapter extends BaseListAdapter {
    /**
     * 0: card with owner name and delete button, 1: bank name only
     */
    private int type =0;
    /**
     * Selects the mode and leaves listener null, so in mode 0 delete taps do nothing.
     */
    public BankCardListAdapter(Context context,int type){
        super(context);
        this.type =type;
    }

    private OnBankCardDeleteListener listener;

    /**
     * Leaves type at 0, so this adapter always shows the full card with a working delete button.
     */
    public BankCardListAdapter(Context context, OnBankCardDeleteListener listener) {
        super(context);
        this.listener = listener;
    }

    public interface OnBankCardDeleteListener {
        void onDeleteClick(BankCardInfo.BankCard bankCard);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.item_bank_card_list, viewGroup, false);
    }

    @Override
    public Object createHolder(View v, Object view) {
        BankCardViewHolder holder = new BankCardViewHolder();
        holder.deleteButton = (ImageView) v.findViewById(R.id.img_delete);
        holder.bankNameText = (TextView) v.findViewById(R.id.tv_bankName);
        holder.userNameText = (TextView) v.findViewById(R.id.tv_userName);

        return holder;
    }

    @Override
    public void bindView(View v, Object viewHolder, Object view, int position) {
        BankCardViewHolder holder = (BankCardViewHolder) viewHolder;
        final BankCardInfo.BankCard card = (BankCardInfo.BankCard) view;
        // A type other than 0 or 1 matches no case and leaves the row's views as inflated or as
        // last bound.
        switch(type){
            case 0:
                holder.userNameText.setText(card.getCardUserName());
                String bankNo = maskBankNumber(card.getBankNum());
                holder.bankNameText.setText(card.getBankName() + " " + bankNo);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onDeleteClick(card);
                        }
                    }
                });
            break;
            case 1:
                // Case 0 never restores these views, which holds only because type is set once in
                // a constructor and never changes afterwards.
                holder.userNameText.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.INVISIBLE);
                // Shows getName here, not the getBankName used in mode 0.
                holder.bankNameText.setText(card.getName());
            break;
        }

    }

    // masks every digit but the last four, then groups the result by four
    private String maskBankNumber(String bankNumber) {
        String tempMask;
        String mask;
        // A digit is masked only when the next four characters are digits, so "6222020012345678"
        // becomes "************5678" and then "**** **** **** 5678 ", with a trailing space
        // because every full group of four gets one. A null bankNumber throws
        // NullPointerException.
        tempMask = bankNumber.replaceAll("(?<=\\d{0})\\d(?=\\d{4})", "*");
        mask = tempMask.replaceAll("(.{4})", "$1 ");

        return mask;
    }

    class BankCardViewHolder {
        TextView bankNameText;
        TextView userNameText;
        ImageView deleteButton;
    }
}
