/*
 * Paged-list fragment that adds one overlay used for two states: a spinner while loading, and an
 * empty message when nothing came back. showProgress swaps the list for the spinner. After a load,
 * applyFooterState either hides the overlay or switches it to the empty state shifted by a view
 * height. onFollowScroll then moves that shifted empty overlay as the list scrolls, and
 * scrollOffset links these last two steps. The list footer is a spinning progress row.
 */
package com.misavan.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misavan.sdk.R;
import com.misavan.sdk.list.PagingListFragment;

public abstract class RefreshLoadingLayout extends PagingListFragment {

    public RelativeLayout runningLayout;
    private ImageView runningIcon;
    private TextView runningText;
    private ImageView emptyIcon;
    private TextView emptyText;
    /**
     * Holds the negated view height from the last applyFooterState, or 0. onFollowScroll adds it
     * to each new height.
     */
    private int scrollOffset = 0;


    @Override
    protected void buildConvertView(View outerView,
                                    final Bundle savedInstanceState) {
        super.buildConvertView(outerView, savedInstanceState);
    }

    /**
     * emptyIcon and emptyText are optional but checked only through emptyIcon, so a layout with
     * one must have both. runningIcon and runningText are assumed present whenever lay_running is.
     */
    @Override
    protected void initViews(View outerView) {

        runningIcon = (ImageView) outerView.findViewById(R.id.iv_running);
        runningText = (TextView) outerView.findViewById(R.id.tv_running);
        emptyIcon = (ImageView) outerView.findViewById(R.id.iv_empty);
        emptyText = (TextView) outerView.findViewById(R.id.tv_empty);
        runningLayout = (RelativeLayout) outerView.findViewById(R.id.lay_running);
        if (runningLayout != null) {
            runningLayout.setVisibility(View.GONE);
            Animation ra = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.pull_retate_left);
            runningIcon.startAnimation(ra);

        }
    }


    /**
     * The footer is inflated with a null root, and the spinner on iv_pro starts as soon as the
     * footer is created.
     */
    @Override
    protected View createFooterView(Activity context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View footerView = inflater.inflate(
                R.layout.default_pull_buttom_progress, null);
        ImageView pro = (ImageView) footerView.findViewById(R.id.iv_pro);
        Animation ra = AnimationUtils.loadAnimation(context,
                R.anim.pull_retate_left);
        pro.startAnimation(ra);
        return footerView;
    }

    /**
     * scrollOffset is reset first, so a call that skips the offset branches leaves onFollowScroll
     * using only the raw height. A vHeight of -1 hides the overlay and clears its scroll. Any
     * other value shows it with scrollY set to minus that height: for vHeight 200, scrollOffset
     * becomes -200 and the empty content is drawn 200 px lower. A later onFollowScroll(50) then
     * sets scrollY to -150.
     */
    @Override
    protected void applyFooterState(boolean isEmpty, boolean isBegin, int vHeight) {
        scrollOffset = 0;
        if (runningLayout != null) {
            if (isEmpty) {
                runningIcon.setVisibility(View.GONE);
                runningText.setVisibility(View.GONE);
                if (emptyIcon != null) {
                    emptyIcon.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                }
                if (isBegin) {
                    // The else below pairs with the inner if. When isBegin is true and the overlay
                    // is already hidden, nothing is moved or shown.
                    if (runningLayout.getVisibility() == View.VISIBLE)
                        if (vHeight != -1) {
                            scrollOffset = vHeight * -1;
                            runningLayout.setVisibility(View.VISIBLE);
                            runningLayout.setScrollY(scrollOffset);
                        } else {
                            runningLayout.setScrollY(0);
                            runningLayout.setVisibility(View.GONE);
                        }
                } else {
                    if (vHeight != -1) {
                        scrollOffset = vHeight * -1;
                        runningLayout.setVisibility(View.VISIBLE);
                        runningLayout.setScrollY(scrollOffset);
                    } else {
                        runningLayout.setScrollY(0);
                        runningLayout.setVisibility(View.GONE);
                    }
                }

            } else {
                runningLayout.setVisibility(View.GONE);
            }
            // This runs in every branch, so the list is shown again even while the empty overlay
            // stays up.
            refreshListView.setVisibility(View.VISIBLE);
            runningIcon.clearAnimation();
        }
    }

    @Override
    protected void onFollowScroll(int vHeight) {
        // The overlay only moves while it is visible and showing the empty icon, which is the
        // state applyFooterState's empty path leaves it in.
        if (runningLayout != null && runningLayout.getVisibility() == View.VISIBLE && emptyIcon != null && emptyIcon.getVisibility() == View.VISIBLE)
            runningLayout.setScrollY(vHeight + scrollOffset);
    }

    @Override
    protected void showProgress() {
        if (runningLayout != null) {
            runningIcon.setVisibility(View.VISIBLE);
            runningText.setVisibility(View.VISIBLE);
            if (emptyIcon != null) {
                emptyIcon.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
            }
            runningLayout.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.GONE);
            runningIcon.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.pull_retate_left));
        }
    }

    /**
     * Sets only the empty icon and text; visibility is left to applyFooterState. emptyText must
     * exist whenever emptyIcon does.
     */
    public void showEmpty(int vIco, String vText) {
        if (emptyIcon != null) {
            emptyIcon.setImageResource(vIco);
            emptyText.setText(vText);
        }
    }
}
