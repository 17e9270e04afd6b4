/*
 * Shows a centred horizontal row of dot views, one per page, with one drawn in the pressed style.
 * setPageCount builds or rebuilds the row and must run before setSelectedPage, which reads the dot
 * list that is null until then.
 */
package com.talrarel.kalman.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.talrarel.kalman.R;

import java.util.ArrayList;
import java.util.List;

public class PageIndicatorView extends LinearLayout {

    private Context context = null;
    private int dotSize = 6;
    private int dotMargin = 2;
    private List<View> dots = null;

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setup(Context context) {
        this.context = context;
        this.setGravity(Gravity.CENTER);
        this.setOrientation(HORIZONTAL);

        // Runs once per instance, since every constructor chains to the three-argument one; at
        // density 3, 6 dp gives 18 px and 2 dp gives 6 px.
        dotSize = dpToPx(context, dotSize);
        dotMargin = dpToPx(context, dotMargin);
    }

    public void setPageCount(int pageCount) {
        if (dots == null) {
            dots = new ArrayList<>();
        } else {
            dots.clear();
            removeAllViews();
        }

        // One params object is shared by every dot, so all get the same square size and margin.
        LayoutParams params = new LayoutParams(dotSize, dotSize);
        params.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);

        for (int i = 0; i < pageCount; i++) {
            View dot = new View(context);
            dot.setBackgroundResource(R.drawable.shape_dot_before);
            addView(dot, params);
            dots.add(dot);
        }

        // A count of 0 or less leaves an empty row with nothing highlighted.
        if (dots.size() > 0) {
            dots.get(0).setBackgroundResource(R.drawable.shape_dot_press);
        }
    }

    /**
     * An index outside the range leaves every dot in the unselected style.
     */
    public void setSelectedPage(int selectedPage) {
        for (int i = 0; i < dots.size(); i++) {
            if (i == selectedPage) {
                dots.get(i).setBackgroundResource(R.drawable.shape_dot_press);
            } else {
                dots.get(i).setBackgroundResource(R.drawable.shape_dot_before);
            }
        }
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

}
