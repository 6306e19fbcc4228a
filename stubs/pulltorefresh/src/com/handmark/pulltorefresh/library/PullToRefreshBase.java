/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (Android-PullToRefresh library,
 * not served by any registry). Written from this project's callers, not from the vendor's source:
 * a vertical LinearLayout that holds the refreshable view, the Mode set by setMode, the two refresh
 * listener kinds, setRefreshing() and onRefreshComplete(). A drag down at the top edge (or up at
 * the bottom edge) past the header height starts a refresh in the directions the Mode allows.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which edges a pull may refresh from. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    /** Called for a refresh from either edge. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called with the edge the refresh came from: start (down) or end (up). */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** A drag moves the indicator by half the finger's distance. */
    private static final float FRICTION = 2f;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    /** Height of the indicator while refreshing; a pull past it refreshes on release. */
    private final int mRefreshHeight;
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private boolean mRefreshing;
    private boolean mBeingDragged;
    private boolean mPullFromStart;
    private float mInitialY;
    private int mPullDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The XML padding belongs to the inner view, which reads the same attributes.
        setPadding(0, 0, 0, 0);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (56 * getResources().getDisplayMetrics().density);

        mRefreshableView = createRefreshableView(context, attrs);
        // The inner view got the XML id and visibility too; the id stays with this layout only.
        mRefreshableView.setId(View.NO_ID);
        mRefreshableView.setVisibility(VISIBLE);

        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        if (mRefreshableView instanceof ListView) {
            // Lists carry the indicators as their first header and last footer rows, so list
            // positions start at 1 for the first data row.
            ListView list = (ListView) mRefreshableView;
            mHeaderLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
            mFooterLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
            list.addHeaderView(mHeaderLayout, null, false);
            list.addFooterView(mFooterLayout, null, false);
            super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        } else {
            super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
            super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }
    }

    /** Creates the wrapped view; it reads the same XML attributes as this layout. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** Shows the top indicator as refreshing and calls the listener as for a pull down. */
    public final void setRefreshing() {
        if (mRefreshing) {
            return;
        }
        startRefreshing(true);
    }

    /** Ends the refreshing state and hides the indicators. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mBeingDragged = false;
        mHeaderLayout.reset();
        mFooterLayout.reset();
    }

    /** XML children (e.g. the content of a PullToRefreshScrollView) go into the inner view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                if (!mBeingDragged && Math.abs(dy) > mTouchSlop) {
                    if (dy > 0 && allowsStart() && !canScroll(-1)) {
                        beginDrag(true, ev.getY());
                    } else if (dy < 0 && allowsEnd() && !canScroll(1)) {
                        beginDrag(false, ev.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    return onInterceptTouchEvent(ev);
                }
                float dy = (ev.getY() - mInitialY) / FRICTION;
                mPullDistance = Math.max(0, (int) (mPullFromStart ? dy : -dy));
                boolean release = mPullDistance >= mRefreshHeight;
                if (mPullFromStart) {
                    mHeaderLayout.pull(mPullDistance, release);
                } else {
                    mFooterLayout.pull(mPullDistance, release);
                    keepListAtEnd();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPullDistance >= mRefreshHeight) {
                        startRefreshing(mPullFromStart);
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void beginDrag(boolean fromStart, float y) {
        mBeingDragged = true;
        mPullFromStart = fromStart;
        mInitialY = y;
        mPullDistance = 0;
    }

    private void startRefreshing(boolean fromStart) {
        mRefreshing = true;
        mPullFromStart = fromStart;
        if (fromStart) {
            mHeaderLayout.refreshing(mRefreshHeight);
        } else {
            mFooterLayout.refreshing(mRefreshHeight);
            keepListAtEnd();
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
        if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** A growing footer row of a list stays in sight. */
    private void keepListAtEnd() {
        if (mRefreshableView instanceof ListView) {
            ListView list = (ListView) mRefreshableView;
            list.setSelection(list.getCount() - 1);
        }
    }

    private boolean allowsStart() {
        return mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
    }

    private boolean allowsEnd() {
        return mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
    }

    /** Whether the inner view can still scroll its content (-1 up, 1 down). */
    private boolean canScroll(int direction) {
        if (mRefreshableView instanceof AbsListView) {
            return ((AbsListView) mRefreshableView).canScrollList(direction);
        }
        return mRefreshableView.canScrollVertically(direction);
    }
}
