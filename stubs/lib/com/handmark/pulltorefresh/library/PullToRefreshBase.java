package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for the pull-to-refresh library, which no registry serves, with only the members the app
 * calls: a refreshable view under a progress header. Pulling it down past its start shows the
 * header and tells the listener; onRefreshComplete hides the header again. The app pulls only from
 * the start, so the mode is only kept for getCurrentMode.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final View mHeader;
    private final T mRefreshableView;
    private final int mPullDistance;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private float mDownY = -1;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPullDistance = (int) (48 * getResources().getDisplayMetrics().density);
        mHeader = new ProgressBar(context);
        mHeader.setVisibility(GONE);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mPullDistance));
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its start, so a pull may begin. */
    protected abstract boolean isReadyForPull();

    /** The children given in XML go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = isReadyForPull() ? ev.getY() : -1;
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && pulled(ev) > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && pulled(ev) >= mPullDistance) {
            setRefreshing();
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh(this);
            }
        }
        return mDownY >= 0;
    }

    /** How far the finger went down since it went down on a ready view. */
    private float pulled(MotionEvent ev) {
        if (mDownY < 0) {
            return 0;
        }
        return ev.getY() - mDownY;
    }

    public Mode getCurrentMode() {
        return mMode;
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setRefreshing() {
        mHeader.setVisibility(VISIBLE);
    }

    public void onRefreshComplete() {
        mHeader.setVisibility(GONE);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }
}
