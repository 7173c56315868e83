package com.selbelia.armlet.ui.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list laid out from left to right. scrollTo(x) shows the content from pixel x on; only the
 * items in view are built, so the adapter may hold any number of them.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private int mOffset;
    /** The first item left of or in view and the content position of its left edge. */
    private int mFirstPosition;
    private int mFirstLeft;
    private final List<View> mRecycled = new ArrayList<>();

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        mFirstPosition = 0;
        mFirstLeft = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    public void scrollTo(int x) {
        mOffset = x;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            mRecycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        if (mOffset < mFirstLeft) {
            mFirstPosition = 0;
            mFirstLeft = 0;
        }
        int position = mFirstPosition;
        int x = mFirstLeft;
        while (position < mAdapter.getCount() && x - mOffset < getWidth()) {
            View child = mAdapter.getView(position, mRecycled.isEmpty() ? null : mRecycled.remove(0), this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // an item inflated without a parent is as wide as the view
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), 0, params.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
            int width = child.getMeasuredWidth();
            if (width == 0) {
                break;
            }
            if (x + width <= mOffset) {
                // wholly left of the view: the next item becomes the first
                mRecycled.add(child);
                mFirstPosition = position + 1;
                mFirstLeft = x + width;
            } else {
                addViewInLayout(child, -1, params, true);
                child.layout(x - mOffset, 0, x - mOffset + width, child.getMeasuredHeight());
            }
            x += width;
            position++;
        }
    }
}
