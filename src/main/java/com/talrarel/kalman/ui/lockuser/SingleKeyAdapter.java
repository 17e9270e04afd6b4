/*
 * Shows unit keys as rows of a name and a state label, taken from
 * HardAuthKey.HardInfoFamilyQueryVo items. Each row also reports where a finger first touches it
 * to an optional OnTouchCallback. The touch then goes on to the list's normal handling. The
 * reported coordinates are relative to the row view.
 */
package com.talrarel.kalman.ui.lockuser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.misavan.sdk.adapter.BaseListAdapter;

/**
 * 单元钥匙适配器
 */
public class SingleKeyAdapter extends BaseListAdapter {

    public SingleKeyAdapter(Context context, OnTouchCallback listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.item_single_key, parent, false);
    }

    @Override
    public Object createHolder(View itemView, Object parent) {
        ViewHolder holder = new ViewHolder();
        holder.name = (TextView) itemView.findViewById(R.id.tv_name);
        holder.state = (TextView) itemView.findViewById(R.id.tvState);
        return holder;
    }

    @Override
    public void bindView(View itemView, Object itemHolder, Object itemData, int position) {
        ViewHolder holder = (ViewHolder) itemHolder;
        HardAuthKey.HardInfoFamilyQueryVo data = (HardAuthKey.HardInfoFamilyQueryVo) itemData;
        holder.name.setText(data.getName());
        // Only state 0 gets the pending label; any other value, negatives included, shows as
        // active.
        if (data.getActivateState() == 0) {
            holder.state.setText("待授权");
        } else {
            holder.state.setText("已生效");
        }
        // Reports the touch-down position; the touch itself is not consumed
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is reported, so a drag gives one callback rather than one per
                // move.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The callback may be null, so touches are then simply ignored here.
                    if (listener != null) {
                        listener.onTouchAt(event.getX(), event.getY());
                    }
                }
                // Returning false leaves the touch unconsumed, so item clicks and scrolling on the
                // list keep working.
                return false;
            }
        });
    }

    private OnTouchCallback listener;

    public interface OnTouchCallback {
        public void onTouchAt(float x, float y);
    }

    class ViewHolder {
        TextView name;
        TextView state;
    }
}
