/*
 * Draws a temperature line chart whose baseline sits at y=250, with the stored temperatures mapped
 * onto a scale whose bottom is 35 degrees. Callers hand in the sample rows through setColumnInfo
 * and may change the axis divisions through setAxisX and setAxisY. onMeasure records the width and
 * fixes the drawing height. onDraw then draws every pair of neighbouring samples as a segment,
 * plus one segment that runs from the last sample to the right edge at a random temperature. Every
 * draw helper reads the same width, height, origin and division fields, so those fields must be
 * set before drawing.
 */
package com.selbelia.armlet.ui.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.selbelia.armlet.utils.RandomUtil;

public class ChartGraphView extends View
{

	/**
	 * Dash pattern of 5 px on and 5 px off with phase 1, shared by the dashed axis lines; only the
	 * two-argument constructor creates it, so it stays null after the one-argument constructor.
	 */
	private PathEffect effect;
	/** 
	* Default paint passed to the drawing methods.
	*/
	private Paint mPaint;

	/** 
	* This is the brush to draw the X-axis. 
	*/
	private Paint XPaint;

	/** 
	* The color of the title. 
	*/
	private int titleColor;

	/** 
	* Display information of title. 
	*/
	private String title;

	/** 
	* Text size of the title. 
	*/
	private float titleSize;
	/** 
	* View width. 
	*/
	private int width;

	/** 
	* View height. 
	*/
	private int height;

	/** 
	* X-axis start point of a coordinate. 
	*/

	private final int originX = 0;
	/** 
	* Y-axis start point of a coordinate. 
	*/

	private final int originY = 250;

	private int min[];

	/** 
	* Data points; [i][0] is the X value, [i][1] the temperature.
	*/
	private double columnInfo[][];

	/** 
	* Maximum value of the X-axis. 
	*/

	private float maxAxisValueX = 900;

	/** 
	* Description of mark the division. 
	*/
	private int axisDivideSizeX = 13;

	/**
	 * drawAxisXUP places its dashed line at originY - height*400/maxAxisValueY; with the defaults,
	 * 250 - 250*400/500 gives y=50.
	 */
	private float maxAxisValueY = 500;

	/** 
	* Description of mark the division. 
	*/
	private int axisDivideSizeY = 6;

	private final String TAG = ChartGraphView.class.getName();

	/**
	 * Only mPaint is created here, so XPaint and effect stay null on this path.
	 */
	public ChartGraphView(Context context)
	{
		super(context, null);
		mPaint = new Paint();
	}

	public ChartGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		XPaint = new Paint();
		effect = new DashPathEffect(new float[] { 5, 5, 5, 5}, 1);
	}

	/**
	 * axisDivideSizeX is an integer divisor of width in the draw helpers, so a value of 0 makes
	 * width / axisDivideSizeX throw ArithmeticException.
	 */
	public void setAxisX(float maxAxisValueX,int axisDivideSizeX) {
		this.maxAxisValueX = maxAxisValueX;
		this.axisDivideSizeX = axisDivideSizeX;
	}
	public void setAxisY(float maxAxisValueY,int axisDivideSizeY) {
		this.maxAxisValueY = maxAxisValueY;
		this.axisDivideSizeY = axisDivideSizeY;
	}

	/**
	 * The array reference is kept as is, so later edits to it show on the next draw; each row
	 * needs at least two entries, [0] in half-division X units and [1] in degrees.
	 */
	public void setColumnInfo(double[][] cols) {
		this.columnInfo = cols;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		// Height used for all scaling is fixed at 250, equal to originY, so the Y range spans from
		// the baseline up to y=0 whatever the measure spec says.
		height = 250;

	}

	@Override
	public void onDraw(Canvas canvas) {
		drawLine(canvas, mPaint);
	}

	/**
	 * The paint argument is not used; a local translucent dashed paint draws the baseline across
	 * the full width.
	 */
	private void drawAxisX(Canvas canvas, Paint paint) {
		Paint XPaint = new Paint();
		XPaint.setStyle(Paint.Style.STROKE);
		XPaint.setARGB(100, 255, 255, 255);
		XPaint.setStrokeWidth(3);
		XPaint.setAntiAlias(true);
		XPaint.setPathEffect(this.effect);
		
		Path mPathx = new Path();
		mPathx.moveTo(originX, originY);
		mPathx.lineTo(width + originX, originY);
		canvas.drawPath(mPathx, XPaint);
	}
	
	/*画温度线*/
	private void drawAxisXUP(Canvas canvas, Paint paint) {
		Paint XPaint = new Paint();
		XPaint.setARGB(100, 255, 255, 255);
		XPaint.setStyle(Paint.Style.STROKE);
		XPaint.setStrokeWidth(3);
		XPaint.setAntiAlias(true);
		XPaint.setPathEffect(this.effect);
		
		Path mPathx = new Path();
		mPathx.moveTo(originX, originY - height*400/this.maxAxisValueY);
		mPathx.lineTo(width + originX , originY - height*400/this.maxAxisValueY);
		canvas.drawPath(mPathx, XPaint);
	}
	
	private void drawAxisY(Canvas canvas, Paint paint) {
		canvas.drawLine(originX, originY, originX, originY - height, paint);
	}

	private void drawAxisScaleMarkX(Canvas canvas, Paint paint) {
		// Integer division: width 1080 with 13 divisions gives 83, so ticks land at 83, 166, … and
		// 12 ticks are drawn, none at either edge.
		float beforeWidth = width / axisDivideSizeX;
		for (int i = 0; i < (axisDivideSizeX - 1); i++) {

			canvas.drawLine((i + 1) * beforeWidth + originX, originY, (i + 1)
					* beforeWidth + originX, originY - 10, paint);
		}
	}

	private void drawAxisScaleMarkY(Canvas canvas, Paint paint) {
		// 250 / 6 is 41 by integer division, so Y ticks are 41 px apart.
		float beforeHeightScale = height / axisDivideSizeY;
		for (int i = 0; i < axisDivideSizeY - 1; i++) {

			canvas.drawLine(originX, originY - (i + 1) * beforeHeightScale,
					originX + 10, originY - (i + 1) * beforeHeightScale, paint);
		}
	}

	private void drawAxisScaleMarkValueX(Canvas canvas, Paint paint) {
		Paint XPaint = new Paint();
		XPaint.setARGB(100, 255, 255, 255);
		XPaint.setTextSize(30);
		XPaint.setFakeBoldText(true);
		float beforeWidth = width / axisDivideSizeX;
		// Labels run 2, 4, … up to 2*(divisions-1), which is 24 for 13 divisions; each label is
		// shifted 10 px left of its tick and 30 px below the baseline.
		int num = 2;
		for (int i = 1; i < axisDivideSizeX; i++) {
			canvas.drawText(String.valueOf(num * i), i * beforeWidth + originX
					- 10F, originY + 30, XPaint);
		}
	}

	private void drawAxisScaleMarkValueY(Canvas canvas, Paint paint) {
		float beforeHeightScale = height / axisDivideSizeY;
		// Labels 35, 36, … are drawn at x=80, one per division, starting on the baseline.
		int num = 35;
		for (int i = 0; i < axisDivideSizeY; i++) {
			canvas.drawText(String.valueOf(num + i), 80, originY - i
					* beforeHeightScale + 10, paint);
		}
	}

	private void drawAxisArrowsX(Canvas canvas, Paint paint) {
		//x
		Path mPathX = new Path();

		// The triangle tip sits 30 px past the right edge, with a 20 px tall base on the edge
		// itself.
		mPathX.moveTo(width + originX + 30, originY);
		mPathX.lineTo(width + originX, originY - 10);
		mPathX.lineTo(width + originX, originY + 10);
		mPathX.close();
		canvas.drawPath(mPathX, paint);
	}

	private void drawAxisArrowsY(Canvas canvas, Paint paint) {
		Path mPathX = new Path();
		// The tip sits 30 px above the top of the drawing height.
		mPathX.moveTo(originX, originY - height - 30);
		mPathX.lineTo(originX - 10, originY - height);
		mPathX.lineTo(originX + 10, originY - height);

		mPathX.close();
		canvas.drawPath(mPathX, paint);
	}

	/**
	 * Draws the temperature line through the data points and on to a random end value.
	 */
	private void drawLine(Canvas canvas, Paint paint) {
		// Scale trace with width 1080, height 250 and the default divisions: LineX=83, LineY=4.1,
		// so a temperature of 36.50 maps to 250-(3650-3500)*0.41=188.5 and X value 4 maps to
		// 4*83/2=166.
		if (columnInfo != null) {
			// Each X axis length
			float LineX = width / axisDivideSizeX;
			// Y length per tenth of a division
			float LineY = height / axisDivideSizeY / 10F;
			
			Paint mPathPaint = new Paint();
			mPathPaint.setStyle(Paint.Style.STROKE);
			mPathPaint.setColor(0xFFFFFFFF);
			mPathPaint.setStrokeWidth(5);
			mPathPaint.setAntiAlias(true);
			
			//画温度线
			for (int i = 0; i < columnInfo.length - 1; i++) {
						
				Path mPathx = new Path();
				float ady = 0;
				float bdy = 0;
				boolean flag = false;
				// A temperature of exactly 0 counts as no reading, so any segment touching it is
				// skipped and the line shows a gap; a single-row array draws no segment in this
				// loop.
				if (columnInfo[i][1] != 0 && columnInfo[i + 1][1] != 0) {
					ady = originY - (((int) (columnInfo[i][1] * 100) - 3500) * LineY / 10F);
					bdy = originY - (((int) (columnInfo[i + 1][1] * 100) - 3500) * LineY / 10F);
					flag = true;
				}
				if (flag) {
					mPathx.moveTo(originX + (int)(columnInfo[i][0]) * LineX/2F, ady);
					mPathx.lineTo(originX + (int)(columnInfo[i + 1][0]) * LineX/2F, bdy);
					canvas.drawPath(mPathx, mPathPaint);
				}
			}
			
			//画动态的大波形的线
			Path mPathx = new Path();
			// At least one row is needed, because an empty array makes this index -1 and throws; a
			// zero last temperature maps to y=250+1435=1685, below the view.
			float ady = originY - (((int) (columnInfo[columnInfo.length - 1][1] * 100) - 3500) * LineY / 10F);
			// The random value is used directly on the hundredths scale, without the *100 the
			// stored rows get, and a new value is taken on every draw, so the end point moves on
			// each redraw.
			float bdy = originY - ((RandomUtil.getRandomTemperature() - 3500) * LineY / 10F);
			
			mPathx.moveTo(originX + (int) columnInfo[columnInfo.length - 1][0] * LineX/2F, ady);
			mPathx.lineTo(originX + width, bdy);
			canvas.drawPath(mPathx, mPathPaint);

		}
	}

	private void drawTitle(Canvas canvas, Paint paint) {
		// Drawn only when a title is present, at the fixed point (300, 400).
		if (title != null) {
			mPaint.setColor(titleColor);
			mPaint.setTextSize(titleSize);
			mPaint.setFakeBoldText(true);
			canvas.drawText(title, 300, 400, paint);
		}
	}
}
