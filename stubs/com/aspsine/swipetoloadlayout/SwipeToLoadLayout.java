// Stand-in for the SwipeToLoadLayout library: only what this app calls.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds one scrolling content view (the child with id "swipe_target", or else the first child).
 * Pulling it down at its top starts a refresh, pulling it up at its end starts a load-more; both
 * can also be started from code with setRefreshing(true) / setLoadingMore(true). Each start calls
 * the matching listener once, posted to the main thread, and only if the state still holds then.
 * While a state lasts, its indicator shows: the child with id "swipe_refresh_header" /
 * "swipe_load_more_footer" if the layout has one, else a small spinner at the top / bottom.
 */
public class SwipeToLoadLayout extends FrameLayout {

    private static final float DRAG_RATE = 0.5f;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    private View mTarget;
    private View mHeader;
    private View mFooter;

    private final int mTouchSlop;
    private final int mTriggerOffset;
    private float mDownY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mDragDirection;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerOffset = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        if (mTarget != null) {
            return;
        }
        mHeader = findDirectChild("swipe_refresh_header");
        mFooter = findDirectChild("swipe_load_more_footer");
        mTarget = findDirectChild("swipe_target");
        for (int i = 0; mTarget == null && i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                mTarget = child;
            }
        }
        if (mHeader == null) {
            mHeader = addSpinner(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
        if (mFooter == null) {
            mFooter = addSpinner(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        updateIndicators();
    }

    private View findDirectChild(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        if (id == 0) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private View addSpinner(int gravity) {
        ProgressBar bar = new ProgressBar(getContext());
        bar.setIndeterminate(true);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size, gravity);
        lp.topMargin = lp.bottomMargin = size / 4;
        addView(bar, lp);
        return bar;
    }

    private void updateIndicators() {
        if (mHeader != null) {
            mHeader.setVisibility(mRefreshing ? VISIBLE : GONE);
        }
        if (mFooter != null) {
            mFooter.setVisibility(mLoadingMore ? VISIBLE : GONE);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * With refresh off, neither a pull nor setRefreshing(true) starts a refresh.
     */
    public void setRefreshEnabled(boolean enable) {
        mRefreshEnabled = enable;
    }

    /**
     * With load-more off, neither a pull nor setLoadingMore(true) starts a load-more.
     */
    public void setLoadMoreEnabled(boolean enable) {
        mLoadMoreEnabled = enable;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /**
     * true starts a refresh (when enabled and not already refreshing) and calls onRefresh once;
     * false ends it.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == mRefreshing || (refreshing && !mRefreshEnabled)) {
            return;
        }
        mRefreshing = refreshing;
        updateIndicators();
        if (refreshing) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mRefreshing && mRefreshListener != null) {
                        mRefreshListener.onRefresh();
                    }
                }
            });
        }
    }

    /**
     * true starts a load-more (when enabled and not already loading) and calls onLoadMore once;
     * false ends it.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore == mLoadingMore || (loadingMore && !mLoadMoreEnabled)) {
            return;
        }
        mLoadingMore = loadingMore;
        updateIndicators();
        if (loadingMore) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingMore && mLoadMoreListener != null) {
                        mLoadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        findChildren();
        if (mTarget == null || !isEnabled()) {
            return false;
        }
        trackDrag(ev);
        return mDragDirection != 0;
    }

    /**
     * Also receives the gesture when no child took the touch (e.g. an empty list).
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTarget == null || !isEnabled()) {
            return super.onTouchEvent(ev);
        }
        if (mDragDirection == 0) {
            trackDrag(ev);
            return true;
        }
        float offset = (ev.getY() - mDownY) * DRAG_RATE;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The content follows the finger only in the direction the drag started.
                mTarget.setTranslationY(mDragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset));
                break;
            case MotionEvent.ACTION_UP:
                if (mDragDirection > 0 && offset >= mTriggerOffset) {
                    setRefreshing(true);
                } else if (mDragDirection < 0 && -offset >= mTriggerOffset) {
                    setLoadingMore(true);
                }
                mDragDirection = 0;
                mTarget.animate().translationY(0).setDuration(200).start();
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragDirection = 0;
                mTarget.animate().translationY(0).setDuration(200).start();
                break;
        }
        return true;
    }

    private void trackDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && canStartRefresh()) {
                    mDragDirection = 1;
                } else if (dy < -mTouchSlop && canStartLoadMore()) {
                    mDragDirection = -1;
                }
                break;
            default:
                mDragDirection = 0;
                break;
        }
    }

    private boolean canStartRefresh() {
        return mRefreshEnabled && !mRefreshing && !mTarget.canScrollVertically(-1);
    }

    private boolean canStartLoadMore() {
        return mLoadMoreEnabled && !mLoadingMore && !mRefreshing && !mTarget.canScrollVertically(1);
    }
}
