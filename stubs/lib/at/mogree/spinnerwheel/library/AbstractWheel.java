package at.mogree.spinnerwheel.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import at.mogree.spinnerwheel.library.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the spinner wheel library, which no registry serves, with only the members the app
 * calls: a wheel of its adapter's items with one current item. Moving to another item (cyclic
 * wheels wrap round, others stop at their ends) tells each changed-listener.
 */
public abstract class AbstractWheel extends View {

    private final List<OnWheelChangedListener> mChangedListeners = new ArrayList<>();
    protected NumericWheelAdapter mAdapter;
    protected int mCurrentItem;
    protected boolean mCyclic;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        mAdapter = adapter;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        index = mCyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            invalidate();
            for (OnWheelChangedListener listener : mChangedListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void addOnChangedListener(OnWheelChangedListener listener) {
        mChangedListeners.add(listener);
    }
}
