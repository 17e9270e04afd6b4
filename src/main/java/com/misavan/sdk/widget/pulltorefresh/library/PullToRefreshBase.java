/*
 * A vertical LinearLayout that puts a zero-height header with a spinner above a refreshable view
 * supplied by the subclass. Touch handling takes over a downward drag once it passes the touch
 * slop while the subclass reports its content at the top, then grows the header by half the finger
 * travel. Releasing with the header at least 56dp tall calls setRefreshing, which holds the header
 * at that height and notifies the listeners. Each header height change is also reported to an
 * optional follow-scroll listener.
 */
package com.misavan.sdk.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A header above a refreshable view. Pulling down at the top opens the header; letting go past
 * its full height (or calling setRefreshing) starts a refresh, onRefreshComplete closes it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only DISABLED turns pulling off, and any other mode allows a pull from the top.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START;

        public static Mode getDefault() {
            return PULL_FROM_START;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Gets onPullDownToRefresh on each refresh, after the OnRefreshListener when both are set.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** yDiff is the pull as a scroll value: negative while the header is pulled open. */
    public interface OnFollowScrollListener {
        void onFollowScroll(int yDiff);
    }

    protected final T refreshableView;
    private final FrameLayout header;
    /**
     * refreshHeight is 56dp in pixels (168 at density 3). It is both the header's open height and
     * the pull needed to start a refresh.
     */
    private final int refreshHeight, touchSlop;
    private Mode mode = Mode.getDefault();
    /**
     * refreshing blocks new pulls until onRefreshComplete. dragging marks a pull that has taken
     * over the gesture.
     */
    private boolean refreshing, dragging;
    /**
     * Reset when a drag begins, so the header grows from that point rather than from the first
     * touch.
     */
    private float startY;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnFollowScrollListener followScrollListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (56 * getResources().getDisplayMetrics().density);
        header = new FrameLayout(context);
        ProgressBar bar = new ProgressBar(context);
        // The spinner is centred at two thirds of the open height, so it is clipped while the
        // header is smaller.
        int size = refreshHeight * 2 / 3;
        header.addView(bar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        // Height 0 keeps the header hidden until pulled, and the refreshable view below takes the
        // remaining space with weight 1.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Called from the base constructor, so a subclass's own fields are not yet initialised
        // when createRefreshableView runs.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its top, so a pull opens the header. */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return refreshableView;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        // null is treated as DISABLED.
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public void setOnFollowScrollListener(OnFollowScrollListener listener) {
        followScrollListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Opens the header and refreshes as a pull would. */
    public void setRefreshing() {
        // A call during a refresh does nothing, so the listeners fire once per refresh.
        if (refreshing) return;
        refreshing = true;
        setHeaderHeight(refreshHeight);
        // onRefreshing runs before the listeners, and both listener kinds are called when both are
        // set.
        onRefreshing();
        if (onRefreshListener != null) onRefreshListener.onRefresh(this);
        if (onRefreshListener2 != null) onRefreshListener2.onPullDownToRefresh(this);
    }

    public void onRefreshComplete() {
        // Closes the header straight to zero without animation and allows pulls again.
        refreshing = false;
        setHeaderHeight(0);
    }

    /** Called when a refresh starts, before the listeners. */
    protected void onRefreshing() {
    }

    private void setHeaderHeight(int h) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        // Layout is redone only when the height actually changes, but the follow listener hears
        // every call.
        if (lp.height != h) {
            lp.height = h;
            header.setLayoutParams(lp);
        }
        // Reported as a negative scroll: a header open at 168 px gives -168, and a closed one
        // gives 0.
        if (followScrollListener != null) followScrollListener.onFollowScroll(-h);
    }

    private boolean canPull() {
        // Pulls are off when the mode is DISABLED, during a refresh, or while the view itself is
        // disabled.
        return mode != Mode.DISABLED && !refreshing && isEnabled();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false leaves every event to the children.
        if (!canPull()) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = e.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only when the move goes downward past the touch slop and the
                // content is at its top. Upward or short moves stay with the child.
                if (!dragging && e.getY() - startY > touchSlop && isReadyForPull()) {
                    dragging = true;
                    // Restarting from here lets the header open from zero instead of jumping by
                    // the slop distance.
                    startY = e.getY();
                }
                break;
            default:
                // UP, CANCEL and other actions end any drag tracking in the intercept pass.
                dragging = false;
        }
        // Once this is true, the rest of the gesture goes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!canPull()) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = e.getY();
                // Claiming DOWN keeps the later events of a gesture that no child took coming
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && e.getY() - startY > touchSlop && isReadyForPull()) {
                    dragging = true;
                    startY = e.getY();
                }
                // The header opens by half the finger travel and never below zero. 300 px below
                // startY opens 150 px, and moving back above startY closes it.
                if (dragging) setHeaderHeight(Math.max(0, (int) ((e.getY() - startY) / 2)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A release at or past the open height starts a refresh, which also sets the
                    // header to refreshHeight, while a shorter pull closes it. With 168 px needed,
                    // a 336 px drag is just enough.
                    if (header.getLayoutParams().height >= refreshHeight) setRefreshing();
                    else setHeaderHeight(0);
                }
                return true;
        }
        // Other actions are not consumed.
        return false;
    }
}
