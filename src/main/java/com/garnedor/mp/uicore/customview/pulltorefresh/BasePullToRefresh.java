/*
 * A small state machine drives the gesture: IDLE, PULLING while the finger drags, then REFRESHING
 * or LOADING until the caller reports the outcome. onInterceptTouchEvent takes over a vertical
 * drag only when the content can't scroll further that way. onTouchEvent then shifts the content
 * by translationY through moveContent, which also shows the header or footer lying behind it.
 * Header and footer are created on first use and added below the content, so the content is taken
 * to be the topmost other child. finish ignores calls that don't match the current state and
 * returns to IDLE after a short delay.
 */
package com.garnedor.mp.uicore.customview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh and pull-up-to-load-more around one content view (a list). Pulling the content
 * down at its top (or up at its bottom) past the header (footer) height and letting go calls
 * OnStartListener; the caller ends it with refreshSuccess/refreshFailed (loadmoreSuccess/
 * loadmoreFailed), which shows the outcome briefly and slides the content back. Subclasses supply
 * the header and footer views and their texts.
 */
public abstract class BasePullToRefresh extends FrameLayout {

    /** Hints shown in the header or footer. */
    protected static final int HINT_PULL = 0;
    protected static final int HINT_RELEASE = 1;
    protected static final int HINT_WORKING = 2;
    protected static final int HINT_SUCCESS = 3;
    /**
     * PullToRefreshLayout uses these values as array indexes, so they must stay 0 to 4 in this
     * order.
     */
    protected static final int HINT_FAILED = 4;

    /**
     * PULLING is entered only from onInterceptTouchEvent; REFRESHING and LOADING are entered only
     * when the finger lifts past edgeHeight.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_LOADING = 3;
    /**
     * How long the success or failed hint stays before the content slides back.
     */
    private static final long RESULT_SHOW_MS = 500;

    /**
     * Minimum finger travel in px before a drag counts as a pull.
     */
    private final int touchSlop;
    /**
     * 50 dp in px, used both as the header and footer height and as the pull needed to trigger;
     * e.g. 150 px at density 3.
     */
    private final int edgeHeight;
    private View headerView;
    private View footerView;
    private boolean refreshable = true;
    private boolean loadmoreable = true;
    private OnStartListener onStartListener;
    private int state = STATE_IDLE;
    /**
     * Finger y that the current pull is measured from; reset when the pull is taken over.
     */
    private float startY;
    /**
     * Current content translation: positive shows the header, negative the footer.
     */
    private float offset;

    public BasePullToRefresh(Context context) {
        this(context, null);
    }

    public BasePullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeHeight = (int) (50 * getResources().getDisplayMetrics().density);
    }

    protected abstract View createHeaderView(Context context);

    protected abstract View createFooterView(Context context);

    /**
     * @param header true for the header (refresh), false for the footer (load more)
     */
    protected abstract void showHint(View edgeView, boolean header, int hint);

    public void setOnStartListener(OnStartListener onStartListener) {
        this.onStartListener = onStartListener;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public void setLoadmoreable(boolean loadmoreable) {
        this.loadmoreable = loadmoreable;
    }

    public void refreshSuccess() {
        finish(STATE_REFRESHING, HINT_SUCCESS);
    }

    public void refreshFailed() {
        finish(STATE_REFRESHING, HINT_FAILED);
    }

    /**
     * Ends a refresh at once, without showing an outcome.
     */
    public void stopRefresh() {
        // Only a refresh is stopped; a running load-more is left alone, and no hint is shown.
        if (state == STATE_REFRESHING) {
            state = STATE_IDLE;
            moveContent(0);
        }
    }

    public void loadmoreSuccess() {
        finish(STATE_LOADING, HINT_SUCCESS);
    }

    public void loadmoreFailed() {
        finish(STATE_LOADING, HINT_FAILED);
    }

    private void finish(int expectedState, int hint) {
        // A late or repeated result for a state already left is dropped.
        if (state != expectedState) {
            return;
        }
        ensureEdges();
        boolean header = expectedState == STATE_REFRESHING;
        showHint(header ? headerView : footerView, header, hint);
        // The delayed step checks the state again, so nothing happens if stopRefresh has already
        // ended the refresh.
        postDelayed(() -> {
            if (state == expectedState) {
                state = STATE_IDLE;
                moveContent(0);
            }
        }, RESULT_SHOW_MS);
    }

    private void ensureEdges() {
        // A null headerView stands for both edges, which are always created together.
        if (headerView == null) {
            headerView = createHeaderView(getContext());
            footerView = createFooterView(getContext());
            // Behind the content; seen only where the content has moved away.
            addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, edgeHeight, Gravity.TOP));
            // Both edges are inserted at index 0, so the footer comes first, then the header, then
            // the content.
            addView(footerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, edgeHeight, Gravity.BOTTOM));
            headerView.setVisibility(INVISIBLE);
            footerView.setVisibility(INVISIBLE);
        }
    }

    private View getContent() {
        ensureEdges();
        // Scans from the top child down, skipping the edges; with several other children, the last
        // one added is taken as the content.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    private void moveContent(float y) {
        offset = y;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(y);
        }
        // Each edge is visible only while the content is moved away from its side.
        headerView.setVisibility(y > 0 ? VISIBLE : INVISIBLE);
        footerView.setVisibility(y < 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        // During a refresh or load the gesture is left to the children.
        if (content == null || state != STATE_IDLE && state != STATE_PULLING) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is recorded for every gesture, because the move test below
                // measures from it.
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - startY;
                // Operator precedence splits this into two cases: a downward drag at the top while
                // refreshing is allowed, or an upward drag at the bottom while loading is allowed.
                // canScrollVertically(-1) is false when the content is at its top.
                if (dy > touchSlop && refreshable && !content.canScrollVertically(-1)
                        || dy < -touchSlop && loadmoreable && !content.canScrollVertically(1)) {
                    // Measuring from here drops the touch slop, so the content starts moving from
                    // 0 instead of jumping.
                    startY = ev.getY();
                    state = STATE_PULLING;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state != STATE_PULLING) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's way, as resistance.
                float y = (event.getY() - startY) / 2;
                if (!refreshable) {
                    // With refresh off the pull can't go down, and with load-more off it can't go
                    // up, so that edge is never revealed.
                    y = Math.min(0, y);
                }
                if (!loadmoreable) {
                    y = Math.max(0, y);
                }
                moveContent(y);
                if (y > 0) {
                    // e.g. with a 150 px edge, 320 px of finger travel gives y = 160, so the
                    // header shows the release hint.
                    showHint(headerView, true, y >= edgeHeight ? HINT_RELEASE : HINT_PULL);
                } else if (y < 0) {
                    showHint(footerView, false, -y >= edgeHeight ? HINT_RELEASE : HINT_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The decision uses offset, the position from the last move, not the y of the
                // lifting event.
                if (offset >= edgeHeight) {
                    state = STATE_REFRESHING;
                    // While working, the content rests exactly the header's height down.
                    moveContent(edgeHeight);
                    showHint(headerView, true, HINT_WORKING);
                    if (onStartListener != null) {
                        onStartListener.onStartRefresh(this);
                    }
                } else if (-offset >= edgeHeight) {
                    state = STATE_LOADING;
                    moveContent(-edgeHeight);
                    showHint(footerView, false, HINT_WORKING);
                    if (onStartListener != null) {
                        onStartListener.onStartLoadmore(this);
                    }
                } else {
                    // A short pull springs back without starting anything.
                    state = STATE_IDLE;
                    moveContent(0);
                }
                return true;
            default:
                // Other actions are consumed without effect while pulling.
                return true;
        }
    }

    public interface OnStartListener {
        void onStartRefresh(BasePullToRefresh pullToRefresh);

        void onStartLoadmore(BasePullToRefresh pullToRefresh);
    }
}
