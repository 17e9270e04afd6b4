/*
 * Gives a RecyclerView one image cell for each entry of advList and loads that entry's image into
 * a NiceImageView. A tap on the image is passed to an optional OnAdvClickListener as an index. The
 * list and the listener are both set through setters after construction.
 */
package com.talrarel.kalman.ui.activitys.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.MallAdvBean;
import com.misavan.sdk.util.ImageLoader;
import com.misavan.sdk.widget.view.NiceImageView;

import java.util.List;

public class MallAdvAdapter extends RecyclerView.Adapter {

    List<MallAdvBean.MallThemeInfo> advList;

    LayoutInflater inflater;

    private Context context;


    public MallAdvAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * This only swaps the reference. The RecyclerView shows the new contents after a notify call
     * or a fresh bind.
     */
    public void setAdvList(List<MallAdvBean.MallThemeInfo> advList) {
        this.advList = advList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdvViewHolder(inflater.inflate(R.layout.act_grid_mall_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final AdvViewHolder mh = (AdvViewHolder) holder;
        // getItemCount returns 0 while advList is null, so binding only happens once a list has
        // been set.
        String image = advList.get(position).getImage();
        ImageLoader.displayImage(context, image, 0, mh.imageView);
        mh.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // Reports the position captured when the cell was bound, not one looked up at
                    // click time.
                    clickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return advList==null?0:advList.size();
    }

    /**
     * Null until setOnItemClickListener is called; until then, taps are ignored.
     */
    private MallAdvAdapter.OnAdvClickListener clickListener;

    public interface OnAdvClickListener {
        void onItemClick(int index);
    }

    public void setOnItemClickListener(MallAdvAdapter.OnAdvClickListener listener) {
        this.clickListener = listener;
    }

    class AdvViewHolder extends RecyclerView.ViewHolder {
        private NiceImageView imageView;

        public AdvViewHolder(View itemView) {
            super(itemView);
            imageView = (NiceImageView) itemView.findViewById(R.id.imgPic);
        }
    }
}
