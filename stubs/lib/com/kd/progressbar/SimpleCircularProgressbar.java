package com.kd.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the circular progress bar library, which no registry serves: a plain ring whose arc
 * shows the progress, 0 to 100, with only the members the app calls.
 */
public class SimpleCircularProgressbar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public SimpleCircularProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(8);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mOval.set(4, 4, getWidth() - 4, getHeight() - 4);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawOval(mOval, mPaint);
        mPaint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        canvas.drawArc(mOval, -90, mProgress * 3.6f, false, mPaint);
    }
}
