package com.selbelia.armlet.pages.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A list with one header that shows while it refreshes. Pulling the list down from its top shows
 * the header and tells the listener; onRefreshComplete hides the header again.
 */
public class RefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final View mHeader;
    private final int mPullDistance;
    private OnRefreshListener mOnRefreshListener;
    private float mDownY = -1;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = (int) (48 * getResources().getDisplayMetrics().density);
        mHeader = new ProgressBar(context);
        mHeader.setVisibility(GONE);
        // a list keeps a row's room even when the row is gone, so the header row is a frame
        FrameLayout headerRow = new FrameLayout(context);
        headerRow.addView(mHeader);
        addHeaderView(headerRow, null, false);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void onRefreshing() {
        mHeader.setVisibility(VISIBLE);
    }

    public void onRefreshComplete() {
        mHeader.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mDownY >= 0
                && ev.getY() - mDownY >= mPullDistance) {
            onRefreshing();
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
        }
        return super.onTouchEvent(ev);
    }
}
