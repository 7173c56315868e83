/*
 * Draws a temperature-over-time polyline as an Android view, with an optional touch cursor on top.
 * updatePoints or clearChart replace the stored points and invalidate. onDraw then recomputes the
 * content area, scales every point between the minimum and maximum temperature and between the
 * first and last time, and strokes the path. When the showCursor attribute is set, it also draws a
 * marker at the line's height under the last touched x, plus a vertical dash bitmap. A touch-down
 * records x, maps it back to a time for the listener, and requests a redraw. Both directions of
 * that mapping take the x range from the first and last point and apply the same 20-second floor
 * in dynamic mode, so reported times line up with drawn positions.
 */
package com.selbelia.armlet.ui.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selbelia.armlet.R;
import com.selbelia.armlet.utils.DebugUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ItemLineChart extends View {

    private static final String TAG = DebugUtil.makeTAG(ItemLineChart.class);

    /**
     * Lower bound, 20000 ms, on the horizontal span in dynamic mode; a 10-second series then fills
     * only half the width.
     */
    private static final long MIN_TIME_LENGTH = TimeUnit.SECONDS.toMillis(20);

    /**
     * Points being drawn, expected in time order because the x range comes from the first and last
     * entries; onDraw draws nothing with fewer than two.
     */
    private final List<LinePoint> mPrePoints = new ArrayList<>();
    private Paint mLinePaint;
    private Path mPath;

    private int mPaddingLeft;
    private int mPaddingTop;
    private int mPaddingRight;
    private int mPaddingBottom;
    /**
     * Set on each onDraw and read by calculateCurrentTime, so touch-to-time mapping uses the size
     * from the last draw.
     */
    private int mContentWidth;
    private int mContentHeight;

    Paint mCursorPaint;
    /**
     * Marker bitmap, centred on the cursor point using its width and height fields.
     */
    Bitmap mCursorDot;
    int mCursorDotWidth;
    int mCursorDotHeight;
    Paint mDotPaint;
    /**
     * Vertical bitmap drawn at the touched x; replaced by a stretched copy once it is shorter than
     * the view.
     */
    Bitmap mCursorDashLine;
    int mCursorDashColor = Color.WHITE;

    DashPathEffect mDashPathEffect = new DashPathEffect(new float[]{10, 20}, 2);

    /**
     * Read from the showCursor XML attribute, defaulting to false when it is absent.
     */
    private boolean mShowCursor = false;

    private boolean mDynamic = false;

    ChartOnTouchListener mChartOnTouchListener;

    public ItemLineChart(Context context) {
        super(context);
        init(null, 0);
    }

    public ItemLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ItemLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Reads the attribute, builds a 5 px yellow anti-aliased stroke paint for the line, then loads
     * the cursor resources.
     */
    private void init(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ItemLineChart);
        mShowCursor = a.getBoolean(R.styleable.ItemLineChart_showCursor, false);
        a.recycle();

        mPath = new Path();
        mLinePaint = new Paint();
        mLinePaint.setStrokeWidth(5);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.YELLOW);

        boolean STATIC_CHART_DATA = false;
        if (STATIC_CHART_DATA) {
            long zero = System.currentTimeMillis();
            int inc = 3000;
            mPrePoints.add(new LinePoint(36.5f, zero));
            mPrePoints.add(new LinePoint(36.6f, zero + inc * 1));
            mPrePoints.add(new LinePoint(36.7f, zero + inc * 2));
            mPrePoints.add(new LinePoint(36.8f, zero + inc * 3));
            mPrePoints.add(new LinePoint(36.9f, zero + inc * 4));
            mPrePoints.add(new LinePoint(36.9f, zero + inc * 5));
            mPrePoints.add(new LinePoint(36.9f, zero + inc * 6));
            mPrePoints.add(new LinePoint(36.9f, zero + inc * 7));
            mPrePoints.add(new LinePoint(36.9f, zero + inc * 8));
            mPrePoints.add(new LinePoint(36.8f, zero + inc * 9));
            mPrePoints.add(new LinePoint(36.7f, zero + inc * 10));
            mPrePoints.add(new LinePoint(36.6f, zero + inc * 12));
            mPrePoints.add(new LinePoint(36.8f, zero + inc * 13));
            mPrePoints.add(new LinePoint(37.0f, zero + inc * 14));
            mPrePoints.add(new LinePoint(37.1f, zero + inc * 15));
            mPrePoints.add(new LinePoint(37.3f, zero + inc * 16));
            mPrePoints.add(new LinePoint(37.7f, zero + inc * 17));
            mPrePoints.add(new LinePoint(37.8f, zero + inc * 18));
            mPrePoints.add(new LinePoint(37.5f, zero + inc * 19));
            mPrePoints.add(new LinePoint(37.9f, zero + inc * 20));
            mPrePoints.add(new LinePoint(38.2f, zero + inc * 21));
            mPrePoints.add(new LinePoint(38.5f, zero + inc * 22));
            mPrePoints.add(new LinePoint(38.7f, zero + inc * 23));
            mPrePoints.add(new LinePoint(38.7f, zero + inc * 23));
            mPrePoints.add(new LinePoint(38.7f, zero + inc * 24));
            mPrePoints.add(new LinePoint(38.3f, zero + inc * 25));
            mPrePoints.add(new LinePoint(38.1f, zero + inc * 26));
            mPrePoints.add(new LinePoint(37.3f, zero + inc * 27));
            mPrePoints.add(new LinePoint(36.6f, zero + inc * 28));
            mPrePoints.add(new LinePoint(36.5f, zero + inc * 29));
            mPrePoints.add(new LinePoint(36.5f, zero + inc * 30));
            mPrePoints.add(new LinePoint(36.4f, zero + inc * 31));
            mPrePoints.add(new LinePoint(36.5f, zero + inc * 32));
            mPrePoints.add(new LinePoint(36.5f, zero + inc * 33));
        }
        initCursorView();
    }

    private void initCursorView() {
        mCursorPaint = new Paint();
        mCursorPaint.setAntiAlias(true);
        mCursorPaint.setPathEffect(mDashPathEffect);
        mCursorPaint.setStrokeWidth(4);
        mCursorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mCursorPaint.setColor(mCursorDashColor);

        // In edit mode the size fields, dot paint and dash bitmap are left unset; onDraw also
        // skips cursor drawing in edit mode, so they are never read there.
        mCursorDot = BitmapFactory.decodeResource(getResources(), R.drawable.ico_new_marker);
        if (!isInEditMode()) {
            mCursorDotWidth = mCursorDot.getWidth();
            mCursorDotHeight = mCursorDot.getHeight();
            mDotPaint = new Paint();
            mCursorDashLine = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ico_line_v);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        System.currentTimeMillis();

        super.onDraw(canvas);

        // Padding is cached on the first draw. The guard checks top padding, so with zero top
        // padding it is re-read on every draw. Content size is recomputed on every draw.
        if (mPaddingTop == 0) {
            mPaddingLeft = getPaddingLeft();
            mPaddingTop = getPaddingTop();
            mPaddingRight = getPaddingRight();
            mPaddingBottom = getPaddingBottom();
        }
        mContentWidth = getWidth() - mPaddingLeft - mPaddingRight;
        mContentHeight = getHeight() - mPaddingTop - mPaddingBottom;
        // Two points are needed for a non-zero time span to divide by when placing x values.
        if (mPrePoints.size() >= 2) {
            // Index 0 holds the maximum temperature and index 1 the minimum.
            float[] boundary = getBoundary();
            List<PointF> points = getLinePoints(boundary[0], boundary[1]);
            mPath.reset();
            boolean isFirst = true;
            for (PointF pointF : points) {
                if (isFirst) {
                    mPath.moveTo(pointF.x, pointF.y);
                    isFirst = false;
                } else {
                    mPath.lineTo(pointF.x, pointF.y);
                }
            }
            canvas.drawPath(mPath, mLinePaint);
            mPath.reset();

            if (!isInEditMode()) {
                if (mShowCursor) {
                    drawCursorDot(canvas, points);
                    drawCursorDashLine(canvas, points);
                }
            }
        }
    }

    private void drawCursorDot(Canvas canvas, List<PointF> pointFs) {
        if (mLastTouchX < 0) return;
        float touchPointY = getTouchPointY(pointFs);
        if (touchPointY < 0) return;
        // Integer halving: a 25 px wide marker is shifted left by 12, not 12.5.
        float dotX = mLastTouchX - mCursorDotWidth / 2;
        float dotY = touchPointY - mCursorDotHeight / 2;
        canvas.drawBitmap(mCursorDot, dotX, dotY, mDotPaint);
    }

    private void drawCursorDashLine(Canvas canvas, List<PointF> pointFs) {
        if (mLastTouchX < 0) return;
        float touchPointY = getTouchPointY(pointFs);
        if (touchPointY < 0) return;
        float x = mLastTouchX;
        float y = 0;
        // Stretch the dash line bitmap vertically to cover the whole view height
        if (mCursorDashLine.getHeight() < getHeight()) {
            Matrix matrix = new Matrix();
            matrix.setScale(1, (getHeight() * 1.0f / mCursorDashLine.getHeight()));
            // Assigning the scaled copy back means later draws reuse it. For example, a 40 px
            // bitmap in an 800 px view is scaled by 20 once.
            mCursorDashLine = Bitmap.createBitmap(mCursorDashLine, 0, 0, mCursorDashLine.getWidth(),
                    mCursorDashLine.getHeight(),
                    matrix, true);
        }
        // Left edge at the touch x, top edge at 0, so the line hangs down from the top of the
        // view.
        canvas.drawBitmap(mCursorDashLine, x, y, mDotPaint);
    }

    // Linear interpolation of the line's y at the last touched x; -1 if outside the line
    private float getTouchPointY(List<PointF> pointFs) {
        float y = -1;
        // Finds the first point right of the touch. A touch before the first point, or at or past
        // the last, leaves -1. Example: previous (100,200), current (200,100), touch 150 gives
        // (100-200)*50/100+200 = 150.
        for (int i = 0, size = pointFs.size(); i < size; i++) {
            PointF current = pointFs.get(i);
            if (current.x > mLastTouchX) {
                if (i == 0) {
                    break;
                }
                PointF previous = pointFs.get(i - 1);
                y = (current.y - previous.y) * (mLastTouchX - previous.x) /
                        (current.x - previous.x) + previous.y;
                break;
            }
        }
        return y;
    }

    /**
     * Single pass returning the temperature extremes as [max, min].
     */
    private float[] getBoundary() {
        float[] result = new float[]{Float.MIN_VALUE, Float.MAX_VALUE};
        for (LinePoint linePoint : mPrePoints) {
            result[0] = Math.max(linePoint.getTemperature(), result[0]);
            result[1] = Math.min(linePoint.getTemperature(), result[1]);
        }
        return result;
    }

    /**
     * Maps time to x and temperature to y, with higher temperatures placed nearer the top because
     * y grows downward from tMax.
     */
    private List<PointF> getLinePoints(float tMax, float tMin) {
        int size = mPrePoints.size();
        long minT = mPrePoints.get(0).getTime();
        float xLen = mPrePoints.get(size - 1).getTime() - minT;

        if (mDynamic && xLen < MIN_TIME_LENGTH) {
            xLen = MIN_TIME_LENGTH;
        }

        float yLen = tMax - tMin;

        List<PointF> result = new ArrayList<>();
        PointF pointF;
        float x;
        float y;
        for (LinePoint linePoint : mPrePoints) {
            // With a 600 px width, a 30 s span and a point 15 s in, x is 15000*600/30000 = 300
            // past the left padding.
            x = mPaddingLeft + (linePoint.getTime() - minT) * mContentWidth / xLen;
            // A flat series has no vertical range to divide by, so every point sits at mid-height.
            if (Math.abs(yLen) < 0.001) {
                y = mPaddingTop + mContentHeight / 2;
            } else {
                // Example: tMax 38, tMin 36, height 200, temperature 37 gives 1*200/2 = 100 below
                // the top padding.
                y = mPaddingTop + (tMax - linePoint.getTemperature()) * mContentHeight / yLen;
            }
            pointF = new PointF(x, y);
            result.add(pointF);
        }
        return result;
    }

    /**
     * Stays -1 until the first touch, which keeps both cursor draw methods returning early.
     */
    private float mLastTouchX = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only a touch-down moves the cursor, but every event triggers a redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 0
                mLastTouchX = event.getX();
                if (null != mChartOnTouchListener) {
                    mChartOnTouchListener.onTouchDown(mLastTouchX,
                            calculateCurrentTime());
                }
                break;
            default:
                break;
        }
        invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * Inverse of the x mapping in getLinePoints, using the same span floor and the padding and
     * width from the last draw.
     */
    private long calculateCurrentTime() {
        long currentTime;
        if (mPrePoints.isEmpty()) {
            currentTime = -1;
        } else {
            long Tw = mPrePoints.get(mPrePoints.size() - 1).getTime();
            long T0 = mPrePoints.get(0).getTime();
            long span = Tw - T0;
            if (mDynamic && span < MIN_TIME_LENGTH) {
                span = MIN_TIME_LENGTH;
            }
            // Maps x linearly back to time across the drawn span. Example: width 600, span
            // 60 s, x=300 gives T0 + 30000. Returns -1 with no points.
            currentTime = (long) ((mLastTouchX - mPaddingLeft) * span / mContentWidth) + T0;
        }
        return currentTime;
    }

    /**
     * Null or empty input is ignored and the previous points stay; clearChart is the way to empty
     * the chart. The elements are copied into the internal list, so the caller's list object is
     * not kept.
     */
    public void updatePoints(List<LinePoint> points) {
        if (points == null || points.isEmpty()) {
            return;
        }

        mPrePoints.clear();
        mPrePoints.addAll(points);
        onDataSetChanged();
    }

    public void clearChart() {
        mPrePoints.clear();
        onDataSetChanged();
    }

    /**
     * Only schedules a redraw; all scaling happens in onDraw.
     */
    private void onDataSetChanged() {
        invalidate();
    }

    /**
     * Does not invalidate, so the new span rule shows on the next draw.
     */
    public void setDynamic(boolean dynamic) {
        this.mDynamic = dynamic;
    }

    public void setChartOnTouchListener(ChartOnTouchListener chartOnTouchListener) {
        this.mChartOnTouchListener = chartOnTouchListener;
    }

    /**
     * onTouchDown gets the raw touch x and the mapped time, which is -1 when there are no points.
     */
    public interface ChartOnTouchListener {

        void onTouchDown(float x, long time);

        void onTouchMove(long time);

        void onTouchUp(long time);

    }

}
