/*
 * Draws a row of bars side by side over two dashed horizontal guide lines and a row of x-axis
 * numbers. Each bar's width comes from an integer array, and its height and colors come from a
 * list of StateInfo entries. Callers supply data through setColumnInfo or setColumnInfoData plus
 * setMinInfo, and the two sources must line up index for index. onDraw paints the guides, then the
 * labels, then the bars, rebuilding the list of bar rectangles each time. A touch that lands on a
 * bar selects it, posts an ArmletHistoryEvent with its index, and redraws so that bar takes its
 * second color.
 */
package com.selbelia.armlet.ui.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selbelia.armlet.pages.newpage.view2.ArmletHistoryDetailActivity;
import com.selbelia.armlet.pages.newpage.view2.event.ArmletHistoryEvent;
import com.selbelia.armlet.utils.EventBusUtil;

import java.util.ArrayList;
import java.util.List;

public class BarGraphView extends View {
    private final String TAG = BarGraphView.class.getName();
    private String title;

    /**
     * Defaults: the 13 x divisions set the label spacing and the bar scale, and maxAxisValueY maps
     * bar heights to pixels.
     */
    private float maxAxisValueX = 900;
    private int axisDivideSizeX = 13;
    private float maxAxisValueY = 500;
    private int axisDivideSizeY = 7;

    private int[][] columnInfo;
    /**
     * Width of each bar in x units. Bars are laid end to end, so each left edge is the sum of the
     * widths before it.
     */
    private int[] min;

    private int width;
    private int height;

    private final int originX = 0;
    /**
     * The baseline sits 500 pixels down, matching the fixed drawing height set in onMeasure, so
     * bars grow upward from the bottom of that area.
     */
    private final int originY = 500;

    private float titleSize;
    private int titleColor;

    private Paint mPaint;

    private PathEffect effect;
    private Paint XPaint;

    /**
     * -1 means no bar is selected; otherwise this is an index into mLists and rects.
     */
    private int current_select = -1;
    private List<ArmletHistoryDetailActivity.StateInfo> mLists = new ArrayList<>();
    private List<Rect> rects = new ArrayList<>();

    public BarGraphView(Context context) {
        super(context, null);
        mPaint = new Paint();
    }

    /**
     * Creates both paints and a dash pattern of 5 pixels on and 5 off, starting 1 pixel into the
     * pattern. The one-argument constructor creates only mPaint, so with it XPaint and effect stay
     * null.
     */
    public BarGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        XPaint = new Paint();
        /**
         * Add 虚线
         */
        effect = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
    }

    /**
     * Neither axis setter redraws; new values take effect on the next onDraw.
     */
    public void setAxisX(float maxValue, int divideSize) {
        maxAxisValueX = maxValue;
        axisDivideSizeX = divideSize;
    }

    public void setAxisY(float maxValue, int divideSize) {
        maxAxisValueY = maxValue;
        axisDivideSizeY = divideSize;
    }

    /**
     * The list is kept by reference, and columnInfo is left unchanged.
     */
    public void setColumnInfoData(List<ArmletHistoryDetailActivity.StateInfo> lists) {
        mLists = lists;
    }

    public void setColumnInfo(int[][] info) {
        columnInfo = info;
        mLists = new ArrayList<>();
        // Each row needs at least two entries, and the second is passed to StateInfo twice. This
        // replaces any list set earlier through setColumnInfoData.
        for (int[] column : info) {
            mLists.add(new ArmletHistoryDetailActivity.StateInfo(column[0], column[1], column[1], null, 0));
        }
    }


    /**
     * Needs at least as many entries as mLists, because drawColumn reads min[i] for every bar.
     */
    public void setMinInfo(int[] minInfo) {
        min = minInfo;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        // Fixed for the drawing math, separate from the measured height that super.onMeasure
        // recorded.
        height = 500;

    }

    @Override
    public void onDraw(Canvas canvas) {
        // Bars are drawn last so they cover the dashed lines wherever the two overlap.
        drawAxisX(canvas, XPaint);
        drawAxisXUP(canvas, XPaint);
        drawAxisScaleMarkValueX(canvas, mPaint);
        drawColumn(canvas, mPaint);
    }

    /**
     * The paint argument is not used. Each call builds a fresh semi-transparent white, 3-pixel
     * dashed stroke instead.
     */
    private void drawAxisX(Canvas canvas, Paint axisPaint) {

        Paint mPaintx = new Paint();
        mPaintx.setStyle(Paint.Style.STROKE);
        mPaintx.setARGB(100, 255, 255, 255);
        mPaintx.setStrokeWidth(3);
        mPaintx.setAntiAlias(true);
        mPaintx.setPathEffect(effect);
        Path path = new Path();
        path.moveTo(originX + 0, originY);
        path.lineTo(originX + width, originY);
        // 绘制虚线
        canvas.drawPath(path, mPaintx);
    }


    private void drawAxisXUP(Canvas canvas, Paint axisPaint) {
        Paint mPaintx = new Paint();
        mPaintx.setARGB(100, 255, 255, 255);
        mPaintx.setStyle(Paint.Style.STROKE);
        mPaintx.setStrokeWidth(3);
        mPaintx.setAntiAlias(true);
        mPaintx.setPathEffect(effect);

        Path path = new Path();
        // With the defaults this line sits at 500 - 500 * 350 / 500 = 150, that is, 350 units
        // above the baseline.
        path.moveTo(originX + 0, originY - height * 350 / maxAxisValueY);
        path.lineTo(originX + width, originY - height * 350 / maxAxisValueY);
        // 绘制虚线
        canvas.drawPath(path, mPaintx);
    }

    private void drawAxisY(Canvas canvas, Paint paint) {
        canvas.drawLine(originX, originY, originX, originY - height, paint);
    }

    private void drawAxisScaleMarkX(Canvas canvas, Paint paint) {
        // width / axisDivideSizeX is integer division, so a width of 1080 with 13 divisions gives
        // 83, not 83.08.
        float divideX = width / axisDivideSizeX;
        for (int i = 0; i < axisDivideSizeX - 1; i++) {
            canvas.drawLine(originX + (i + 1) * divideX, originY, originX + (i + 1) * divideX, originY - 10, paint);
        }
    }

    private void drawAxisScaleMarkY(Canvas canvas, Paint paint) {
        float divideY = height / axisDivideSizeY;
        for (int i = 0; i < axisDivideSizeY - 1; i++) {
            canvas.drawLine(originX, originY - (i + 1) * divideY, originX + 10, originY - (i + 1) * divideY, paint);
        }
    }

    private void drawAxisScaleMarkValueX(Canvas canvas, Paint axisPaint) {
        Paint mPaintx = new Paint();
        mPaintx.setARGB(100, 255, 255, 255);
        mPaintx.setTextSize(30);
        mPaintx.setFakeBoldText(true);
        // With 13 divisions this draws the labels 2, 4 … 24 at i * divideX, shifted 10 pixels left
        // and 30 pixels below the baseline. The step of 2 does not change with setAxisX.
        float divideX = width / axisDivideSizeX;
        int value = 2;
        for (int i = 1; i < axisDivideSizeX; i++) {
            canvas.drawText(String.valueOf(value * i), originX + i * divideX - 10, originY + 30, mPaintx);
        }
    }

    private void drawAxisScaleMarkValueY(Canvas canvas, Paint paint) {
        float divideY = height / axisDivideSizeY;
        // Each tick value is an equal share of maxAxisValueY: 500 over 7 gives steps of about
        // 71.43.
        float value = maxAxisValueY / axisDivideSizeY;
        for (int i = 1; i < axisDivideSizeY; i++) {
            canvas.drawText(String.valueOf(i * value), originX - 80, originY - i * divideY + 10, paint);
        }
    }

    private void drawAxisArrowsX(Canvas canvas, Paint paint) {
        // The triangle's tip sits 30 pixels past the end of the axis, and its base is 20 pixels
        // tall.
        Path mPathX = new Path();
        // 绘制箭头
        mPathX.moveTo(originX + width + 30, originY);
        mPathX.lineTo(originX + width, originY - 10);
        mPathX.lineTo(originX + width, originY + 10);
        mPathX.close();

        canvas.drawPath(mPathX, paint);
    }

    private void drawAxisArrowsY(Canvas canvas, Paint paint) {
        Path mPathX = new Path();
        // 绘制箭头
        mPathX.moveTo(originX, originY - height - 30);
        mPathX.lineTo(originX - 10, originY - height);
        mPathX.lineTo(originX + 10, originY - height);
        mPathX.close();

        canvas.drawPath(mPathX, paint);
    }

    private void drawColumn(Canvas canvas, Paint paint) {
        /**
         * 在Y轴上布置柱形图
         */
        if (mLists != null) {
            // hit areas are rebuilt on every draw so indices match mLists
            rects.clear();
            // Pixels per unit of min. The integer division width / axisDivideSizeX happens first,
            // so a width of 1080 gives 83 / 144 ≈ 0.576, and 144 units of min span one division.
            float divideX = width / axisDivideSizeX / 144.0f;
            float top;
            float left_temp = 0.0f;

            for (int i = 0; i < mLists.size(); i++) {

                if (i == current_select) {
                    paint.setColor(mLists.get(i).getColor2());
                } else {
                    paint.setColor(mLists.get(i).getColor());
                }

                // A height equal to maxAxisValueY puts the top at originY - height, which is y 0
                // with the defaults.
                top = originY - mLists.get(i).getHeight() * height / maxAxisValueY;
                float right_temp;
                // Running left edge: widths {10, 20, 30} give bars spanning 0–10, 10–30 and 30–60
                // units.
                if (i == 0) {
                    left_temp = 0.0f;
                    right_temp = min[i];
                } else {
                    left_temp += min[i - 1];
                    right_temp = left_temp + min[i];
                }
                // The hit rectangle is truncated to whole pixels, while the drawn rectangle keeps
                // its float edges.
                Rect rect = new Rect((int) (originX + left_temp * divideX), (int) top, (int) (originX + right_temp * divideX), originY);
                // mPaint is the same object onDraw passes in as paint, so the color set above
                // applies here.
                canvas.drawRect(originX + left_temp * divideX, top, originX + right_temp * divideX, originY, mPaint);
                rects.add(rect);
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and move events select a bar. A drag across the bars selects each bar it
        // crosses and posts an event every time the finger is over one, even the bar already
        // selected.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            float x_down = event.getX();
            float y_down = event.getY();
            for (int i = 0; i < rects.size(); i++) {
                Rect rect = rects.get(i);
                // Rect.contains counts the left and top edges but not the right and bottom. A
                // point on a shared edge therefore matches only the bar to its right, and a touch
                // exactly on the baseline matches none.
                if (rect.contains((int) x_down, (int) y_down)) {
                    current_select = i;
                    EventBusUtil.postEvent(new ArmletHistoryEvent(current_select));
                    invalidate();
                    break;
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float x_move = event.getX();
            float y_move = event.getY();
            for (int i = 0; i < rects.size(); i++) {
                Rect rect = rects.get(i);
                if (rect.contains((int) x_move, (int) y_move)) {
                    current_select = i;
                    EventBusUtil.postEvent(new ArmletHistoryEvent(current_select));
                    invalidate();
                    break;
                }
            }
            break;
        }
        // Returning true for every event, including down, keeps the move events of the same
        // gesture coming to this view.
        return true;
    }

    private void drawTitle(Canvas canvas, Paint paint) {
        if (title != null) {
            mPaint.setColor(titleColor);
            mPaint.setTextSize(titleSize);
            mPaint.setFakeBoldText(true);
            // The title is placed 300 pixels right of the origin and 150 pixels below the
            // baseline.
            canvas.drawText(title, originX + 300, originY + 150, paint);
        }
    }
}
