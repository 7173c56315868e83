/*
 * A horizontal row whose content is as wide as the screen, with the menu placed beyond its right
 * edge, so scrolling the row left by up to the menu's width reveals the menu. swipe follows a drag
 * directly, and smoothOpenMenu and smoothCloseMenu animate through a Scroller that computeScroll
 * steps on each redraw. clear snaps the row back without animation. mState records the last open
 * or close request, not the current scroll position.
 */
package com.selbelia.armlet.users;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A row of DragDelListView: the content, and on its right a menu that a swipe to the left shows.
 */
public class DragDelItem extends LinearLayout {
    public static final int STATE_CLOSE = 0;
    public static final int STATE_OPEN = 1;

    /**
     * Its width is the furthest the row scrolls; before layout that width is 0, so swipe and
     * smoothOpenMenu leave the row closed.
     */
    View mMenuView;
    int mDownX;
    private int mState = STATE_CLOSE;
    private final Scroller mScroller;

    public DragDelItem(View contentView, View menuView) {
        super(contentView.getContext());
        mMenuView = menuView;
        mScroller = new Scroller(getContext());
        // The content gets the full display width, so the menu starts just off screen.
        addView(contentView, new LayoutParams(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public int getState() {
        return mState;
    }

    /** Shows dis pixels of the menu, within its width. */
    public void swipe(int dis) {
        // Clamps the offset: with a 200-pixel menu, a dis of -30 gives 0, 120 gives 120 and 500
        // gives 200.
        scrollTo(Math.max(0, Math.min(dis, mMenuView.getWidth())), 0);
    }

    public void smoothOpenMenu() {
        mState = STATE_OPEN;
        smoothTo(mMenuView.getWidth());
    }

    public void smoothCloseMenu() {
        mState = STATE_CLOSE;
        smoothTo(0);
    }

    /** Closes the menu at once. */
    public void clear() {
        // Stops any running animation first, or computeScroll would move the row again after the
        // snap.
        mScroller.abortAnimation();
        mState = STATE_CLOSE;
        scrollTo(0, 0);
    }

    private void smoothTo(int x) {
        // Animates from the current offset by the remaining distance over 300 ms; invalidate
        // brings the redraw that calls computeScroll.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // True while the animation runs; each step scrolls and posts another redraw, so the steps
        // go on until it ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
