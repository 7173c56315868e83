/*
 * Wraps a ViewPager in two switches, both on by default. One gates touch interception, so that
 * child views keep the touches when it is off. The other, when off, makes the pager take touch
 * events without turning any pages.
 */
package com.selbelia.armlet.ui.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selbelia.armlet.ui.ICustomTouchEventIntercept;

public class EventCatchViewPager extends ViewPager implements ICustomTouchEventIntercept{

    public EventCatchViewPager(Context context) {
        super(context);
    }

    public EventCatchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean mShouldEatTheEvent = true;
    private boolean mScollable = true;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so when interception is off the pager never sees the event and
        // does not begin tracking a drag.
        return mShouldEatTheEvent && super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setShouldTouchEventIntercept(boolean gobble) {
        mShouldEatTheEvent = gobble;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When scrolling is off the event is marked as handled without being passed to the pager,
        // so no paging happens.
        return mScollable ? super.onTouchEvent(ev) : true;
    }

    public void setScollable(boolean scollable) {
        this.mScollable = scollable;
    }
}
