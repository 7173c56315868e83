/*
 * Draws a temperature trend as a polyline on one shared time axis, split into ranges that each get
 * their own colour, and shows a touch cursor with the time and temperature under the finger.
 * Points enter mPrePoints through addLinePoint or updatePoints. AbTemperatureRange.fromLinePoints
 * groups them, and updateLineRanges turns the groups into LineRange objects. onDraw then maps
 * every range into view pixels between the overall maximum and minimum temperature and strokes one
 * path per range. Touch events store the finger's x, interpolate the line's y from the pixel
 * points of the last draw, and render an inflated info layout into a bitmap that the next draw
 * paints above the cursor. computeYByTouchX reads mmLinePoints, which only onDraw fills, so a draw
 * must run after each range rebuild before a touch can find a position.
 */
package com.selbelia.armlet.ui.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.core.line_range.AbTemperatureRange;
import com.selbelia.armlet.ui.ICustomTouchEventIntercept;
import com.selbelia.armlet.utils.DebugUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Usage :
 * <p>
 * 1) add point :
 * mLineChart.addLinePoint(new LinePoint(temp, System
 * .currentTimeMillis()));
 * 2) explicit points :
 * mLineChart.updatePoints(points);
 * 3) clear chart :
 * mLineChart.clearChart();
 */
public class MonitorLineChart extends View {
    private static final String TAG = DebugUtil.makeTAG(MonitorLineChart.class);

    /**
     * Length in pixels of each tick mark that onDraw draws rightward from the left padding.
     */
    private static final int Y_DESC_LEN = 20;//坐标系绘制Y周开始处划出的一段直线

    private Paint mLinePaint;
    private Paint mYLabelPaint;
    private Paint mYAxisPaint;
    private Paint mDashLinePaint;

    /**
     * Cached from the view's padding in onDraw; the comment there gives the rule for when they are
     * refreshed.
     */
    private int mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;

    /**
     * Drawable area inside the padding, recomputed at the start of every onDraw and used both by
     * the forward mapping in getLinePoints and by its inverse in computeViewInfo.
     */
    private int mContentWidth, mContentHeight;

    private List<PointF> mLinePoints;//线段坐标点集合，注意，这是以View坐标系定义的

    /**
     * mCircleBitmap marks the interpolated point under the finger; mInfoBitmap is the rendered
     * info layout, set by computeViewInfo and cleared when no line point lies under the touch.
     */
    private Bitmap mCircleBitmap, mInfoBitmap;
    private View mInfoView;

    /**
     * Raw points in arrival order; every add or replace regroups the whole list into ranges.
     */
    private final List<LinePoint> mPrePoints = new ArrayList<LinePoint>();

    private final List<ICustomTouchEventIntercept> mICustomTouchEventIntercepts;

    /**
     * One entry per range, in the order AbTemperatureRange.fromLinePoints returns them; null means
     * no data, which makes onDraw skip the line and onTouchEvent return false.
     */
    LineRange[] mLineRanges;

    {
        mICustomTouchEventIntercepts = new ArrayList<ICustomTouchEventIntercept>();
    }

    /**
     * Set from the first attribute of the MonitorLineChart styleable; when true, init preloads
     * sample readings.
     */
    private boolean STATIC_CHART_DATA = false;


    public MonitorLineChart(Context context) {
        super(context);
        init(null, 0);
    }

    public MonitorLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MonitorLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MonitorLineChart, defStyle, 0);

        if (a.hasValue(0)) {
            STATIC_CHART_DATA = a.getBoolean(0, false);
        } else {
            STATIC_CHART_DATA = false;
        }
        a.recycle();


        // Sample readings spaced 3000 ms apart. They only go into mPrePoints, so they are drawn
        // once a later addLinePoint regroups the list, and updatePoints clears them.
        if (STATIC_CHART_DATA) {//测试用途
            long base = System.currentTimeMillis();
            int spaceTime = 3000;

            mPrePoints.add(new LinePoint(36.5f, base));
            mPrePoints.add(new LinePoint(36.6f, base + spaceTime * 1));
            mPrePoints.add(new LinePoint(36.7f, base + spaceTime * 2));
            mPrePoints.add(new LinePoint(36.8f, base + spaceTime * 3));
            mPrePoints.add(new LinePoint(36.9f, base + spaceTime * 4));


            mPrePoints.add(new LinePoint(36.9f, base + spaceTime * 5));
            mPrePoints.add(new LinePoint(36.9f, base + spaceTime * 6));
            mPrePoints.add(new LinePoint(36.9f, base + spaceTime * 7));
            mPrePoints.add(new LinePoint(36.9f, base + spaceTime * 8));
            mPrePoints.add(new LinePoint(36.8f, base + spaceTime * 9));
            mPrePoints.add(new LinePoint(36.7f, base + spaceTime * 10));
            mPrePoints.add(new LinePoint(36.6f, base + spaceTime * 12));
            mPrePoints.add(new LinePoint(36.8f, base + spaceTime * 13));
            mPrePoints.add(new LinePoint(37.0f, base + spaceTime * 14));
            mPrePoints.add(new LinePoint(37.1f, base + spaceTime * 15));


            mPrePoints.add(new LinePoint(37.3f, base + spaceTime * 16));
            mPrePoints.add(new LinePoint(37.7f, base + spaceTime * 17));
            mPrePoints.add(new LinePoint(37.8f, base + spaceTime * 18));
            mPrePoints.add(new LinePoint(37.5f, base + spaceTime * 19));
            mPrePoints.add(new LinePoint(37.9f, base + spaceTime * 20));
            mPrePoints.add(new LinePoint(38.2f, base + spaceTime * 21));
            mPrePoints.add(new LinePoint(38.5f, base + spaceTime * 22));
            mPrePoints.add(new LinePoint(38.7f, base + spaceTime * 23));
            mPrePoints.add(new LinePoint(38.7f, base + spaceTime * 23));
            mPrePoints.add(new LinePoint(38.7f, base + spaceTime * 24));


            mPrePoints.add(new LinePoint(38.3f, base + spaceTime * 25));
            mPrePoints.add(new LinePoint(38.1f, base + spaceTime * 26));
            mPrePoints.add(new LinePoint(37.3f, base + spaceTime * 27));
            mPrePoints.add(new LinePoint(36.6f, base + spaceTime * 28));

            mPrePoints.add(new LinePoint(36.5f, base + spaceTime * 29));
            mPrePoints.add(new LinePoint(36.5f, base + spaceTime * 30));
            mPrePoints.add(new LinePoint(36.4f, base + spaceTime * 31));
            mPrePoints.add(new LinePoint(36.5f, base + spaceTime * 32));

            mPrePoints.add(new LinePoint(36.5f, base + spaceTime * 33));
        }
        initPaints();

        // Decoded once; onDraw draws it centred on the interpolated point.
        if (mCircleBitmap == null) {
            mCircleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_mark);
        }

        ViewParent viewParent = getParent();
        while (viewParent != null) {
            if (viewParent instanceof ICustomTouchEventIntercept) {
                DebugUtil.logd(TAG, "find a ICustomTouchEventIntercept parent...");
                mICustomTouchEventIntercepts.add((ICustomTouchEventIntercept) viewParent);
            }
            viewParent = viewParent.getParent();
        }
    }

    /**
     * Every range copies mLinePaint for its stroke width and anti-aliasing and then overrides the
     * colour, so changing the width here changes every range line; the same paint is also passed
     * when drawing bitmaps.
     */
    private void initPaints() {
        mLinePaint = new Paint();
        mLinePaint.setStrokeWidth(10);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.YELLOW);

        mYLabelPaint = new Paint();
        mYLabelPaint.setColor(Color.CYAN);

        mYAxisPaint = new Paint();
        mYAxisPaint.setColor(Color.WHITE);
        mYAxisPaint.setStrokeWidth(7);
        mYAxisPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mYAxisPaint.setStyle(Paint.Style.STROKE);

        mDashLinePaint = new Paint();
        mDashLinePaint.setColor(Color.WHITE);
        mDashLinePaint.setStyle(Paint.Style.STROKE);
        // The intervals alternate on and off lengths (1 on, 2 off, 4 on, 8 off), and the pattern
        // starts 8 units in.
        PathEffect effect = new DashPathEffect(new float[]{1, 2, 4, 8},
                8);
        mDashLinePaint.setAntiAlias(true);
        mDashLinePaint.setPathEffect(effect);
        mDashLinePaint.setStrokeWidth(4);

        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long begin = System.currentTimeMillis();

        // Padding is read on the first draw that sees a nonzero top padding.
        // With zero top padding it is re-read on every draw. Content size is recomputed on every draw.
        if (mPaddingTop == 0) {
            mPaddingLeft = getPaddingLeft();
            mPaddingTop = getPaddingTop();
            mPaddingRight = getPaddingRight();
            mPaddingBottom = getPaddingBottom();
        }
        mContentWidth = getWidth() - mPaddingLeft - mPaddingRight;
        mContentHeight = getHeight() - mPaddingTop - mPaddingBottom;
        DebugUtil.logd(TAG, "init Padding: %s", (System.currentTimeMillis() - begin));

        // Ten ticks a tenth of the content height apart, starting at the top padding; with height
        // 230 they fall 0, 23, up to 207 below it, so none sits at the bottom edge.
        float ONE_HIGTH = mContentHeight / 10.0f;
        float startX = mPaddingLeft;
        float startY = mPaddingTop;
        for (int i = 0; i < 10; i++) {
            float y = i * ONE_HIGTH + startY;
            canvas.drawLine(startX, y, startX + Y_DESC_LEN, y, mYAxisPaint);
        }

        DebugUtil.logd(TAG, "y轴上面的小格子: %s", (System.currentTimeMillis() - begin));
        if (mLineRanges != null) {
            // Holds {max, min} over all ranges, so every range shares one vertical scale.
            float[] boundary = getBoundaryWithRange();

            for (LineRange mLineRange : mLineRanges) {
                // Pixel points are recomputed on every draw because size and padding can change,
                // and computeYByTouchX reads this result later.
                mLineRange.mmLinePoints = getLinePoints(mLineRange.mmLineData, boundary[0], boundary[1]);
                // The first point resets the path and moves to it, and later points extend it; a
                // range with no points keeps its previous path.
                boolean moved = true;
                for (PointF linePoint : mLineRange.mmLinePoints) {
                    if (moved) {
                        mLineRange.mmLinePath.reset();
                        mLineRange.mmLinePath.moveTo(linePoint.x, linePoint.y);
                        moved = false;
                    } else {
                        mLineRange.mmLinePath.lineTo(linePoint.x, linePoint.y);
                    }
                }
            }

            DebugUtil.logd(TAG, "new Path(): %s", (System.currentTimeMillis() - begin));
            for (LineRange mLineRange : mLineRanges) {
                canvas.drawPath(mLineRange.mmLinePath, mLineRange.mmLinePaint);
            }
            DebugUtil.logd(TAG, "drawPath: %s", (System.currentTimeMillis() - begin));

            // The cursor shows only after a touch stored a positive x; onDataSetChanged sets it
            // back to -1 to hide it.
            if (mLastTouchX > 0) {
                canvas.drawLine(mLastTouchX, mPaddingTop, mLastTouchX, getHeight(), mDashLinePaint);
                // computeYByTouchX returns -1 when no segment lies under the finger, and then only
                // the dashed line is drawn.
                if (mLastLineY > 0) {
                    {
                        int w = mCircleBitmap.getWidth();
                        int h = mCircleBitmap.getHeight();

                        canvas.drawBitmap(mCircleBitmap, mLastTouchX - w / 2, mLastLineY
                                - h / 2, mLinePaint);
                    }

                }
                if (mInfoBitmap != null) {
                    // The info bitmap sits at the top of the view, centred horizontally on the
                    // finger.
                    canvas.drawBitmap(mInfoBitmap, mLastTouchX - mInfoBitmap.getWidth() / 2,
                            0, mLinePaint);
                    DebugUtil.logv(TAG, "onDraw.mInfoBitmap " + mInfoBitmap);
                }
            }

            DebugUtil.logw(TAG, "onDraw(Canvas canvas) costs: %s", (System.currentTimeMillis() - begin));
        }
    }

    /**
     * Maps LinePoints to view pixels: x by time across the content width, and y by temperature,
     * with max at the top and min at the bottom.
     */
    private List<PointF> getLinePoints(List<LinePoint> mPrePoints, float max, float min) {
        long minTime = mLineRanges[0].mmLineData.get(0).getTime();
        float xDis = mLineRanges[mLineRanges.length - 1].mmLineData
                .get(mLineRanges[mLineRanges.length - 1].mmLineData.size() - 1).getTime()
                - minTime;
        float diff = max - min;
        final List<PointF> linePoints = new ArrayList<PointF>();
        for (LinePoint mPrePoint : mPrePoints) {
            // Every range shares one time axis, from the first point of the first range to the
            // last point of the last range. With a 60000 ms span and 600 px width, a point 30000
            // ms in lands 300 px past the left padding, where the y axis is drawn. A single-point
            // chart gives a zero span and x becomes NaN.
            float x = mPaddingLeft + mContentWidth * (mPrePoint.getTime() - minTime) / xDis;
            // The maximum maps to mPaddingTop and the minimum to mPaddingTop + mContentHeight.
            // With max 38.7, min 36.4 and height 230, 37.55 maps to mPaddingTop + 115. If every
            // temperature is equal, diff is zero and the line is drawn at mid-height.
            float y = diff == 0 ? mPaddingTop + mContentHeight / 2.0f
                    : ((max - mPrePoint.getTemperature()) * mContentHeight / diff) + mPaddingTop;
            linePoints.add(new PointF(x, y));
        }
        return linePoints;
    }

    /**
     * Returns {largest, smallest} temperature of the list; readings from 36.4 to 38.7 give {38.7,
     * 36.4}. An empty list returns the starting pair unchanged.
     */
    private float[] getBoundary(List<LinePoint> mPrePoints) {
        float[] result = new float[]{Float.MIN_VALUE, Float.MAX_VALUE};
        for (LinePoint prePoint : mPrePoints) {
            result[0] = Math.max(prePoint.getTemperature(), result[0]);
            result[1] = Math.min(prePoint.getTemperature(), result[1]);
        }
        return result;
    }

    /**
     * Folds each range's bounds together. The joining point that updateLineRanges copies from the
     * previous range is already part of that range, so it cannot widen the bounds.
     */
    private float[] getBoundaryWithRange() {
        float[] result = new float[]{Float.MIN_VALUE, Float.MAX_VALUE};
        for (LineRange mLineRange : mLineRanges) {
            float[] temp = getBoundary(mLineRange.mmLineData);
            result[0] = Math.max(result[0], temp[0]);
            result[1] = Math.min(result[1], temp[1]);
        }
        return result;
    }

    /**
     * Passes false to setShouldTouchEventIntercept on every ICustomTouchEventIntercept ancestor up
     * to the root. releaseEvent2Parent passes true the same way, so the flag stays false from
     * ACTION_DOWN until the matching UP or CANCEL.
     */
    private void handleAllEvent() {
        boolean enableHandleAllEvent = false;
        DebugUtil.logd(TAG, "handleAllEvent: %s", enableHandleAllEvent);
        ViewParent viewParent = getParent();
        while (viewParent != null) {
            if (viewParent instanceof ICustomTouchEventIntercept) {
                ((ICustomTouchEventIntercept) viewParent)
                        .setShouldTouchEventIntercept(false);
            }
            viewParent = viewParent.getParent();
        }
    }


    private void releaseEvent2Parent() {
        ViewParent viewParent = getParent();
        while (viewParent != null) {
            if (viewParent instanceof ICustomTouchEventIntercept) {
                ((ICustomTouchEventIntercept) viewParent)
                        .setShouldTouchEventIntercept(true);
            }
            viewParent = viewParent.getParent();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // Without ranges nothing is handled and false is returned; under standard View dispatch, a
        // rejected ACTION_DOWN sends the rest of that gesture elsewhere.
        if (mLineRanges != null) {

            switch (event.getAction()) {
                // Down and move both update the cursor and request a redraw, and down first
                // changes the ancestors' flag.
                case MotionEvent.ACTION_DOWN:
                    handleAllEvent();
                    computeViewInfo(event);
                    invalidate();
                    handled = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.v(TAG, "onTouchEvent: MotionEvent.ACTION_MOVE");
                    computeViewInfo(event);
                    invalidate();
                    handled = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                // Up and cancel restore the ancestors' flag but leave the cursor drawn, and they
                // return false.
                case MotionEvent.ACTION_UP:
                    Log.v(TAG, "onTouchEvent: MotionEvent.ACTION_UP||MotionEvent.ACTION_CANCEL");
                    releaseEvent2Parent();
                    break;
                default:
                    handled = super.onTouchEvent(event);
                    break;
            }
        }
        return handled;
    }

    /**
     * Stores the touch x and interpolates the line y. When a point lies under the finger, it
     * inflates the info layout, fills in the time and temperature at that spot, and captures it
     * into mInfoBitmap for onDraw.
     */
    private void computeViewInfo(MotionEvent event) {

        mLastTouchX = event.getX();
        mLastLineY = computeYByTouchX();
        // mLastTouchX stays set, so the dashed line still draws, without marker or info.
        if (mLastLineY < 0) {
            mInfoBitmap = null;
            return;
        }


        DebugUtil.logi(
                TAG,
                "onTouchEvent: MotionEvent.ACTION_DOWN,mLastTouchX :%s,mLastLineY:%s",
                mLastTouchX, mLastLineY);

        // With UNSPECIFIED the size part is ignored, so the layout measures to its content.
        final int tempWidthSpec = MeasureSpec.makeMeasureSpec(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                MeasureSpec.UNSPECIFIED);
        final int tempHeightSapc = MeasureSpec.makeMeasureSpec(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                MeasureSpec.UNSPECIFIED);
        // Inflated anew on every down and move; passing the parent without attaching it gives the
        // root its layout params.
        mInfoView = LayoutInflater
                .from(getContext())
                .inflate(R.layout.reporter_cursor_info_1,
                        (ViewGroup) getParent(), false);
        long minTime = mLineRanges[0].mmLineData.get(0).getTime();
        float xDis = mLineRanges[mLineRanges.length - 1].mmLineData
                .get(mLineRanges[mLineRanges.length - 1].mmLineData.size() - 1).getTime()
                - minTime;
        // This inverts the x mapping. With width 600 and a 60000 ms span, x 300 past the left
        // padding gives minTime + 30000.
        long time = (long) (minTime + (mLastTouchX - mPaddingLeft) * xDis / mContentWidth);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        TextView time_TV = (TextView) mInfoView.findViewById(R.id.time);
        String t = sdf.format(new Date(time));
        time_TV.setText(t);

        float[] boundary = getBoundaryWithRange();
        float max = boundary[0], min = boundary[1];
        // Inverts the y mapping of getLinePoints. With max 38.7, min 36.4, height 230 and y 115
        // below the top padding, this gives 37.55; when max equals min it gives max.
        float temp = max - (mLastLineY - mPaddingTop) * (max - min) / mContentHeight;
        // Truncates to one decimal, so 37.55 is shown as 37.5.
        temp = ((int) (temp * 10)) / 10.0f;
        TextView bodyTemp_TV = (TextView) mInfoView
                .findViewById(R.id.body_temp);
        bodyTemp_TV.setText(String.valueOf(temp));

        // Measuring and laying out at the origin gives the view a size before its drawing cache is
        // turned into the bitmap.
        mInfoView.measure(tempWidthSpec, tempHeightSapc);
        mInfoView.layout(0, 0, mInfoView.getMeasuredWidth(),
                mInfoView.getMeasuredHeight());
        mInfoView.setDrawingCacheEnabled(true);
        mInfoBitmap = Bitmap.createBitmap(mInfoView.getDrawingCache());
    }


    /**
     * -1 means no cursor; onDraw tests both values against zero.
     */
    private float mLastTouchX = -1, mLastLineY = -1;//最近一次按下或移动事件的坐标

    /**
     * Finds the first pixel point, across all ranges in order, that lies right of the finger, and
     * interpolates linearly between it and the point before it. For p (100, 200), n (200, 100) and
     * finger x 150, it gives y 150. It returns -1 when there are no points, when the finger is
     * left of the first point, or when it is at or right of the last point.
     */
    private float computeYByTouchX() {
        final long begin = System.currentTimeMillis();
        List<PointF> allPoints = new ArrayList<PointF>();
        if (mLineRanges == null) {
            return -1;
        }
        for (LineRange mLineRange : mLineRanges) {
            allPoints.addAll(mLineRange.mmLinePoints);
        }
        if (allPoints.isEmpty()) {
            return -1;
        }

        int index = -1;
        for (int i = 0; i < allPoints.size(); i++) {
            PointF linePoint = allPoints.get(i);
            if (linePoint.x > mLastTouchX) {
                index = i;
                break;
            }
        }
        // no previous point to interpolate from
        if (index < 1) {
            return -1;
        }
        final PointF n = allPoints.get(index);
        final PointF p = allPoints.get(index - 1);
        float y = p.y;
        // Equal x values, as when two readings share a timestamp, keep p.y instead of dividing by
        // zero.
        if (Float.compare(n.x, p.x) != 0) {
            y += (mLastTouchX - p.x) * (n.y - p.y) / (n.x - p.x);
        }
        DebugUtil.logw(TAG, "computeYByTouchX cost: %s", System.currentTimeMillis() - begin);
        return y;
    }


    /**
     * Drops the oldest point once more than 50 are held, so the list holds at most 51. It then
     * regroups all points and hides the cursor.
     */
    public void addLinePoint(LinePoint point) {
        if (mPrePoints.size() > 50) {
            mPrePoints.remove(0);
        }
        mPrePoints.add(point);
        updateLineRanges(AbTemperatureRange.fromLinePoints(mPrePoints).toArray(new AbTemperatureRange[0]));
    }


    /**
     * One coloured segment of the chart: its own paint copy, the readings it covers, their pixel
     * positions from the last draw, and the path rebuilt from them.
     */
    static class LineRange {
        Paint mmLinePaint;
        List<LinePoint> mmLineData;
        List<PointF> mmLinePoints;//线段坐标点集合，注意，这是以View坐标系定义的
        Path mmLinePath;
    }


    /**
     * Replaces all ranges and hides the cursor. Each range after the first gets the previous
     * range's last reading put in front, so consecutive paths meet at a shared point and leave no
     * gap.
     */
    public void updateLineRanges(AbTemperatureRange[] temperatureRanges) {
        mLineRanges = new LineRange[temperatureRanges.length];
        for (int i = 0; i < temperatureRanges.length; i++) {
            AbTemperatureRange temperatureRange = temperatureRanges[i];
            mLineRanges[i] = new LineRange();
            mLineRanges[i].mmLinePaint = new Paint(mLinePaint);
            mLineRanges[i].mmLinePaint.setColor(getLineRangeColor(temperatureRange.mIndex));
            mLineRanges[i].mmLineData = new LinkedList<LinePoint>(temperatureRange.mData);
            mLineRanges[i].mmLinePath = new Path();
            if (i != 0) {
                mLineRanges[i].mmLineData.add(0, temperatureRanges[i - 1].mData.get(temperatureRanges[i - 1].mData.size() - 1));
            }
        }
        onDataSetChanged();
    }

    /**
     * Maps a range index to a line colour: 3, 4 and 7 give green, yellow and red, 1, 2, 5 and 6
     * give fixed RGB values, and any other index gives white.
     */
    private int getLineRangeColor(int index) {
        int color;
        switch (index) {
            case 1:
                color = Color.rgb(194, 255, 254);
                break;
            case 2:
                color = Color.rgb(117, 245, 255);
                break;
            case 3:
                color = Color.GREEN;
                break;
            case 4:
                color = Color.YELLOW;
                break;
            case 5:
                color = Color.rgb(255, 150, 79);
                break;
            case 6:
                color = Color.rgb(255, 96, 55);
                break;
            case 7:
                color = Color.RED;
                break;
            default:
                color = Color.WHITE;
        }
        return color;
    }


    /**
     * Replaces the points; null or empty lists are ignored.
     */
    public void updatePoints(List<LinePoint> temps) {
        if (temps == null || temps.isEmpty()) return;

        // Unlike addLinePoint, this applies no 51-point cap.
        mPrePoints.clear();
        mPrePoints.addAll(temps);

        updateLineRanges(AbTemperatureRange.fromLinePoints(mPrePoints).toArray(new AbTemperatureRange[0]));
    }


    /**
     * Clears points and ranges, so the next draw shows only the tick marks and touches return
     * false.
     */
    public void clearChart() {

        mPrePoints.clear();
        mLineRanges = null;

        onDataSetChanged();
    }

    /**
     * Only the cursor x is reset. mLastLineY and mInfoBitmap keep their old values, but onDraw
     * skips them while x is -1.
     */
    private void onDataSetChanged() {
        mLastTouchX = -1;
        invalidate();
    }
}
