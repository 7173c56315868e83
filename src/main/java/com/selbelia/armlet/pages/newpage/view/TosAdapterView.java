package com.selbelia.armlet.pages.newpage.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A ViewGroup that shows the rows of an adapter and keeps one of them selected.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }

    protected T mAdapter;
    protected int mSelectedPosition;
    private OnItemSelectedListener mOnItemSelectedListener;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // rows are bound again, e.g. to move the highlight
            requestLayout();
            invalidate();
        }
    };

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(T adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        requestLayout();
    }

    /**
     * Shows the row without telling the listener.
     */
    public void setSelection(int position) {
        mSelectedPosition = position;
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * Called when the user has brought another row to the selection.
     */
    protected void selectionChanged(View view, int position) {
        mSelectedPosition = position;
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(this, view, position, mAdapter.getItemId(position));
        }
    }
}
