/*
 * Custom view that draws a waveform of samples over a time axis, laid out from the screen width.
 * initData builds the paints and splits the screen width into 8 columns of 10 samples each, so
 * every sample advances the x position by data_len pixels. setData supplies the samples, the value
 * bounds and a callback; onMeasure then widens the view to the screen width plus the wave width.
 * onDraw paints a bottom strip, one dashed line, second labels and the wave polyline, then calls
 * the callback. setData must run before the first draw, because onDraw calls callBack.success()
 * without a null check and a null callback throws NullPointerException.
 */
package com.selbelia.armlet.pages.newpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

public class PlayWaveView3 extends View {
	/**
	 * Field initializers run after the View constructor, so the resources are already available
	 * here.
	 */
	private DisplayMetrics dm =getResources().getDisplayMetrics();
	/**
	 * Both paddings are 70 dp converted to pixels, for example 210 px at density 3.
	 */
	private int    mPaddingTop = (int) (dm.density * 70.0F);
	private int    mPaddingBottom = (int) (dm.density * 70.0F);
	/**
	 * The height between the two paddings is divided into 40 rows, and one unit of sample value
	 * maps to one row.
	 */
	private int    gridYnum=40;//Y轴大等份数
	/**
	 * The screen width is split into this many columns; with a 1080 px screen, X_len is 135.
	 */
	private int    gridXnum = 8;
	/**
	 * Samples per column, so data_len = 135 / 10 = 13.5 px on a 1080 px screen.
	 */
	private int    gridData = 10;
 	private static final int second=3;
    private float mUnitWidth;
	private Paint  mGridPaint = null;//横坐标
	private Paint  mPointPaint = null;//波形
	private Paint  mRectPaint = null;//浅绿色框
	private Paint  mRectPaint2 = null;//上下深蓝色框
	private Paint  mRectPaint3 = null;//白色框
	private Paint  mRectPaint4 = null;//红色框
	private Paint  mTextPaint  = null;
	private Paint  mTextPaint2 = null;
	private Paint  mGridPaint2 = null;
	private Paint  mGridPaint3 = null;

	/**
	 * Stays null until setData; onMeasure, getWaveWidth and drawFrequency check for null before
	 * using it.
	 */
	protected WaveData mFrequenceArray = null;
	/**
	 * Rebuilt on each drawFrequency call; getcurrentY reads from it, so it holds points only after
	 * a draw with data.
	 */
	ArrayList<PointF> pointFList = new ArrayList<>();
	private WaveData timeData = null;//时间数组
	private PathEffect effect;
	/**
	 * Sample 0 and label 0' start at x equal to the screen width. With N samples, the last sample
	 * lands at screenWidth + (N-1)*data_len, which is exactly the width set in onMeasure.
	 */
	private float mBaseX;
	private float X_len;
	private float data_len;
	/**
	 * Set in drawGrid to one tenth of a row height.
	 */
	private float data_Y_len;
	private static final int base_value = 25;
	/**
	 * Top reference for the y mapping: y = paddingTop + (MaxValue - value) * rowHeight.
	 */
	private int MaxValue;
	private int MinValue;
	private boolean isconnect = false;
	public float getData_len() {
		return data_len;
	}

	/**
	 * context must be assigned before initData, which uses it to reach the window service.
	 */
	public PlayWaveView3(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		this.context = paramContext;
		initData();
	}
	public PlayWaveView3(Context paramContext) {
		super(paramContext,null);
		this.context = paramContext;
		initData();
	}
	private void initGridPaint(){
		this.mGridPaint = new Paint();
		this.mGridPaint.setColor(Color.parseColor("#303041"));
		this.mGridPaint.setStrokeWidth(dm.density*0.7f);
		this.mGridPaint.setStyle(Paint.Style.STROKE);

		this.mGridPaint2 = new Paint();
		this.mGridPaint2.setColor(Color.parseColor("#ffffff"));
		this.mGridPaint2.setStrokeWidth(dm.density*1);
		this.mGridPaint2.setStyle(Paint.Style.FILL);

		this.mGridPaint3 = new Paint();
		this.mGridPaint3.setColor(Color.parseColor("#00ffff"));
		this.mGridPaint3.setStrokeWidth(dm.density*1);
		this.mGridPaint3.setStyle(Paint.Style.FILL);
	}
	private void initPointPaint(){
		this.mPointPaint = new Paint();
		this.mPointPaint.setColor(Color.parseColor("#ffffff"));
		this.mPointPaint.setStrokeWidth(dm.density*1.5f);
		this.mPointPaint.setStyle(Paint.Style.STROKE);
		this.mPointPaint.setAntiAlias(true);
	}
	
	private void initRectPaint(){
		this.mRectPaint = new Paint();
		this.mRectPaint.setColor(Color.parseColor("#dbebd4"));
		this.mRectPaint.setStyle(Paint.Style.FILL);
		this.mRectPaint.setAntiAlias(true);
	}
	private void initRectPaint2(){
		this.mRectPaint2 = new Paint();
		this.mRectPaint2.setColor(Color.parseColor("#39394b"));
		this.mRectPaint2.setStyle(Paint.Style.FILL);
		this.mRectPaint2.setAntiAlias(true);

		this.mRectPaint3 = new Paint();
		this.mRectPaint3.setColor(Color.parseColor("#f6f6f6"));
		this.mRectPaint3.setStyle(Paint.Style.FILL);
		this.mRectPaint3.setAntiAlias(true);

		this.mRectPaint4 = new Paint();
		this.mRectPaint4.setColor(Color.parseColor("#e5466e"));
		this.mRectPaint4.setStyle(Paint.Style.FILL);
		this.mRectPaint4.setAntiAlias(true);
	}
	private void initTextPaint(){
		this.mTextPaint = new Paint();
		this.mTextPaint.setColor(Color.parseColor("#5f5f71"));
		this.mTextPaint.setTextSize(14*dm.density);
		this.mTextPaint.setAntiAlias(true);


		this.mTextPaint2 = new Paint();
		this.mTextPaint2.setColor(Color.parseColor("#303041"));
		this.mTextPaint2.setTextSize(14*dm.density);
		this.mTextPaint2.setAntiAlias(true);

	}

	private void initData(){
		initGridPaint();
		initPointPaint();
		initRectPaint();
		initTextPaint();
		initRectPaint2();
		// Dashes 5 px long with 5 px gaps, phase-shifted by 1 px; drawGrid attaches this effect to
		// mGridPaint.
		effect = new DashPathEffect(new float[] {5, 5, 5, 5}, 1);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Uses the display width in pixels at construction time, not the view's measured width, so
		// column sizes do not follow later layout changes.
		mWidth = wm.getDefaultDisplay().getWidth();//获取真实屏幕的宽度
		X_len = mWidth/gridXnum;
		mBaseX = mWidth;
		data_len = X_len/gridData;
		int gridYSize = View.MeasureSpec.getSize(this.getHeight()) - mPaddingTop - mPaddingBottom;
		float gridYunit = gridYSize/gridYnum;
	}
	//第25格处的水平虚线
	private void drawGrid(Canvas canvas) {
		// The row height uses integer division before widening to float, so a 500 px span gives 12
		// rather than 12.5.
		int gridYSize = View.MeasureSpec.getSize(this.getHeight()) - mPaddingTop - mPaddingBottom;
		float gridYunit = gridYSize/gridYnum;
		data_Y_len = gridYunit/10;
		// Of the 41 row boundaries only index 25 is drawn: one dashed line at paddingTop + 25
		// rows, spanning the full view width.
		for(int index=0; index<=gridYnum; ++index) {
			if(index == 25){
				Path path = new Path();
				path.moveTo(0, mPaddingTop+index* gridYunit);
				path.lineTo(mWidth+getWaveWidth(), mPaddingTop+index* gridYunit);

				mGridPaint.setPathEffect(effect);
				canvas.drawPath(path, mGridPaint);
			}
		}
	}

	//画浅绿色的框
	private void drawRect(Canvas canvas) {
		int gridYSize = View.MeasureSpec.getSize(this.getHeight()) - mPaddingTop - mPaddingBottom;
		float gridYunit = gridYSize/gridYnum;
		float rectTop = mPaddingTop + 5 * gridYunit;
		float rectBottom = mPaddingTop + 9 * gridYunit;
		canvas.drawRect(0, rectTop, mWidth+getWaveWidth(), rectBottom, this.mRectPaint);
	}

	private void drawRect2(Canvas canvas){
		canvas.drawRect(0, 0,  View.MeasureSpec.getSize(mWidth + Math.round(getWaveWidth())),
				View.MeasureSpec.getSize(this.getHeight()) - 25 * dm.density
				, this.mRectPaint2);
	}

	/**
	 * The strip is 50 raw pixels tall, not scaled by density; the labels drawn 10 px above the
	 * bottom fall inside it.
	 */
	private void drawRect3(Canvas canvas){
		canvas.drawRect(0, View.MeasureSpec.getSize(this.getHeight()) - 50,  View.MeasureSpec.getSize(mWidth + Math.round(getWaveWidth())),
				View.MeasureSpec.getSize(this.getHeight()),
			this.mRectPaint3);
	}

	/**
	 * One label is placed every two columns, that is every 20 samples, starting at mBaseX. On a
	 * 1080 px screen the labels sit at 1080, 1350, 1620 and so on, reading 0', 1', 2' up to the
	 * view's right edge.
	 */
	private void drawText(Canvas canvas){
		float time = mBaseX;
		int second = 0;
		while (time<= mWidth+getWaveWidth()) {

			canvas.drawText(second+"'", time,
					View.MeasureSpec.getSize(this.getHeight()) - 10
					, this.mTextPaint);
			second++;
			time += 2*X_len;
		}
	}


	//画波浪
	private void drawFrequency(Canvas paramCanvas) {
		if (this.mFrequenceArray != null && this.mFrequenceArray.dataSize() != 0) {
			int gridYSize = View.MeasureSpec.getSize(this.getHeight()) - mPaddingTop - mPaddingBottom;
			float gridYunit = gridYSize / gridYnum;

			pointFList.clear();
			for (int index = 0; index < mFrequenceArray.dataSize(); index += 1) {
				PointF localPointF = new PointF();
				localPointF.x = (mBaseX + index * data_len);
				// Values below 350 are plotted at the 340 level. With MaxValue 380 and a 12 px
				// row, a value of 360 sits 240 px below the top padding, while 300 is drawn like
				// 340 at 480 px.
				if(mFrequenceArray.getCurrentData(index) < 350){
					localPointF.y = (mPaddingTop + (MaxValue - 340) * gridYunit);
				}else{
					localPointF.y = (mPaddingTop + (MaxValue - mFrequenceArray.getCurrentData(index))*gridYunit);
				}
				pointFList.add(localPointF);
			}

			// Lines join neighbouring points, so a single sample draws nothing.
			if(pointFList.size() >= 2 ){
				for (int index = 0; index < pointFList.size() - 1; index++) {
					float x1 = pointFList.get(index).x;
					float y1 = pointFList.get(index).y;
					float x2 = pointFList.get(index + 1).x;
					float y2 = pointFList.get(index+1).y;

					paramCanvas.drawLine(x1, y1, x2, y2, this.mPointPaint);
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawRect3(canvas);
		drawGrid(canvas);
		drawText(canvas);
		drawFrequency(canvas);
		// Fires after every draw, including redraws caused by invalidate.
		callBack.success();

	}

	private int mWidth;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With data set, the width becomes screen width plus wave width and can exceed the screen;
		// the height always comes from the parent's spec.
		if(mFrequenceArray != null) {
			setMeasuredDimension(View.MeasureSpec.getSize(mWidth + Math.round(getWaveWidth())),
					View.MeasureSpec.getSize(heightMeasureSpec));
		}else{
			setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
					View.MeasureSpec.getSize(heightMeasureSpec));
		}
	}

	/**
	 * Spans the gaps between samples: 101 samples at 13.5 px give 100 * 13.5 = 1350 px. It is 0
	 * with no data.
	 */
	public float getWaveWidth(){
		float result = 0;
		if (this.mFrequenceArray != null && this.mFrequenceArray.dataSize() != 0) {
			result = this.data_len * (this.mFrequenceArray.dataSize()-1);
		}
		return result;
	}

	private Context context;
	private CallBack callBack;


	/**
	 * Only stores the values; the caller must request layout and redraw for the new width and wave
	 * to appear.
	 */
	public void setData(WaveData data, int maxValue,int minValue,CallBack callBack){
		this.mFrequenceArray = data;
		this.MaxValue = maxValue;
		this.MinValue = minValue;
		this.callBack = callBack;
	}
	/**
	 * Overloads View.setBackgroundColor(int); the inner calls pass an int, so they reach the View
	 * method rather than recursing. In both branches the label colour matches the background
	 * colour.
	 */
	public void setBackgroundColor(boolean connect){
		if(!connect){
			this.mGridPaint.setColor(Color.parseColor("#303041"));
			this.setBackgroundColor(Color.parseColor("#39394b"));
			this.mTextPaint.setColor(Color.parseColor("#39394b"));
		}else{
			this.mGridPaint.setColor(Color.parseColor("#0981a8"));
			this.setBackgroundColor(Color.parseColor("#009dd0"));
			this.mTextPaint.setColor(Color.parseColor("#009dd0"));
		}
		this.invalidate();
	}

	/**
	 * Both paddings are 70 dp, so this matches the integer row height used by the draw methods.
	 */
	public int getBaseY(){
		int basey = Math.abs((View.MeasureSpec.getSize(this.getHeight())
						- mPaddingBottom - mPaddingBottom)/gridYnum);

		return basey;
	}



	/**
	 * Returns the y of the point at that sample index from the last draw; an index outside the
	 * list throws IndexOutOfBoundsException.
	 */
	public float getcurrentY(int currentX){
		float currentY = pointFList.get(currentX).y;
		return currentY;
	}
	/**
	 * Callback given to setData and called at the end of each onDraw.
	 */
	public interface CallBack{
		void success();
	}


}
