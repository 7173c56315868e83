/*
 * Shows a vertical wheel of adapter rows positioned by the float mOffset, counted in rows. Drags
 * move mOffset directly. On release, a fling runs through Scroller and the mScroll runnable, then
 * settle snaps to the nearest whole row and reports a new selection through selectionChanged.
 * layoutRows rebuilds the visible children from mOffset on every step, and onLayout resets mOffset
 * from mSelectedPosition whenever no gesture is active.
 */
package com.selbelia.armlet.pages.newpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical strip of adapter rows that the user drags or flings. When it comes to rest, the row
 * in the centre is the selection.
 */
public class TosGallery extends TosAdapterView<SpinnerAdapter> {
    /** rows shown when the height is not fixed; the middle one is the selection */
    private static final int VISIBLE_ROWS = 5;

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /** rows wrap around past either end */
    protected boolean mScrollCycle;
    /**
     * Row height in pixels, taken from the first row in onMeasure. It is 0 when the adapter is
     * absent or empty, which stops layout and touch handling.
     */
    private int mRowHeight;
    /** scroll position in rows: row n is in the centre when this is n */
    private float mOffset;
    /** from touch down until the strip rests on a row */
    private boolean mMoving;
    private float mLastY;
    private VelocityTracker mVelocityTracker;
    private final Scroller mScroller;
    private View mCentreView;

    private final Runnable mScroll = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                // Scroller works in pixels, so the current Y is turned back into rows: Y 230 with
                // 100-pixel rows is offset 2.3.
                mOffset = mScroller.getCurrY() / (float) mRowHeight;
                layoutRows();
                // Reposts each frame until the scroller finishes. settle then snaps to a row,
                // which may start one more short scroll.
                postOnAnimation(this);
            } else {
                settle();
            }
        }
    };

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mRowHeight = rowHeight();
        // An exact height is taken as given and an AT_MOST height is capped. Otherwise five rows
        // are used, so 100-pixel rows give 500.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mRowHeight * VISIBLE_ROWS, heightMeasureSpec));
    }

    private int rowHeight() {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return 0;
        }
        // Reuses an attached child, otherwise asks the adapter for row 0, so every row is assumed
        // as tall as the first.
        View row = getChildCount() > 0 ? getChildAt(0) : mAdapter.getView(0, null, this);
        if (row.getLayoutParams() != null && row.getLayoutParams().height > 0) {
            return row.getLayoutParams().height;
        }
        row.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return row.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // During a drag or fling the offset belongs to the gesture. Otherwise a setSelection or an
        // adapter change puts the selected row in the centre.
        if (!mMoving) {
            mOffset = mSelectedPosition;
        }
        layoutRows();
    }

    /**
     * Binds the rows that are on screen at the current offset.
     */
    private void layoutRows() {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        // Old children become convert views in order, and any left over are dropped. The InLayout
        // calls change children without requesting another layout.
        removeAllViewsInLayout();
        mCentreView = null;
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (count == 0 || mRowHeight == 0) {
            return;
        }
        int half = getHeight() / 2;
        // One spare row on each side covers partly visible rows: height 500, 100-pixel rows and
        // offset 2 give rows -2 to 6.
        int first = (int) Math.floor(mOffset - half / (float) mRowHeight) - 1;
        int last = (int) Math.ceil(mOffset + half / (float) mRowHeight) + 1;
        for (int row = first; row <= last; row++) {
            // Wrapping maps any row into range, so row -1 of 10 becomes 9. Without wrapping, rows
            // past either end are skipped.
            int position = mScrollCycle ? ((row % count) + count) % count : row;
            if (position < 0 || position >= count) {
                continue;
            }
            View child = mAdapter.getView(position, old.isEmpty() ? null : old.remove(0), this);
            addViewInLayout(child, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mRowHeight), true);
            child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mRowHeight, MeasureSpec.EXACTLY));
            // With half 250, offset 2 and 100-pixel rows, row 2 spans 200 to 300 and row 3 starts
            // at 300.
            int top = Math.round(half + (row - mOffset - 0.5f) * mRowHeight);
            child.layout(0, top, getWidth(), top + mRowHeight);
            if (row == Math.round(mOffset)) {
                mCentreView = child;
            }
        }
        invalidate();
    }

    private float clamp(float offset) {
        // Without wrapping, the offset stays in 0 to count-1, so a drag stops at the first or last
        // row.
        return mScrollCycle ? offset : Math.max(0, Math.min(mAdapter.getCount() - 1, offset));
    }

    /**
     * Moves to the nearest row, then selects it.
     */
    private void settle() {
        // With wrapping the rounded row may be out of range, such as row 12 of 10 items, and below
        // it becomes position 2, which shows the same rows.
        int row = Math.round(clamp(Math.round(mOffset)));
        int y = Math.round(mOffset * mRowHeight);
        // Offset 2.3 with 100-pixel rows gives y 230 and row 2, so a -30 pixel scroll runs and
        // settle is called again when it ends.
        if (y != row * mRowHeight) {
            mScroller.startScroll(0, y, 0, row * mRowHeight - y);
            postOnAnimation(mScroll);
            return;
        }
        mMoving = false;
        int count = mAdapter.getCount();
        int position = ((row % count) + count) % count;
        mOffset = position;
        layoutRows();
        // Settling back on the same row reports nothing to the listener.
        if (position != mSelectedPosition) {
            selectionChanged(mCentreView, position);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRowHeight == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMoving = true;
                // Stops any running fling and its frame callbacks, so the finger takes over where
                // the wheel stands.
                mScroller.forceFinished(true);
                removeCallbacks(mScroll);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up 50 pixels with 100-pixel rows adds 0.5 to the offset.
                mOffset = clamp(mOffset + (mLastY - event.getY()) / mRowHeight);
                mLastY = event.getY();
                layoutRows();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                // Negated so that a finger moving up gives a positive velocity, toward larger
                // offsets.
                int velocity = (int) -mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                    // Limits are in pixels: ten 100-pixel rows allow 0 to 900, and wrapping allows
                    // the whole int range.
                    int max = mScrollCycle ? Integer.MAX_VALUE : (mAdapter.getCount() - 1) * mRowHeight;
                    mScroller.fling(0, Math.round(mOffset * mRowHeight), 0, velocity, 0, 0,
                            mScrollCycle ? Integer.MIN_VALUE : 0, max);
                    postOnAnimation(mScroll);
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending frames so the runnable stops once the view leaves the window.
        removeCallbacks(mScroll);
    }
}
