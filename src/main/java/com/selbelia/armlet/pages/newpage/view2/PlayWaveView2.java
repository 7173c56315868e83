/*
 * Plots a sample series as a line with dots above a baseline, with minute labels below it.
 * Horizontal geometry is fixed at construction from the screen width: samples start at x = mWidth
 * and sit data_len apart, so once setData supplies data the measured width grows with the sample
 * count. The vertical scale is recomputed in drawGrid on each draw, which sets data_Y_len before
 * drawFrequency uses it. After every draw the callback fires, and pointFList then holds the points
 * that getcurrentY reads.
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
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.selbelia.armlet.pages.newpage.WaveData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 折线图的背景figure
 * 
 * 
 */
public class PlayWaveView2 extends View {

	private int gridYnum = 4;
	/**
	 * mWidth is split into this many columns of X_len px.
	 */
	private int gridXnum = 4;

	/**
	 * Samples per column, so data_len = X_len / 5.
	 */
	private int gridData = 5;

	private DisplayMetrics dm = getResources().getDisplayMetrics();
	private int mWidth;
	private float mUnitWidth;
	/**
	 * Equals mWidth: the x of the first sample and of the first time label.
	 */
	private float mBaseX;
	private int mPaddingTop = 20;
	private int mPaddingBottom = 40;
	private int marginLeftRight = 30;// 左右两端留的空间

	private Paint mGridPaint = null;// 网格画笔
	private Paint mPointPaint = null;// 波形画笔
	private Paint mRectPaint = null;
	private Paint mRectPaint2 = null;
	private Paint mRectPaint3 = null;// 白色
	private Paint mRectPaint4 = null;
	private Paint mTextPaint = null;
	private Paint mGridPaint2 = null;
	private Paint mGridPaint3 = null;
	protected WaveData mFrequenceArray = null;// 波形数据

	private float X_len;

	private float data_len;

	private float data_Y_len;

	private int MaxValue, MinValue;

	private CallBack callBack;

	/**
	 * Epoch milliseconds for the first sample; no labels are drawn unless it is above 0.
	 */
	private long starttime;

	private Context context;

	private PathEffect effect;

	ArrayList<PointF> pointFList = new ArrayList<PointF>();

	private boolean isconnect = false;

	public PlayWaveView2(Context context) {
		super(context, null);
		this.context = context;
		initData();
	}

	public PlayWaveView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initData();
	}

	public float getData_len() {
		return data_len;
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
		mPointPaint.setColor(Color.parseColor("#beefd2"));
		mPointPaint.setStrokeWidth(dm.density * 1.5f);
		mPointPaint.setStyle(Paint.Style.STROKE);
		mPointPaint.setAntiAlias(true);
	}

	private void initRectPaint() {
		mRectPaint = new Paint();
		mRectPaint.setColor(Color.parseColor("#dbebd4"));
		mRectPaint.setStyle(Paint.Style.FILL);
		mRectPaint.setAntiAlias(true);
	}

	private void initRectPaint2() {
		mRectPaint2 = new Paint();
		mRectPaint2.setColor(Color.parseColor("#39394b"));
		mRectPaint2.setStyle(Paint.Style.FILL);
		mRectPaint2.setAntiAlias(true);

		mRectPaint3 = new Paint();
		mRectPaint3.setColor(Color.parseColor("#ffffff"));
		mRectPaint3.setStyle(Paint.Style.FILL);
		mRectPaint3.setAntiAlias(true);

		mRectPaint4 = new Paint();
		mRectPaint4.setColor(Color.parseColor("#e5466e"));
		mRectPaint4.setStyle(Paint.Style.FILL);
		mRectPaint4.setAntiAlias(true);

	}

	private void initTextPaint() {
		mTextPaint = new Paint();
		mTextPaint.setColor(Color.parseColor("#303041"));
		mTextPaint.setTextSize(12 * dm.density);
		mTextPaint.setAntiAlias(true);
	}

	private void initData() {
		initGridPaint();
		initPointPaint();
		initRectPaint();
		initTextPaint();
		initRectPaint2();

		effect = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// A 1080 px screen at density 3 gives 1080 - 110 - 30 = 940; 110 matches LineView's fixed
		// width.
		mWidth = wm.getDefaultDisplay().getWidth() - 110 - dip2px(10);

		// Integer division before the float store: 940 / 4 = 235, and 943 / 4 is also 235.
		X_len = mWidth / gridXnum;

		// x轴数值
		mBaseX = mWidth;

		// 235 / 5 gives 47 px between samples.
		data_len = X_len / gridData;

		// y轴数值
		int measuredHeight = View.MeasureSpec.getSize(getHeight());
		float rowHeight = (measuredHeight - mPaddingTop - mPaddingBottom)
				/ (gridYnum);
		// Before layout getHeight() is 0, so this is |(0 - 60) / 4| / 10 = 1.5; drawGrid replaces
		// it on the first draw.
		data_Y_len = Math.abs(rowHeight / 10.0f);
	}

	public int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating, so 10 dp at density 2.75 gives 28, not 27.
		return (int) (dpValue * scale + 0.5f);
	}

	private void drawGrid(Canvas canvas) {
		

		int measuredHeight = View.MeasureSpec.getSize(getHeight());
		float rowHeight = (measuredHeight - mPaddingTop - mPaddingBottom)
				/ (gridYnum);

		data_Y_len = rowHeight / 10.0f;

		// Only the last pass draws: the baseline, from x = 0 to the last sample's x.
		for (int i = 0; i <= gridYnum; i++) {
			if (i == gridYnum) {
				Path path = new Path();
				path.moveTo(0, mPaddingTop + i * rowHeight);
				path.lineTo(mWidth + getWaveWidth(), mPaddingTop + i * rowHeight);
				canvas.drawPath(path, mGridPaint);
			}
		}

	}

	private void drawRect(Canvas canvas) {
		int measuredHeight = View.MeasureSpec.getSize(getHeight());
		float rowHeight = (measuredHeight - mPaddingTop - mPaddingBottom)
				/ (gridYnum);

		float starty = 5 * rowHeight + mPaddingTop;
		float stopy = 9 * rowHeight + mPaddingTop;

		float width = mWidth;

		canvas.drawRect(0, starty, width + getWaveWidth(), stopy, mRectPaint);

	}

	private void drawRect2(Canvas canvas) {
		float width2 = View.MeasureSpec.getSize(mWidth + Math.round(getWaveWidth()));
		float height2 = View.MeasureSpec.getSize(getHeight()) - 25* dm.density;

		canvas.drawRect(0, 0, width2, height2, mRectPaint2);

	}

	private void drawRect3(Canvas canvas) {
		int measuredHeight = View.MeasureSpec.getSize(getHeight());
		float rowHeight = (measuredHeight - mPaddingTop - mPaddingBottom)
				/ (gridYnum);
		
		// Fills from the baseline down to the view bottom, across the measured width.
		float locationY = mPaddingTop + gridYnum * rowHeight;
		float width2 = View.MeasureSpec.getSize(mWidth + Math.round(getWaveWidth()));
		float height2 = View.MeasureSpec.getSize(getHeight() );
		
		canvas.drawRect(0, locationY, width2, height2, mRectPaint3);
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

	private void drawText(Canvas canvas) {
		// With starttime at 0 or below, no labels or ticks are drawn.
		if (starttime > 0) {
			int measuredHeight = View.MeasureSpec.getSize(getHeight());
			float rowHeight = (measuredHeight - mPaddingTop - mPaddingBottom)
					/ (gridYnum);
			// Both formats use the default time zone and locale.
			SimpleDateFormat sdformat = new SimpleDateFormat("HH:mm");
			SimpleDateFormat sdformat2 = new SimpleDateFormat("HH:mm:ss");
			// The first label shows starttime cut to the minute, placed at the first sample; each
			// later label adds 60,000 ms.
			long labelTime = starttime;
			// Stops once i passes the last sample's x; with no data that is mWidth, so one label
			// appears.
			for (float i = mBaseX; i <= mWidth + getWaveWidth();) {

				String particularDateTime = sdformat.format(labelTime);
				
				// Centred on the width of the text "HH:mm" rather than the actual label, then
				// moved 10 px right; the baseline is one text height under the grid bottom.
				canvas.drawText(particularDateTime,
						i
								- (getTextWidth(mTextPaint, "HH:mm")
										/ 2) + 10, mPaddingTop
								+ gridYnum * rowHeight
								+ getTextHeight(mTextPaint, "HH:mm"), mTextPaint);
				labelTime = labelTime + 60 * 1000;
				Path path1 = new Path();
				path1.moveTo(i, mPaddingTop + gridYnum * rowHeight - 10);
				path1.lineTo(i, mPaddingTop + gridYnum * rowHeight);

				canvas.drawPath(path1, mGridPaint);
				// True on the first pass, while i still equals mBaseX.
				if (i == mBaseX) {
					
					 // Seconds of starttime.
					 int secondnum = Integer.parseInt(sdformat2.format(starttime).split(":")[2]);
					 
					 // Moves to the next whole minute, counting (60 - (sec + 1)) / 3 samples, at least one. For
					 // sec 14 that is 15 samples, or 15 * data_len px. Later ticks use X_len * 4,
					 // which is 20 samples. Both steps treat one sample as 3 s.
					 i = i + Math.max(1, (60-(secondnum+1))/3) * X_len/gridData;
					
				} else {
					i = i + X_len * 4;
				}
			}
		}
	}

	// 画折线图
	private void drawFrequency(Canvas canvas) {
		// With no data nothing is drawn and pointFList keeps its earlier points.
		if (mFrequenceArray != null && mFrequenceArray.dataSize() != 0) {
			int measuredHeight = View.MeasureSpec.getSize(getHeight());
			float rowHeight = (measuredHeight - mPaddingTop - mPaddingBottom)
					/ (gridYnum);
			pointFList.clear();
			for (int i = 0; i < mFrequenceArray.dataSize(); i++) {
				PointF pointF = new PointF();
				pointF.x = mBaseX + (data_len * (i));
				// Values below MinValue are pinned ten units, one row, under MinValue's level;
				// values above MaxValue go to the top padding. With MaxValue 400 and data_Y_len
				// 10, a value of 375 maps to 20 + 25 * 10 = 270.
				if (mFrequenceArray.getCurrentData(i) < MinValue) {
					pointF.y = mPaddingTop
							+ (MaxValue - MinValue + 10) * data_Y_len;
				} else if (mFrequenceArray.getCurrentData(i) > MaxValue) {
					pointF.y = mPaddingTop;
				} else {
					pointF.y = mPaddingTop
							+ (MaxValue - mFrequenceArray.getCurrentData(i))
							* data_Y_len;
				}
				pointFList.add(pointF);
			}

			// One sample gets a dot but no segment.
			if (pointFList.size() >= 2) {
				for (int i = 0; i < pointFList.size() - 1; i++) {
					float point_1_X = pointFList.get(i).x;
					float point_2_X = pointFList.get(i + 1).x;
					float point_1_Y = pointFList.get(i).y;
					float point_2_Y = pointFList.get(i + 1).y;

					canvas.drawLine(point_1_X, point_1_Y, point_2_X, point_2_Y,
							mPointPaint);
				}
			}
			
			// 绘制圆点
			for (int i = 0; i < pointFList.size(); i++) {
				// Dots come after all segments so they cover the line ends; the radius is 8 px,
				// not scaled by density.
				Paint mPointCircle = new Paint();
				mPointCircle.setAntiAlias(true);
				mPointCircle.setStyle(Paint.Style.FILL);
				mPointCircle.setStrokeWidth(5);
				mPointCircle.setColor(Color.parseColor("#9ce9bc"));
				
				canvas.drawCircle(pointFList.get(i).x, pointFList.get(i).y, 8,
						mPointCircle);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawGrid(canvas);
		drawFrequency(canvas);

		// Drawn after the wave and before the labels, so it hides wave parts below the baseline
		// but not the labels.
		drawRect3(canvas);

		drawText(canvas);
		
		// Runs after every draw, not once.
		if (callBack != null) {
			callBack.success();
		}
	}

	/**
	 * No lower bound; 0 makes the integer division in each rowHeight computation throw
	 * ArithmeticException.
	 */
	public void setGridYnum(int ynum) {
		gridYnum = ynum;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With data set, the parent's width is ignored: 940 + 47 * 20 = 1880 px for 21 samples.
		// Without data the parent's sizes are taken.
		if (mFrequenceArray != null) {
			setMeasuredDimension(
					View.MeasureSpec.getSize(mWidth
							+ Math.round(getWaveWidth())),
					View.MeasureSpec.getSize(heightMeasureSpec));
		} else {
			setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
					View.MeasureSpec.getSize(heightMeasureSpec));
		}

	}

	public float getWaveWidth() {
		float getWidth = 0;
		// Span from the first to the last sample, data_len * (n - 1); 0 for null, empty or
		// one-sample data.
		if (mFrequenceArray != null && mFrequenceArray.dataSize() != 0) {
			getWidth = data_len * (mFrequenceArray.dataSize() - 1);
		}
		return getWidth;
	}

	/**
	 * 输入数据
	 */
	public void setData(WaveData waveData, int maxTemperature,
			int minTemperature, long starttime, CallBack callBack) {
		// Takes max before min. Nothing here calls requestLayout or invalidate; the new width and
		// wave appear on the next layout and draw.
		this.mFrequenceArray = waveData;
		this.MaxValue = maxTemperature;
		this.MinValue = minTemperature;
		this.starttime = starttime;
		this.callBack = callBack;
	}

	public float getcurrentY(int currentNum) {
		// Reads the y from the last drawFrequency; the index must be below the number of points
		// built then, and the list is empty before the first draw with data.
		float currentY = pointFList.get(currentNum).y;
		return currentY;
	}

	public int getBaseY() {
		// Returns the row height as a non-negative int, not a y coordinate; before layout (0 - 60)
		// / 4 = -15 gives 15.
		int measuredHeight = View.MeasureSpec.getSize(getHeight());
		float rowHeight = (measuredHeight - mPaddingTop - mPaddingBottom)
				/ (gridYnum);
		return Math.abs((int) rowHeight);
	}

	/**
	 * success is called at the end of each onDraw.
	 */
	public interface CallBack {
		public void success();
	}

}
