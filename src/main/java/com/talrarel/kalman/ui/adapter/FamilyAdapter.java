/*
 * Lists household members with name, mobile, a role label and a validity line. bindView chooses
 * the label from the member's subType and then decides between a permanent marker and a formatted
 * expiry date: subTypes 1 and 2 are always permanent, while every other subType shows the date
 * unless the expiry time equals one fixed value.
 */
package com.talrarel.kalman.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.Face;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.DateUtils;

//家属列表的适配器
public class FamilyAdapter extends BaseListAdapter{
    public FamilyAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater mInflater, ViewGroup parent) {
        return  mInflater.inflate(R.layout.my_family_item,parent,false);

    }

    @Override
    public Object createHolder(View v, Object item) {
        FamilyHolder holder=new FamilyHolder();
        holder.nameView= (TextView) v.findViewById(R.id.tvName);
        holder.mobileView= (TextView) v.findViewById(R.id.tvMobile);
        holder.foreverView= (TextView) v.findViewById(R.id.tvTimeForever);
        holder.timeLayout= (LinearLayout) v.findViewById(R.id.linTime);
        holder.timeView= (TextView) v.findViewById(R.id.tvTime);
        holder.headStateView= (TextView) v.findViewById(R.id.tvHeadState);
        return holder;
    }

    @Override
    public void bindView(View convertView, Object holder, Object item, int position) {
        FamilyHolder mholder= (FamilyHolder) holder;
        Face.FaceBo bo = (Face.FaceBo) item;
        mholder.nameView.setText(bo.getName());
        mholder.mobileView.setText(bo.getMobile());
        // Each branch sets the visibility of both timeLayout and foreverView, so whichever branch
        // ran for a previous item leaves nothing behind.
        switch (bo.getSubType()){
            // subTypes 1 and 2 differ only in the label; neither looks at the expiry time.
            case 1:
                mholder.headStateView.setText("业主");
                mholder.timeLayout.setVisibility(View.GONE);
                mholder.foreverView.setVisibility(View.VISIBLE);
                break;
            case  2:
                mholder.headStateView.setText("家属");
                mholder.timeLayout.setVisibility(View.GONE);
                mholder.foreverView.setVisibility(View.VISIBLE);
                break;
            case 301:
                mholder.headStateView.setText("家政");
                // An expiry of exactly 4102415999000L counts as permanent; any other value,
                // including 0, is formatted by DateUtils as yyyy-MM-dd.
                if(bo.getExpireTime()==4102415999000L){
                    mholder.timeLayout.setVisibility(View.GONE);
                    mholder.foreverView.setVisibility(View.VISIBLE);
                }else {
                    mholder.timeLayout.setVisibility(View.VISIBLE);
                    mholder.foreverView.setVisibility(View.GONE);
                    mholder.timeView.setText(DateUtils.format(bo.getExpireTime(),"yyyy-MM-dd"));
                }
                break;
            // subTypes 302 and 303 repeat the 301 logic with different labels.
            case  302:
                mholder.headStateView.setText("朋友");
                if(bo.getExpireTime()==4102415999000L){
                    mholder.timeLayout.setVisibility(View.GONE);
                    mholder.foreverView.setVisibility(View.VISIBLE);
                }else {
                    mholder.timeLayout.setVisibility(View.VISIBLE);
                    mholder.foreverView.setVisibility(View.GONE);
                    mholder.timeView.setText(DateUtils.format(bo.getExpireTime(),"yyyy-MM-dd"));
                }
                break;
            case  303:
                mholder.headStateView.setText("租客");
                if(bo.getExpireTime()==4102415999000L){
                    mholder.timeLayout.setVisibility(View.GONE);
                    mholder.foreverView.setVisibility(View.VISIBLE);
                }else {
                    mholder.timeLayout.setVisibility(View.VISIBLE);
                    mholder.foreverView.setVisibility(View.GONE);
                    mholder.timeView.setText(DateUtils.format(bo.getExpireTime(),"yyyy-MM-dd"));
                }
                break;
            // Any subType not listed, such as 0 or 3, gets the fallback label and the same expiry
            // rule as 301.
            default:
                mholder.headStateView.setText("其他");
                if(bo.getExpireTime()==4102415999000L){
                    mholder.timeLayout.setVisibility(View.GONE);
                    mholder.foreverView.setVisibility(View.VISIBLE);
                }else {
                    mholder.timeLayout.setVisibility(View.VISIBLE);
                    mholder.foreverView.setVisibility(View.GONE);
                    mholder.timeView.setText(DateUtils.format(bo.getExpireTime(),"yyyy-MM-dd"));
                }
                break;
        }


    }

    /**
     * Private holder; its six views are looked up once in createHolder and read back by cast in
     * bindView.
     */
    private class FamilyHolder{
        TextView nameView;
        TextView mobileView;
        TextView timeView;
        TextView foreverView;//时间：永久
        LinearLayout timeLayout;//时间
        TextView headStateView;//头部：业主、家属、租客、家政、朋友、其他
    }
}
