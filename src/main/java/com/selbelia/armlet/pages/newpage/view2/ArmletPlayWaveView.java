/*
 * Draws a temperature curve across the full screen width, with labelled reference lines and a
 * dashed alarm line. setData stores the samples and the value at the top of the scale, and spaces
 * the samples evenly across the display width. onDraw then draws the reference lines for 35 to 40,
 * the alarm line, and a polyline of clamped samples. Every vertical position is paddingTop +
 * (MaxValue - value) * unitHeight, where unitHeight is the integer (height - 40) / 100. pointFList
 * is shared between drawing and getcurrentY. setmShow swaps the whole chart for a flat fill.
 */
package com.selbelia.armlet.pages.newpage.view2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.selbelia.armlet.pages.newpage.Utils;
import com.selbelia.armlet.pages.newpage.WaveData;
import com.selbelia.armlet.utils.ConfigUtil;

import java.util.ArrayList;

public class ArmletPlayWaveView extends View {

	/**
	 * Every vertical mapping divides the padded height by this count, so the drawable band spans
	 * 100 units; since value 400 gets the label for 40, one unit is a tenth of a degree.
	 */
	private int gridYnum = 100;// y边最多能显示100划分间距
	private int gridXnum = 4;// x边最多能显示4划分间距
	private int gridData = 5;
	private float X_len;// x轴格间距
	/**
	 * Horizontal gap between neighbouring samples, set in setData so the first sample sits at x=0
	 * and the last at the screen width.
	 */
	private float data_len;// 点间距

	private float data_Y_len;// y轴精度
	/**
	 * Value mapped to the top padding line; each unit below it moves a point down by one unit
	 * height.
	 */
	private int MaxValue;
	private int MinValue;

	/**
	 * Field initializers run after the View constructor, so getResources() is usable here; density
	 * scales the stroke and text sizes below.
	 */
	private DisplayMetrics dm = getResources().getDisplayMetrics();// 屏幕分辨率
	private int mPaddingTop = 20;// 表格上下Padding
	private int mPaddingBottom = 20;

	private Paint mGridPaint = null;
	private Paint mPointPaint = null;
	private Paint mRectPaint = null;
	private Paint mRectPaint2 = null;
	private Paint mRectPaint3 = null;
	private Paint mRectPaint4 = null;
	private Paint mTextPaint = null;
	private Paint mTextPaint2 = null;
	private Paint mGridPaint2 = null;
	private Paint mGridPaint3 = null;
	/**
	 * Samples to plot; null until setData, and both onMeasure and getWaveWidth change behaviour
	 * once it is set.
	 */
	protected WaveData mFrequenceArray = null;
	/**
	 * Screen points rebuilt by drawFrequency on each draw; getcurrentY reads them, so they hold
	 * data only after a draw with samples.
	 */
	ArrayList<PointF> pointFList = new ArrayList<PointF>();
	private Context context;
	private float mBaseX;// 第一个点的横坐标
	private int mWidth;
	private float mUnitWidth;
	private PathEffect effect;// 虚线效果
	private WaveData timeData = null;
	private boolean isconnect = false;
	private final static int second = 3;
	private boolean mShow = true;
	private final static int base_value = 25;
	private CallBack callBack;

	public float getData_len() {
		return data_len;
	}

	public interface CallBack {
		void success();
	}

	private void initGridPaint() {
		mGridPaint = new Paint();
		mGridPaint.setColor(Color.parseColor("#303041"));
		mGridPaint.setStrokeWidth(dm.density * 0.7f);
		mGridPaint.setStyle(Paint.Style.STROKE);

		mGridPaint2 = new Paint();
		mGridPaint2.setColor(Color.parseColor("#ffffff"));
		mGridPaint2.setStrokeWidth(dm.density * 1);
		mGridPaint2.setStyle(Paint.Style.FILL);

		mGridPaint3 = new Paint();
		mGridPaint3.setColor(Color.parseColor("#00ffff"));
		mGridPaint3.setStrokeWidth(dm.density * 1);
		mGridPaint3.setStyle(Paint.Style.FILL);

	}

	private void initPointPaint() {
		mPointPaint = new Paint();
		mPointPaint.setColor(Color.parseColor("#62d978"));
		mPointPaint.setStrokeWidth(dm.density * 1.5f);
		mPointPaint.setStyle(Paint.Style.STROKE);
		mPointPaint.setAntiAlias(true);// 抗锯齿
	}

	private void initRectPaint() {
		mRectPaint = new Paint();
		mRectPaint.setColor(Color.parseColor("#dbebd4"));
		mRectPaint.setStyle(Paint.Style.FILL);
		mRectPaint.setAntiAlias(true);// 抗锯齿
	}

	private void initRectPaint2() {
		mRectPaint2 = new Paint();
		mRectPaint2.setColor(Color.parseColor("#39394b"));
		mRectPaint2.setStyle(Paint.Style.FILL);
		mRectPaint2.setAntiAlias(true);// 抗锯齿

		mRectPaint3 = new Paint();
		mRectPaint3.setColor(Color.parseColor("#f6f6f6"));
		mRectPaint3.setStyle(Paint.Style.FILL);
		mRectPaint3.setAntiAlias(true);// 抗锯齿

		mRectPaint4 = new Paint();
		mRectPaint4.setColor(Color.parseColor("#e5466e"));
		mRectPaint4.setStyle(Paint.Style.FILL);
		mRectPaint4.setAntiAlias(true);// 抗锯齿

	}

	private void initTextPaint() {
		mTextPaint = new Paint();
		mTextPaint.setColor(Color.parseColor("#5f5f71"));
		mTextPaint.setTextSize(dm.density * 14);
		mTextPaint.setAntiAlias(true);// 抗锯齿

		mTextPaint2 = new Paint();
		mTextPaint2.setColor(Color.parseColor("#303041"));
		mTextPaint2.setTextSize(dm.density * 14);
		mTextPaint2.setAntiAlias(true);// 抗锯齿

	}

	private void initData() {
		initGridPaint();
		initPointPaint();
		initRectPaint();
		initTextPaint();
		initRectPaint2();
		// Dashes of 10 on and 5 off with phase 1, later applied to the alarm line.
		effect = new DashPathEffect(new float[] { 10, 5, 10, 5 }, 1);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Width comes from the whole default display, not from this view's layout, so setData
		// spacing and onMeasure both make the chart exactly screen-wide.
		mWidth = wm.getDefaultDisplay().getWidth();
		X_len = mWidth / gridXnum;
		mBaseX = 0;
		int mHeight = View.MeasureSpec.getSize(this.getHeight());
		int waveMaxHeight = (mHeight - mPaddingTop - mPaddingBottom);
		float mUnitHeight = waveMaxHeight / gridYnum;
	}

	/**
	 * Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 = 28
	 * px.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private void drawAxisX(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#cbe2ec"));
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true);

		Paint paintText = new Paint();
		paintText.setColor(Color.parseColor("#95cdec"));
		paintText.setTextSize(30);
		paintText.setFakeBoldText(true);

		int mHeight = View.MeasureSpec.getSize(this.getHeight());
		int waveMaxHeight = (mHeight - mPaddingTop - mPaddingBottom);
		// MeasureSpec.getSize masks off the mode bits, which leaves an ordinary pixel height
		// unchanged; the division is integer before the float assignment, so 540 px gives
		// (540-40)/100 = 5 but 539 px gives 4.
		float mUnitHeight = waveMaxHeight / gridYnum;

		// All six reference segments go into this one path and are stroked together at the end;
		// with MaxValue 420 and unit 5, the 400 line lands at 20 + 20*5 = 120.
		Path linex1 = new Path();
		// Temperature
		float Y = mPaddingTop + (MaxValue - 400) * mUnitHeight;
		linex1.moveTo(0, Y);
		linex1.lineTo(mWidth, Y);
		// 直线名称
		canvas.drawText(
				ConfigUtil.getCurrentTemperature(40f) + ConfigUtil
						.getCurrentTemperatureUnitString(), 20, Y - getTextHeight(paint, "000000"), paintText);

		float Y1 = mPaddingTop + (MaxValue - 390) * mUnitHeight;
		linex1.moveTo(0, Y1);
		linex1.lineTo(mWidth, Y1);
		// 直线名称
		canvas.drawText(
				ConfigUtil.getCurrentTemperature(39f) + ConfigUtil
						.getCurrentTemperatureUnitString(), 20,Y1 - getTextHeight(paint, "000000"), paintText);

		float Y2 = mPaddingTop + (MaxValue - 380) * mUnitHeight;
		linex1.moveTo(0, Y2);
		linex1.lineTo(mWidth, Y2);
		// Each label sits at x=20, lifted above its line by the bounds height of "000000" measured
		// with the line paint, and shows the degree value converted by ConfigUtil into the current
		// unit.
		canvas.drawText(
				ConfigUtil.getCurrentTemperature(38f) + ConfigUtil
						.getCurrentTemperatureUnitString(), 20, Y2 - getTextHeight(paint, "000000"), paintText);
		float Y3 = mPaddingTop + (MaxValue - 370) * mUnitHeight;
		linex1.moveTo(0, Y3);
		linex1.lineTo(mWidth, Y3);
		canvas.drawText(
				ConfigUtil.getCurrentTemperature(37f) + ConfigUtil
						.getCurrentTemperatureUnitString(), 20, Y3 - getTextHeight(paint, "000000"), paintText);
		float Y4 = mPaddingTop + (MaxValue - 360) * mUnitHeight;
		linex1.moveTo(0, Y4);
		linex1.lineTo(mWidth, Y4);
		canvas.drawText(
				ConfigUtil.getCurrentTemperature(36f) + ConfigUtil
						.getCurrentTemperatureUnitString(), 20, Y4 - getTextHeight(paint, "000000"), paintText);
		float Y5 = mPaddingTop + (MaxValue - 350) * mUnitHeight;
		linex1.moveTo(0, Y5);
		linex1.lineTo(mWidth, Y5);
		canvas.drawText(
				ConfigUtil.getCurrentTemperature(35f) + ConfigUtil
						.getCurrentTemperatureUnitString(), 20,Y5 - getTextHeight(paint, "000000"), paintText);
		Path linex2 = new Path();
		Paint paintx2 = new Paint();
		paintx2.setStyle(Paint.Style.STROKE);
		paintx2.setColor(Color.parseColor("#ff6262"));
		paintx2.setStrokeWidth(3);
		paintx2.setAntiAlias(true);

		// The stored alarm is in hundredths of a degree and -1 means nothing was saved, so the
		// configured warning value is scaled by 100 to match.
		int AlarmData = Utils.getSharedInt(context, "AlarmData");
		if (AlarmData == -1) {
			AlarmData = (int) (ConfigUtil.getWarningValue() * 100);
		}
		// Integer division turns hundredths into the chart's tenths and drops the last digit: 3756
		// becomes 375, so the dashed line sits at 37.5.
		float Y6 = mPaddingTop + (float) (MaxValue - AlarmData / 10)
				* mUnitHeight;
		linex2.moveTo(0, Y6);
		linex2.lineTo(mWidth, Y6);

		// 设置启为虚线
		paintx2.setPathEffect(effect);

		// Both paths are drawn after every label, so the lines paint over any text they cross.
		canvas.drawPath(linex1, paint);
		canvas.drawPath(linex2, paintx2);
	}

	int getTextWidth(Paint paint, String str) {
		int j = 0;
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);

		j = rect.right - rect.left;

		return j * 2;
	}

	/**
	 * Uses the tight glyph bounds from getTextBounds rather than font metrics, so the result
	 * depends on the exact characters passed.
	 */
	int getTextHeight(Paint paint, String str) {
		int i = 0;
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);

		i = rect.bottom - rect.top;

		return i;
	}

	private void drawGrid(Canvas canvas) {
		int waveMaxHeight = View.MeasureSpec.getSize(this.getHeight())
				- mPaddingTop - mPaddingBottom;
		float mUnitHeight = (float) (waveMaxHeight / gridYnum);
		data_Y_len = mUnitHeight / 10;
		// 横线
		for (int i = 0; i <= gridYnum; i++) {
			if (i == (gridYnum / 4)) {
				Path linex = new Path();
				linex.moveTo(0, mPaddingTop + i * mUnitHeight);
				linex.lineTo(mWidth + getWaveWidth(), mPaddingTop + i * mUnitHeight);
				mGridPaint.setPathEffect(effect);
				canvas.drawPath(linex, mGridPaint);
			}
		}
	}

	private void drawRect(Canvas canvas) {
		int waveMaxHeight = View.MeasureSpec.getSize(this.getHeight())
				- mPaddingTop - mPaddingBottom;
		float mUnitHeight = (float) (waveMaxHeight / gridYnum);
		float xend = mWidth;

		float top = mPaddingTop + 5 * mUnitHeight;
		float bottom = mPaddingTop + 9 * mUnitHeight;
		canvas.drawRect(0, top, xend + getWaveWidth(), bottom, mRectPaint);
	}

	private void drawRect2(Canvas canvas) {
		float waveMaxHeight = View.MeasureSpec.getSize(this.getHeight())
				- base_value * dm.density;

		int xend = mWidth;
		canvas.drawRect(0, 0, View.MeasureSpec.getSize(xend + Math.round(getWaveWidth())),
				waveMaxHeight, mRectPaint2);
	}

	private void drawRect3(Canvas canvas) {
		float waveHeight = View.MeasureSpec.getSize(this.getHeight());

		int xend = mWidth;
		canvas.drawRect(0, waveHeight - 50, View.MeasureSpec.getSize(xend
				+ Math.round(getWaveWidth())), waveHeight, mRectPaint3);
	}

	private void drawText(Canvas canvas) {
		int i = 0;
		for (float m = mBaseX; m <= mWidth + getWaveWidth()
				; m = m + X_len * 2) {
			canvas.drawText(i + "'", m, View.MeasureSpec.getSize(this.getHeight()) - 10, mTextPaint);
			i++;
		}
	}

	/**
	 * Takes effect on the next onDraw; this setter does not invalidate the view.
	 */
	public void setmShow(boolean mShow) {
		this.mShow = mShow;
	}

	private void drawFrequency(Canvas canvas) {
		// Returning here skips the clear below, so pointFList keeps the points from the last draw
		// that had samples.
		if (mFrequenceArray == null || mFrequenceArray.dataSize() == 0) {
			return;
		}
		int waveMaxHeight = View.MeasureSpec.getSize(this.getHeight())
				- mPaddingTop - mPaddingBottom;
		float mUnitHeight = (float) (waveMaxHeight / gridYnum);
		pointFList.clear();
		Path linex = new Path();
		for (int i = 0; i < mFrequenceArray.dataSize(); i++) {
			PointF pointF = new PointF();
			pointF.x = mBaseX + data_len * i;
			// Only y is clamped, to the 320..420 band: 300 plots on the 320 line and 450 on the
			// 420 line, while x still advances by data_len.
			if (mFrequenceArray.getCurrentData(i) < 320) {
				pointF.y = mPaddingTop + (MaxValue - 320) * mUnitHeight;
			} else {
				if (mFrequenceArray.getCurrentData(i) > 420) {
					pointF.y = mPaddingTop + (MaxValue - 420) * mUnitHeight;
				} else {
					pointF.y = mPaddingTop + (MaxValue - mFrequenceArray.getCurrentData(i)) * mUnitHeight;
				}
			}
			pointFList.add(pointF);
		}

		// A line needs two points, so a single sample draws no segment.
		if (pointFList.size() >= 2) {
			for (int i = 0; i < pointFList.size() - 1; i++) {
				float point_1_X = pointFList.get(i).x;
				float point_2_X = pointFList.get(i + 1).x;
				float point_1_Y = pointFList.get(i).y;
				float point_2_Y = pointFList.get(i + 1).y;
				canvas.drawLine(point_1_X, point_1_Y, point_2_X, point_2_Y, mPointPaint);
			}
		}

		for (int i = 0; i < pointFList.size(); i++) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);// 设置画笔的抗锯齿
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(5);
			paint.setColor(Color.parseColor("#85dba8"));
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// isHardwareAccelerated exists from API 11; once a hardware canvas is seen the view moves
		// to a software layer, later draws get a software canvas, and this branch stops firing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 关闭硬件加速，使用软件层绘制
			if (canvas.isHardwareAccelerated()) {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}
		// Hidden mode paints a flat rectangle over the screen width in place of the lines and the
		// curve.
		if (mShow == true) {
			drawAxisX(canvas);
			drawFrequency(canvas);
		} else {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#dfeff4"));
			paint.setStrokeWidth(3);
			paint.setAntiAlias(true);
			canvas.drawRect(0, 0, mWidth, View.MeasureSpec.getSize(this.getHeight()), paint);
		}
		// 设置背景色
		this.setBackgroundColor(Color.parseColor("#e3f3f8"));

	}

	public ArmletPlayWaveView(Context context) {
		super(context, null);
		this.context = context;
		initData();
	}

	public ArmletPlayWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initData();
	}

	/**
	 * With data set, the width is the screen width in mWidth whatever the parent offers; otherwise
	 * it is the spec size. The height is always the spec size regardless of mode, so wrap_content
	 * takes the full available height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mFrequenceArray != null) {
			setMeasuredDimension(View.MeasureSpec.getSize(mWidth), View.MeasureSpec
					.getSize(heightMeasureSpec));
		} else {
			setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
					View.MeasureSpec.getSize
							(heightMeasureSpec));
		}
	}

	/**
	 * After setData this is data_len * (n - 1), which comes back to mWidth; with no data it is 0.
	 */
	public float getWaveWidth() {
		float waveWidth = 0;
		if (mFrequenceArray != null && mFrequenceArray.dataSize() != 0) {
			waveWidth = data_len * (mFrequenceArray.dataSize() - 1);
		}
		return waveWidth;
	}

	/**
	 * Needs a non-null series, and the spacing is mWidth / (n - 1): 1080 px with 361 samples gives
	 * 3 px, while a single sample makes the float divisor zero and the spacing infinite. Nothing
	 * here invalidates or requests layout, so the caller must trigger the redraw.
	 */
	public void setData(WaveData timeData, int MaxValue, int MinValue,
	                    CallBack callBack) {
		mFrequenceArray = timeData;
		data_len = (float) mWidth / (mFrequenceArray.dataSize() - 1);
		this.MaxValue = MaxValue;
		this.MinValue = MinValue;
		this.callBack = callBack;
	}

	/**
	 * Indexes the points from the last drawn frame, so i must be below the number of samples drawn
	 * then.
	 */
	public float getcurrentY(int i) {
		return pointFList.get(i).y;
	}

	/**
	 * Subtracts mPaddingBottom twice, which matches the padded height used elsewhere because both
	 * paddings are 20; the integer division gives the same unit height, e.g. 540 px yields 5.
	 */
	public int getBaseY() {
		return Math.abs((View.MeasureSpec.getSize(this.getHeight()) - mPaddingBottom - mPaddingBottom) / gridYnum);
	}
}
