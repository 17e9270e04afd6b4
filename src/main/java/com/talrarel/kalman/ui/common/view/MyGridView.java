package com.talrarel.kalman.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;


/**
 * 滚动GRIDVIEW.
 */
public class MyGridView extends GridView {

    /**
     * Instantiates a new scroll grid view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Instantiates a new scroll grid view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Instantiates a new scroll grid view.
     *
     * @param context the context
     */
    public MyGridView(Context context) {
        super(context);
    }


    /* (non-Javadoc)
     * @see android.widget.GridView#onMeasure(int, int)
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大高度测量，使其在滚动容器中完整展开
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
