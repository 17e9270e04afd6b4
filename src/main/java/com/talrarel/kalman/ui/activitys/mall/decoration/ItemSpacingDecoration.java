/*
 * Sets offsets by adapter position, in multiples of spacing converted from dp. Positions 0 to 2
 * are special cases; every later position gets a mirrored left/right pattern chosen by parity.
 */
package com.talrarel.kalman.ui.activitys.mall.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrarel.kalman.util.AppEnv;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public ItemSpacingDecoration(Context context,int spacing) {
        this.spacing = AppEnv.dp2px(context, spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.set(spacing,0,spacing,0);
        } else if (position == 1) {
            outRect.set(spacing * 2, spacing * 3, spacing, 0);
        } else if(position == 2) {
            outRect.set(0, spacing * 3, spacing * 2, 0);
        } else if(position % 2 == 0 ) {
            outRect.set(0, spacing, spacing * 2, 0);
        } else {
            outRect.set(spacing * 2, spacing, spacing, 0);
        }
    }
}
