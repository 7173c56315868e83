/*
 * Custom View that draws a horizontally scrollable temperature curve from a list of CurveInfoBIN
 * entries. On each onDraw it resets the x cursor and point list, then drawXValue turns each
 * temperature, clamped to 35–39, into a pixel point and labels its timestamp. The later steps draw
 * from those points: a dashed 36.5 reference line and a baseline, a white polyline, a marker on
 * the selected point, and a bubble showing its value. drawXValue must run first because it fills
 * pointList and sets canvasWidth and canSlide. A tap selects a nearby point or reports a bubble
 * tap through DotClickListener, drags scroll directly, and flings animate through a Handler that
 * re-posts itself until the Scroller finishes.
 */
package com.selbelia.armlet.pages.newpage.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.selbelia.armlet.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("HandlerLeak")
public class CurveChart extends View {

	// Paint
	private Paint mPaint;

	private PathEffect effect;
	private CornerPathEffect roundEffect;

	// rect
	private Rect mRect;

	private Scroller mScroller;

	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;
	private int marginLeft;

	// each time positive or negative
	private int delta;

	private GestureDetector gestureDetector;

	private float lastTouchedX;
	/**
	 * Scroller x from the previous animation step; the difference to the current x gives each
	 * step's scroll amount.
	 */
	private int lastScrollX;

	// cellWidth
	private int cellWidth;

	// resources
	private Bitmap record;

	private Bitmap pop;
	private Bitmap popFlip;

	// relative start point;
	private float xValue;

	/**
	 * Set by drawXValue when the content is wider than the view; it gates dragging and fling
	 * detection.
	 */
	private boolean canSlide;

	/**
	 * Full content width in pixels; scrolling is kept between 0 and canvasWidth - getWidth().
	 */
	private int canvasWidth;

	private ArrayList<CurveInfoBIN> plist;
	private ArrayList<PointF> pointList;
	private PointF _PointF;

	/**
	 * MESSAGE_SCROLL steps a fling. When it finishes, the handler posts MESSAGE_JUSTIFY once,
	 * which runs the same stepping loop.
	 */
	private final int MESSAGE_SCROLL = 0;
	private final int MESSAGE_JUSTIFY = 1;

	/**
	 * Temperature range mapped onto the plot height, with maxTemperature at the top.
	 */
	private float maxTemperature = 39;
	private float minTemperature = 35;

	/**
	 * Label step for drawYValue.
	 */
	private float ratio = 0.4f;

	private String colorOfDate = "#ffffff";
	private String colorOfBg = "#009dd0";

	/**
	 * Index into both plist and pointList of the point that gets the marker and bubble; setData
	 * resets it to 0.
	 */
	private int popIndex = 0;

	private String time;

	public CurveChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData();
	}

	public CurveChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData();
	}

	public CurveChart(Context context) {
		super(context);
		initData();
	}

	private DotClickListener mDotClickListener;

	public void setmDotClickListener(DotClickListener mDotClickListener) {
		this.mDotClickListener = mDotClickListener;
	}

	/**
	 * 动画
	 */
	private Handler animationHandler = new Handler() {
		// Each message advances the Scroller one step and scrolls by the previous x minus the
		// current x. Example: lastScrollX 300 and currX 320 give delta -20, which scrolls 20
		// pixels back toward the start.
		public void handleMessage(Message msg) {
			mScroller.computeScrollOffset();
			int currentX = mScroller.getCurrX();
			int delta = lastScrollX - currentX;
			lastScrollX = currentX;
			// If the view already sits at either end, the fling is force-finished instead of
			// scrolled, so no further step is posted.
			if (getScrollX() <= 0) {
				mScroller.forceFinished(true);
			} else if (getScrollX() >= canvasWidth - getWidth()) {
				mScroller.forceFinished(true);
			} else if (delta != 0) {
				doScroll(delta);
			}
			// 如果没有结束，则继续发送动画消息，实现循环动画
			if (!mScroller.isFinished()) {
				animationHandler.sendEmptyMessage(msg.what);
			} else if (msg.what == MESSAGE_SCROLL) {// 如果是滑动动画结束，则开始执行归位动画
				setNextMessage(MESSAGE_JUSTIFY);
			}
		}
	};

	/**
	 * Pending steps of both kinds are removed first, so only one animation loop runs at a time.
	 */
	private void setNextMessage(int message) {
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	private void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	private void initData() {
		mRect = new Rect();

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// set path effect
		effect = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		roundEffect = new CornerPathEffect(10);

		mScroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);
		// 设置不需要长按
		gestureDetector.setIsLongpressEnabled(false);
		// 取一些默认值
		cellWidth = getContext().getResources().getDimensionPixelOffset(
				R.dimen.cellwidth);
		paddingLeft = getContext().getResources().getDimensionPixelOffset(
				R.dimen.paddingLeft);
		paddingRight = getContext().getResources().getDimensionPixelOffset(
				R.dimen.paddingRight);
		paddingTop = getContext().getResources().getDimensionPixelOffset(
				R.dimen.paddingTop);
		paddingBottom = getContext().getResources().getDimensionPixelOffset(
				R.dimen.paddingBottom);
		marginLeft = getContext().getResources().getDimensionPixelOffset(
				R.dimen.marginLeft);

		record = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.curve_today_dot);
		pop = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.pop_background);
		popFlip = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.pop_background_flip);

		pointList = new ArrayList<PointF>();

	}

	/**
	 * Selects the first point and scrolls back to the start, so popIndex is valid for the new list
	 * before the redraw.
	 */
	public void setData(ArrayList<CurveInfoBIN> plist) {
		this.plist = plist;
		popIndex = 0;

		scrollTo(0, 0);
		invalidate();
	}

	/**
	 * Called at the start of every draw, so pointList is rebuilt to match plist one-to-one each
	 * frame.
	 */
	public void reset() {
		xValue = paddingLeft + marginLeft;

		pointList = new ArrayList<PointF>();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				&& canvas.isHardwareAccelerated()) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// Nothing is drawn for a null or empty list, which also keeps drawDot and drawPop from
		// indexing an empty pointList.
		if (plist != null && plist.size() != 0) {
			reset();

			drawXValue(canvas);

			drawDatumLine(canvas);

			// draw Line
			drawLines(canvas);

			// draw dot
			drawDot(canvas);

			// draw pop
			drawPop(canvas);
		}

	}

	/**
	 * Draws labels from minTemperature to maxTemperature in steps of ratio. BigDecimal keeps
	 * repeated addition exact, so 35 through 39 by 0.4 gives 11 labels, 35.0 to 39.0 inclusive.
	 * Adding getScrollX() keeps the labels fixed while the content scrolls.
	 */
	void drawYValue(Canvas canvas) {
		mPaint.setTextSize(getContext().getResources().getDimension(
				R.dimen.view_text_lables));
		mPaint.setColor(Color.parseColor(colorOfBg));
		mPaint.setStyle(Style.FILL);
		mPaint.setStrokeWidth(0f);

		// draw text - y
		mPaint.setColor(Color.parseColor(colorOfDate));

		BigDecimal yInitBig = new BigDecimal("" + minTemperature);
		BigDecimal yMaxBig = new BigDecimal("" + maxTemperature);
		BigDecimal ratioBig = new BigDecimal("" + ratio);
		BigDecimal yValueBig = yInitBig;
		while (yValueBig.compareTo(yMaxBig) <= 0) {
			canvas.drawText("" + yValueBig.floatValue(), paddingLeft / 4
					+ getScrollX(),
					paddingTop
							+ (getHeight() - paddingBottom - paddingTop)
							* (maxTemperature - yValueBig.floatValue())
							/ (maxTemperature - minTemperature)
							+ getTextHeight(mPaint, "" + yValueBig.floatValue())
							/ 2, mPaint);

			yValueBig = yValueBig.add(ratioBig);
		}
	}

	void drawXValue(Canvas canvas) {

		mPaint.setStyle(Style.FILL);
		mPaint.setStrokeWidth(0f);

		mPaint.setTextSize(getContext().getResources().getDimension(
				R.dimen.view_text_lables));
		mPaint.setColor(Color.parseColor(colorOfDate));

		for (CurveInfoBIN _CurveInfoBIN : plist) {
			_PointF = new PointF();

			time = _CurveInfoBIN.getTimestamp();
			_PointF.x = xValue;
			// Out-of-range readings are pinned to the top or bottom edge of the plot.
			if (Float.parseFloat(_CurveInfoBIN.getTemperature()) > 39) {
				_PointF.y = 39;
			} else if (Float.parseFloat(_CurveInfoBIN.getTemperature()) < 35) {
				_PointF.y = 35;
			} else {
				_PointF.y = Float.parseFloat(_CurveInfoBIN.getTemperature());
			}
			// PointF value is relative real point
			_PointF.y = paddingTop + (getHeight() - paddingBottom - paddingTop)
					* (maxTemperature - _PointF.y)
					/ (maxTemperature - minTemperature);
			pointList.add(_PointF);

			// Centers the timestamp under its point, a quarter of paddingBottom above the bottom
			// edge.
			canvas.drawText(time, xValue - getTextWidth(mPaint, time) / 2f,
					getHeight() - paddingBottom / 4, mPaint);

			xValue += cellWidth;
		}
		// Example: a start x of 40 and 5 entries with cellWidth 100 leave xValue at 540, so
		// canvasWidth is 540 + paddingRight.
		canvasWidth = (int) (xValue + paddingRight);
		if (canvasWidth <= getWidth()) {
			canSlide = false;
		} else {
			canSlide = true;
		}
	}

	void drawDatumLine(Canvas canvas) {
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(4);
		mPaint.setColor(Color.parseColor("#0981a8"));
		Path path = new Path();

		// datum line
		float y_base = paddingTop + (getHeight() - paddingBottom - paddingTop)
				* (maxTemperature - 36.5f) / (maxTemperature - minTemperature);
		path.moveTo(0, y_base);
		path.lineTo(canvasWidth, y_base);

		mPaint.setPathEffect(effect);
		canvas.drawPath(path, mPaint);

		mPaint.setPathEffect(null);
		mPaint.setStyle(Style.FILL);
		mPaint.setStrokeWidth(0f);
		mPaint.setTextSize(getContext().getResources().getDimension(
				R.dimen.view_text_lables));
		mPaint.setColor(Color.parseColor("#047da4"));
		// Drawn at a fixed canvas x of 20, so the label scrolls away with the content.
		canvas.drawText("36.50", 20, y_base - getTextHeight(mPaint, "36.50")
				/ 2f - 10f, mPaint);

		// datum line
		mPaint.setStrokeWidth(2);
		mPaint.setColor(Color.parseColor("#0483ac"));
		Path path1 = new Path();

		// Solid baseline along the bottom edge of the plot area, where 35 maps.
		float y_base1 = getHeight() - paddingBottom;
		path1.moveTo(0, y_base1);
		path1.lineTo(canvasWidth, y_base1);
		canvas.drawPath(path1, mPaint);
	}

	void drawLines(Canvas canvas) {
		// draw line
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(4);
		mPaint.setColor(Color.WHITE);
		// Joins each pair of neighbouring points; with fewer than two points no line is drawn.
		if (pointList.size() >= 2) {
			for (int i = 0; i < pointList.size() - 1; i++) {
				float point_1_Y = pointList.get(i).y;
				float point_2_Y = pointList.get(i + 1).y;
				mPaint.setPathEffect(null);

				canvas.drawLine(pointList.get(i).x, point_1_Y, pointList
						.get(i + 1).x, point_2_Y, mPaint);
			}
		}
		mPaint.setPathEffect(null);
	}

	void drawDot(Canvas canvas) {
		Bitmap _bitmap = record;
		// The marker bitmap is centered on the selected point.
		PointF pointf = pointList.get(popIndex);

		float point_X = pointf.x;
		float point_Y = pointf.y;
		int bitMapWidth = _bitmap.getWidth();
		int bitMapHeight = _bitmap.getHeight();
		canvas.drawBitmap(_bitmap, point_X - bitMapWidth / 2f, point_Y
				- bitMapHeight / 2f, mPaint);
	}

	void drawPop(Canvas canvas) {
		// One decimal with US symbols, so the separator is a dot that Float.parseFloat below can
		// read.
		DecimalFormat format = new DecimalFormat("00.0",
				new DecimalFormatSymbols(Locale.US));
		String temperature = format.format(Float.parseFloat(plist
				.get(popIndex).getTemperature()));
		Bitmap _bitmap = record;
		float x = pointList.get(popIndex).x;
		float y = pointList.get(popIndex).y;
		// Readings of 38.0 or more get the flipped bubble below the marker, and lower readings get
		// it above. mRect keeps the bubble bounds in content coordinates for the tap test in
		// onTouchEvent.
		if (Float.parseFloat(temperature) >= 38f) {
			mRect.left = (int) (x - popFlip.getWidth() / 2);
			mRect.top = (int) (y + _bitmap.getHeight() / 2f + 10f);
			mRect.right = mRect.left + popFlip.getWidth();
			mRect.bottom = mRect.top + popFlip.getHeight();

			canvas.drawBitmap(popFlip, mRect.left, mRect.top, mPaint);

			// draw text
			mPaint.setStyle(Style.FILL);
			mPaint.setTextSize(getContext().getResources().getDimension(
					R.dimen.view_text_values));
			mPaint.setColor(Color.parseColor("#009dd0"));
			mPaint.setPathEffect(null);
			mPaint.setStrokeWidth(0f);

			// The text baseline is offset by 25 dp from the bubble top, so it scales with screen
			// density.
			canvas.drawText(temperature + "℃", x
					- getTextWidth(mPaint, temperature + "℃") / 2f, y
					+ _bitmap.getHeight() / 2f + 10f + 25
					* getSreenDensity(getContext()) - getTextHeight(mPaint,
					temperature + "℃") / 2f, mPaint);

		} else {
			mRect.left = (int) (x - pop.getWidth() / 2);
			mRect.top = (int) (y - _bitmap.getHeight() / 2f - pop.getHeight() - 10f);
			mRect.right = mRect.left + pop.getWidth();
			mRect.bottom = mRect.top + pop.getHeight();

			canvas.drawBitmap(pop, mRect.left, mRect.top, mPaint);

			// draw text
			mPaint.setStyle(Style.FILL);
			mPaint.setTextSize(getContext().getResources().getDimension(
					R.dimen.view_text_values));
			mPaint.setColor(Color.parseColor("#009dd0"));
			mPaint.setPathEffect(null);
			mPaint.setStrokeWidth(0f);

			canvas.drawText(temperature + "℃", x
					- getTextWidth(mPaint, temperature + "℃") / 2f, y
					- _bitmap.getHeight() / 2f - pop.getHeight()
					+ getSreenDensity(getContext()) * 10f - 10f
					+ getTextHeight(mPaint, temperature + "℃") / 2f, mPaint);
		}
	}

	// 获得屏幕密度
	private float getSreenDensity(Context act) {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) act).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		float density = metric.density;
		return density;
	}

	/**
	 * Measures the tight glyph bounds rather than the advance width.
	 */
	int getTextWidth(Paint paint, String text) {
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		return rect.right - rect.left;
	}

	int getTextHeight(Paint paint, String text) {
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		return rect.bottom - rect.top;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A disabled view still consumes every touch but ignores it.
		if (!isEnabled()) {
			return true;
		}
		switch (event.getAction()) {
		// touch down
		case MotionEvent.ACTION_DOWN:
			lastTouchedX = event.getX();
			if (canSlide) {
				clearMessages();
				mScroller.forceFinished(true);
			}
			break;
		// touch up
		case MotionEvent.ACTION_UP:
			// Adding getScrollX converts the touch into content coordinates, the same space as
			// mRect and pointList.
			float lastTouchedUpX = event.getX() + getScrollX();
			float lastTouchedUpY = event.getY();

			if (mRect.contains((int) lastTouchedUpX, (int) lastTouchedUpY)) {
				if (mDotClickListener != null) {
					mDotClickListener.onDotClick(popIndex);
				}
			} else {

				// The first point within 50 px wins. Example: a point at (100, 200) and a touch at
				// (130, 240) are exactly 50 apart, so that point is selected.
				for (int i = 0; i < pointList.size(); i++) {
					if (Math
							.sqrt((pointList.get(i).x - lastTouchedUpX)
									* (pointList.get(i).x - lastTouchedUpX)
									+ (pointList.get(i).y - lastTouchedUpY)
									* (pointList.get(i).y - lastTouchedUpY)) <= 50) {

						popIndex = i;
						invalidate();
						break;
					}
				}
			}

			break;
		// touch move
		case MotionEvent.ACTION_MOVE:
			if (canSlide) {
				// A finger moving right by 30 gives delta 30 and scrolls by -30, so the content
				// follows the finger.
				delta = (int) (event.getX() - lastTouchedX);
				doScroll(-delta);
				lastTouchedX = event.getX();
			}
			break;
		}
		// The gesture detector is fed only when sliding is possible, so flings start only then.
		if (canSlide) {
			if (!gestureDetector.onTouchEvent(event)) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
				}
			}
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return true;
		}

		// 手势滑动
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// The fling starts from the current scroll with unbounded limits; handleMessage and
			// doScroll enforce the edges instead.
			lastScrollX = getScrollX();
			mScroller.fling(lastScrollX, 0, (int) velocityX, 0,
					-Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
			setNextMessage(MESSAGE_SCROLL);
			return true;
		}
	};

	@Override
	public void computeScroll() {
		super.computeScroll();
	}

	/**
	 * Clamps scrolling to 0 through canvasWidth - getWidth(). Example: with that range at 400, a
	 * scroll of 380 and a delta of 50 jumps straight to 400.
	 */
	private void doScroll(int delta) {
		if (getScrollX() + delta < 0) {
			scrollTo(0, 0);
		} else if (getScrollX() + delta > canvasWidth - getWidth()) {
			scrollTo(canvasWidth - getWidth(), 0);
		} else {
			scrollBy(delta, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
