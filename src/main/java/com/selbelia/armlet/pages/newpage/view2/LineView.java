/*
 * Draws a 110 px wide vertical value axis: a line at x = 100 with four ticks and labels spread
 * over the range given to setdata. Padding and scale follow the same formulas as LineView2 and
 * PlayWaveView2, so at equal height and max value a value sits at the same y in each.
 */
package com.selbelia.armlet.pages.newpage.view2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.TemperatureSplitUtil;

public class LineView extends View {

	private int minValue, maxValue;
	private int mWidth;
	private Paint mMidPaint = null;
	private Paint mTextPaint = null;
	/**
	 * Set to 100 in initData; ticks run from here to x = 110, the fixed width.
	 */
	private float mBaseX;
	private int mPaddingTop = 20;
	private int mPaddingBottom = 40;
	private int gridYnum = 4;
	private DisplayMetrics dm = getResources().getDisplayMetrics();

	private Context context;

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initData();
	}

	public LineView(Context context) {
		super(context, null);
		this.context = context;
		initData();
	}


	private void initMidPaint() {
		mMidPaint = new Paint();
		mMidPaint.setColor(Color.parseColor("#303041"));
		mMidPaint.setStrokeWidth(dm.density * 0.7f);
		mMidPaint.setStyle(Paint.Style.STROKE);
	}

	private void initTextPaint() {
		mTextPaint = new Paint();
		mTextPaint.setColor(Color.parseColor("#303041"));
		mTextPaint.setTextSize(12 * dm.density);
		mTextPaint.setAntiAlias(true);
	}

	/**
	 * Takes min before max, unlike LineView2.setdata; it only stores the values and triggers no
	 * redraw.
	 */
	public void setdata(int min, int max) {
		this.minValue = min;
		this.maxValue = max;
	}

	private void initData() {
		initMidPaint();
		initTextPaint();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mWidth = wm.getDefaultDisplay().getWidth();
		mBaseX = 100;
	}

	/**
	 * Raised to at least 4; drawMidLine2 draws four labels regardless, and gridYnum only sets the
	 * row height.
	 */
	public void setGridYnum(int ynum) {
		gridYnum = ynum;
		if (gridYnum < 4) {
			gridYnum = 4;
		}
	}

	private void drawMidLine(Canvas canvas) {
		int measuredHeight = View.MeasureSpec.getSize(getHeight());
		float rowHeight = (measuredHeight - mPaddingTop - mPaddingBottom) / (gridYnum);
		Path path = new Path();
		path.moveTo(mBaseX, mPaddingTop);
		path.lineTo(mBaseX, mPaddingTop+gridYnum*rowHeight);
		canvas.drawPath(path, mMidPaint);
		// 文本
		for (int i = 0; i < gridYnum; i++) {
			Path path2 = new Path();
			path2.moveTo(100, mPaddingTop + (i+0.5f)*rowHeight);
			path2.lineTo(110, mPaddingTop + (i+0.5f)*rowHeight);
			canvas.drawPath(path2, mMidPaint);
			String number = "";
			number = minValue+3-i + ".0";
			canvas.drawText(number,
					(100 - getTextWidth(mTextPaint, number) - 10),
					mPaddingTop + (i+0.5f)*rowHeight
							+ getTextHeght(mTextPaint, number) / 2, mTextPaint);
		}
	}
	
	private void drawMidLine2(Canvas canvas) {
		int measuredHeight = View.MeasureSpec.getSize(getHeight());
		// (height - 60) / gridYnum is integer division before the float store, so height 461 with
		// 4 rows gives 100, not 100.25.
		float rowHeight = (measuredHeight - mPaddingTop - mPaddingBottom) / (gridYnum);
		float data_y_len = rowHeight/10.0f;
		// Four labels stepping down from maxValue - 5 by the truncated step (maxValue - minValue -
		// 10) / 3: max 400 and min 300 give 395, 365, 335, 305.
		int[] aaa = {maxValue-5,maxValue-5-(maxValue-5-(minValue+5))/3,maxValue-5-(maxValue-5-(minValue+5))/3-(maxValue-5-(minValue+5))/3,maxValue-5-(maxValue-5-(minValue+5))/3-(maxValue-5-(minValue+5))/3-(maxValue-5-(minValue+5))/3};
		Path path = new Path();
		path.moveTo(mBaseX, mPaddingTop);
		path.lineTo(mBaseX, mPaddingTop+gridYnum*rowHeight);
		canvas.drawPath(path, mMidPaint);
		// 文本
		for (int i = 0; i < 4; i++) {
			Path path2 = new Path();
			// One value unit is a tenth of a row: with rowHeight 100 and max 400, label 395 sits
			// 50 px below the top padding, at y = 70.
			path2.moveTo(100, mPaddingTop + (maxValue-aaa[i])*data_y_len);
			path2.lineTo(110, mPaddingTop + (maxValue-aaa[i])*data_y_len);
			canvas.drawPath(path2, mMidPaint);
			String number = "";
			// 395 is passed as 39.5; s[1] must be non-empty because its first character becomes
			// the single decimal digit.
			String s[] = TemperatureSplitUtil.splitTemperatureInto2Str(ConfigUtil.getCurrentTemperature(aaa[i]/10.0f));
			number = s[0] + "."
					+ s[1].substring(0, 1);
			// Ends the label 10 px left of the axis and lowers its baseline by half the text
			// height so it centres on the tick.
			canvas.drawText(number,
					(100 - getTextWidth(mTextPaint, number) - 10),
					mPaddingTop + (maxValue-aaa[i])*data_y_len
							+ getTextHeght(mTextPaint, number) / 2, mTextPaint);
		}
	}

	int getTextWidth(Paint paint, String str) {
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		int width = rect.right - rect.left;
		return width;
	}

	int getTextHeght(Paint paint, String str) {
		Rect rect = new Rect();  
		paint.getTextBounds(str, 0, str.length(), rect);  
		int height = rect.bottom - rect.top;  
		return height;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawMidLine2(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec.getSize(110) returns 110, so the width stays 110 px whatever the parent
		// offers, ending where the tick marks end.
		setMeasuredDimension(View.MeasureSpec.getSize(110),
				View.MeasureSpec.getSize(heightMeasureSpec));
	}
}
