/*
 * Pads every grid item with a fixed dp gap above and below, plus a side gap computed once from the
 * screen width.
 */
package com.talrarel.kalman.ui.activitys.mall.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrarel.kalman.util.AppEnv;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int verticalSpacing;
    private int horizontalSpacing;

    public GridSpacingDecoration(Context context, int spanCount, int spacing) {
        verticalSpacing = AppEnv.dp2px(context, spacing);
        // Takes the width left over after spanCount items of 70dp, splits it per item and halves
        // it for the two sides. For example, a 1080px screen with 70dp as 210px and spanCount 4
        // gives (1080-840)/4/2 = 30px.
        int itemWidth = (int) ((context.getResources().getDisplayMetrics().widthPixels - AppEnv.dp2px(context, 70.0F) * spanCount) / spanCount / 2);
        horizontalSpacing = itemWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
    }
}
