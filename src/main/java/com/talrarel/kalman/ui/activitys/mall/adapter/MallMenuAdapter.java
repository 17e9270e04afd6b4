/*
 * Gives a RecyclerView menu cells, each showing a MallMenuInfo's name and image. Taps on the whole
 * cell are passed to an optional OnMenuClickListener with that cell's index. The data list and the
 * listener are both supplied through setters after construction.
 */
package com.talrarel.kalman.ui.activitys.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.MallMenuBean;
import com.misavan.sdk.util.ImageLoader;

import java.util.List;

public class MallMenuAdapter extends RecyclerView.Adapter {

    LayoutInflater inflater;

    private List<MallMenuBean.MallMenuInfo> menuList;

    private Context context;


    public MallMenuAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the reference only. A notify call is needed afterwards so the RecyclerView binds
     * the new entries.
     */
    public void setMenuList(List<MallMenuBean.MallMenuInfo> menuList) {
        this.menuList = menuList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuViewHolder(inflater.inflate(R.layout.mall_home_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {
        final MenuViewHolder mh = (MenuViewHolder) vh;
        // Binding only happens with a non-null list, because getItemCount reports 0 while menuList
        // is null.
        final MallMenuBean.MallMenuInfo item = menuList.get(position);
        mh.nameView.setText(item.getName());
        ImageLoader.displayImage(context, item.getImage(), R.drawable.img_default_head_round, mh.iconView);
        mh.linItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Passes the position captured when the cell was bound. A null listener makes
                    // taps do nothing.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuList == null ? 0 : menuList.size();
    }

    private OnMenuClickListener listener;

    public interface OnMenuClickListener {
        void onItemClick(int index);
    }

    public void setOnItemClickListener(MallMenuAdapter.OnMenuClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the cell's clickable container, label and icon, all looked up once when the holder is
     * created.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView iconView;

        private LinearLayout linItem;

        public MenuViewHolder(View itemView) {
            super(itemView);
            linItem = (LinearLayout) itemView.findViewById(R.id.lin_item);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            iconView = (ImageView) itemView.findViewById(R.id.imgIcon);
        }
    }
}
