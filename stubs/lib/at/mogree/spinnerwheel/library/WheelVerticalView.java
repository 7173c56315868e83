/*
 * Dragging moves the current item only by whole rows, each 36 dp, and a lifted finger stops it at
 * once, unlike the library's wheel, which scrolls smoothly between items and keeps turning after a
 * fling.
 */
package at.mogree.spinnerwheel.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Stand-in for the spinner wheel library's vertical wheel (see AbstractWheel): shows the current
 * item between its neighbours; dragging up by one row height moves to the next item, down to the
 * previous one.
 */
public class WheelVerticalView extends AbstractWheel {

    private static final int VISIBLE_ROWS = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mRowHeight;
    private float mLastY;

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRowHeight = (int) (36 * density);
        mPaint.setTextSize(16 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mRowHeight * VISIBLE_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getItemsCount();
        float middle = getHeight() / 2f;
        for (int row = -1; row <= 1; row++) {
            int index = mCurrentItem + row;
            if (mCyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            mPaint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(mAdapter.getItemText(index), getWidth() / 2f,
                    middle + row * mRowHeight - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int rows = (int) ((mLastY - event.getY()) / mRowHeight);
                if (rows != 0) {
                    mLastY -= rows * mRowHeight;
                    setCurrentItem(mCurrentItem + rows);
                }
                break;
        }
        return true;
    }
}
