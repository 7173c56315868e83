/*
 * A ListView whose rows are DragDelItem views that slide sideways to reveal a menu, all driven
 * from onTouchEvent. On a down event it records the touched row and the start point; if another
 * row's menu is open, it closes that menu and ignores the rest of the gesture. On move it slides
 * the touched row by the horizontal distance, and on release it opens the menu when the drag
 * passed half the menu width and closes it otherwise. The fields closed, oldPosition and oldView
 * carry the result of one gesture into the next. Short taps are reported through the list's own
 * OnItemClickListener interface.
 */
package com.selbelia.armlet.users;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DragDelListView extends ListView {
    private static final String TAG = DragDelListView.class.getName();
    private DragDelItem mTouchView;               //当前触摸的view
    private float mDownX;
    private float mDownY;

    /**
     * True only while the current gesture may slide mTouchView; it is set on down and checked on
     * move and on release.
     */
    private boolean moveable = false;
    private DragDelItem oldView;
    /**
     * Row index of the previous down event; it starts at -1.
     */
    private int oldPosition = -1;
    private int mTouchPosition;                   //当前触摸的position
    /**
     * False while the last release left a row's menu open; getClosed exposes it.
     */
    private boolean closed = true;

    private Context context;

    public DragDelListView(Context context) {
        super(context);
        init(context);
    }

    public DragDelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragDelListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public boolean getClosed() {
        return closed;
    }

    private void init(Context context) {
        this.context = context;
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mTouchView != null) mTouchView.clear();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Children are indexed from the first visible row, so the adapter position is
                // shifted by getFirstVisiblePosition; a touch outside any row gives -1, and
                // getChildAt then returns null.
                mTouchView = (DragDelItem) getChildAt(mTouchPosition - getFirstVisiblePosition());

                mDownX = ev.getX();
                mDownY = ev.getY();

                // A down on a different row while a menu is open only closes that menu and does
                // not allow a swipe, e.g. with row 2 open, a tap on row 4 closes row 2 and sets
                // moveable false.
                if (oldPosition != mTouchPosition && !closed) {
                    moveable = false;
                    if (oldView != null) oldView.smoothCloseMenu();
                    closed = true;
                } else {
                    moveable = mTouchView != null;
                    // The row keeps its own start x, which the move and release branches measure
                    // against.
                    if (moveable) mTouchView.mDownX = (int) mDownX;
                }

                oldPosition = mTouchPosition;
                oldView = mTouchView;
                break;
            // A tap is a release that lands less than a fifth of the menu width from the down
            // point on both axes, e.g. with a 200 px menu the drift must stay under 40 px; the
            // position is then read again from the release point.
            case MotionEvent.ACTION_UP:
                // 计算出点击事件
                if (onItemClickListener != null && mTouchView != null
                        && Math.abs(mDownX - ev.getX()) < mTouchView.mMenuView.getWidth() / 5
                        && Math.abs(mDownY - ev.getY()) < mTouchView.mMenuView.getWidth() / 5) {
                    mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                    Log.i(TAG, "click: " + mTouchPosition);
                    onItemClickListener.click(mTouchPosition);
                }
                if (moveable) {
                    // Opening needs a leftward drag longer than half the menu width, e.g. more
                    // than 100 px for a 200 px menu; anything shorter, including a rightward drag,
                    // closes the menu.
                    if (mTouchView.mDownX - ev.getX() > mTouchView.mMenuView.getWidth() / 2) {
                        mTouchView.smoothOpenMenu();
                        closed = false;
                    } else {
                        mTouchView.smoothCloseMenu();
                        closed = true;
                    }

                    // Turning the release into a cancel makes ListView end its own press handling
                    // instead of acting on the release.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(mDownX - ev.getX()) < Math.abs(mDownY - ev.getY()) * dp2px(2)) {
                }

                if (moveable) {
                    int dis = (int) (mTouchView.mDownX - ev.getX());
                    if (this.mTouchView.getState() == 1) {
                        // In state 1 the menu width is added to the drag distance, e.g. with a 200
                        // px menu and a 50 px rightward drag, dis = -50 + 200 = 150.
                        dis += (this.mTouchView).mMenuView.getWidth();
                    }

                    mTouchView.swipe(dis);

                    // ListView receives a cancel instead of a move while a row is being slid.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private DragDelListView.OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(DragDelListView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void click(int position);
    }

    /**
     * Converts dp to pixels using the display density and truncates the result.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

}
