/*
 * Draws a chart's bottom baseline and, when the shared int "AlarmOn" is 1, a dashed alarm line
 * with its label at the right edge. drawGrid sets data_Y_len from the current height on each draw
 * and the alarm methods read it, so it must run first in onDraw. The alarm level comes from the
 * shared int "AlarmData", or from ConfigUtil.getWarningValue() when that is -1, and is drawn only
 * inside MinValue..MaxValue.
 */
package com.selbelia.armlet.pages.newpage.view2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.selbelia.armlet.pages.newpage.Utils;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.TemperatureSplitUtil;

public class LineView2 extends View {
	private int MinValue, MaxValue;

	private Paint mGridPaint = null;
	private int mPaddingTop = 20;
	private int mPaddingBottom = 40;// 留给 刻度值
	private int gridYnum = 4;

	private DisplayMetrics dm = getResources().getDisplayMetrics();
	private int mWidth;
	/**
	 * Pixels per value unit; 0 until the first drawGrid.
	 */
	private float data_Y_len;

	private Context context;

	public LineView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initData();
	}

	/**
	 * Takes max before min, the reverse of LineView.setdata.
	 */
	public LineView2(Context context, int maxValue, int minValue) {
		super(context, null);
		this.context = context;
		this.MinValue = minValue;
		this.MaxValue = maxValue;
		initData();
	}

	public void setdata(int maxValue, int minValue) {
		this.MinValue = minValue;
		this.MaxValue = maxValue;
	}

	private void initData() {
		initGridPaint();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mWidth = wm.getDefaultDisplay().getWidth();
	}

	private void initGridPaint() {
		mGridPaint = new Paint();
		mGridPaint.setColor(Color.parseColor("#303041"));
		mGridPaint.setStrokeWidth(dm.density * 0.7f);
		mGridPaint.setStyle(Paint.Style.STROKE);
	}

	private void drawAlarmLine(Canvas canvas) {
		int temp = Utils.getSharedInt(context, "AlarmData");
		// A stored -1 selects the fallback, the warning value times 100 truncated to int.
		if (temp == -1) {
			temp = (int) (ConfigUtil.getWarningValue() * 100);
		}
		// Divides onto the MinValue/MaxValue scale: a warning value of 37.5 gives 3750, then 375.
		temp = temp / 10;
		// & evaluates both sides; a level outside MinValue..MaxValue, inclusive, draws nothing.
		if (temp >= MinValue & temp <= MaxValue) {
			PathEffect effect = new DashPathEffect(
					new float[] { 5, 5, 5, 5 }, 1);
			Paint mPointPaint = new Paint();
			mPointPaint.setColor(Color.parseColor("#ff6262"));
			mPointPaint.setStrokeWidth(dm.density * 0.7f);
			mPointPaint.setStyle(Paint.Style.STROKE);
			mPointPaint.setPathEffect(effect);
			// With MaxValue 400, level 375 and data_Y_len 10, currentY = 20 + 25 * 10 = 270, the
			// same y PlayWaveView2 gives a sample of 375.
			float currentY = mPaddingTop + ((MaxValue - temp) * data_Y_len);
			Path path1 = new Path();
			path1.moveTo(0, currentY);
			path1.lineTo(View.MeasureSpec.getSize(getWidth()), currentY);
			canvas.drawPath(path1, mPointPaint);
		}
	}

	private void drawAlarmNumber(Canvas canvas) {
		// Repeats drawAlarmLine's lookup and range check, so the label and the line share one
		// level.
		int temp = Utils.getSharedInt(context, "AlarmData");
		if (temp == -1) {
			temp = (int) (ConfigUtil.getWarningValue() * 100);
		}
		temp = temp / 10;
		if (temp >= MinValue & temp <= MaxValue) {
			// 375 / 10.0f passes 37.5; s[1] must be non-empty since its first character is kept.
			String s[] = TemperatureSplitUtil
					.splitTemperatureInto2Str(ConfigUtil
							.getCurrentTemperature(temp / 10.0f));
			// A null result skips the label while the line is still drawn.
			if (s != null) {
				String temp1 = s[0] + "." + s[1].substring(0, 1);
				Paint textPaint = new Paint();
				textPaint.setColor(Color.parseColor("#ff6262"));
				textPaint.setTextSize(12 * dm.density);
				textPaint.setAntiAlias(true);
				float currentY = mPaddingTop + ((MaxValue - temp) * data_Y_len);
				// Right-aligned to the view's right edge, with the baseline half a text height
				// above the line so the text sits over it.
				canvas.drawText(temp1, View.MeasureSpec.getSize(getWidth())
						- getTextWidth(textPaint, temp1), currentY
						- getTextHeight(textPaint, temp1) / 2, textPaint);
			}
		}
	}

	int getTextWidth(Paint paint, String str) {
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		int width = rect.right - rect.left;
		return width;
	}

	int getTextHeight(Paint paint, String str) {
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		int height = rect.bottom - rect.top;
		return height;
	}

	private void drawGrid(Canvas canvas) {
		int measuredHeight = View.MeasureSpec.getSize(getHeight());
		float rowHeight = (measuredHeight - mPaddingTop - mPaddingBottom)
				/ (gridYnum);
		data_Y_len = rowHeight / 10.0f;
		// Only the last pass draws, giving one line at y = 20 + gridYnum * rowHeight.
		for (int i = 0; i <= gridYnum; i++) {
			if (i == gridYnum) {
				Path path = new Path();
				path.moveTo(0, mPaddingTop + i * rowHeight);
				path.lineTo(View.MeasureSpec.getSize(getWidth()), mPaddingTop
						+ i * rowHeight);
				canvas.drawPath(path, mGridPaint);
			}
		}

	}

	/**
	 * No lower bound, unlike LineView; 0 makes the integer division in drawGrid throw
	 * ArithmeticException.
	 */
	public void setGridYnum(int ynum) {
		gridYnum = ynum;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawGrid(canvas);
		if (Utils.getSharedInt(context, "AlarmOn") == 1) {
			drawAlarmLine(canvas);
			drawAlarmNumber(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
				View.MeasureSpec.getSize(heightMeasureSpec));
	}
}
