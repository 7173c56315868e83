/*
 * Shows one day's record screen: a bar graph and a temperature curve for the date held in
 * currentTimeMillis, with arrows that step that date one day at a time. onCreate wires the clicks,
 * sets the date to now, fills both graphs through setmDayTextShow and then fixes their axes. Every
 * later date change reruns setmDayTextShow, which rebuilds the data and invalidates both views.
 * The week and day tabs only swap their two background colours.
 */
package com.selbelia.armlet.pages.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.ui.pager.BarGraphView;
import com.selbelia.armlet.ui.pager.ChartGraphView;
import com.selbelia.armlet.utils.RandomUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_record)
public class ActivityInfomation extends BaseActivity implements View.OnClickListener {
	@InjectView(R.id.back)
	private ImageView mBack;
	@InjectView(R.id.week)
	private TextView mWeek;
	@InjectView(R.id.day_)
	private TextView mDay;
	@InjectView(R.id.bar_view)
	private BarGraphView mBarGraphView;
	@InjectView(R.id.chart_view)
	private ChartGraphView chartGraphView;
	@InjectView(R.id.day)
	private TextView mDayText;
	@InjectView(R.id.day_left)
	private ImageView mLeft;
	@InjectView(R.id.day_right)
	private ImageView mRight;
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

	/**
	 * Equals 86,400,000 ms; the int product stays below Integer.MAX_VALUE, so it cannot overflow
	 * before it is widened to long.
	 */
	private static final long millsOneDay = 24 * 3600 * 1000;
	private long currentTimeMillis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBack.setOnClickListener(this);
		mWeek.setOnClickListener(this);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mDay.setOnClickListener(this);
		currentTimeMillis = System.currentTimeMillis();
		setmDayTextShow();
		// 初始化柱状图
		mBarGraphView.setAxisX(900f, 13);
		mBarGraphView.setAxisY(500f, 7);
		// 初始化曲线图
		chartGraphView.setAxisX(900f, 13);
		chartGraphView.setAxisY(40f, 6);
	}

	/**
	 * Refreshes the date label and regenerates both data sets; the temperature and bar values are
	 * random, so returning to a date shows new values.
	 */
	private void setmDayTextShow() {
		mDayText.setText(simpleDateFormat.format(new Date(currentTimeMillis)));
		// 属性数据
		mBarGraphView.setColumnInfo(getState());
		mBarGraphView.setMinInfo(getMin());
		mBarGraphView.invalidate();
		// 温度数据
		chartGraphView.setColumnInfo(getTemperature());
		chartGraphView.invalidate();
	}

	// 获取体温数据
	private double[][] getTemperature() {
		double[][] cyt = new double[24][2];
		for (int i = 0; i < 24; i++) {
			cyt[i][0] = i;
			// The first column is the hour 0–23; the second is the random value divided by 100, so
			// 3670 becomes 36.7.
			cyt[i][1] = RandomUtil.getRandomTemperature() / (double) 100;
		}
		return cyt;
	}

	private int[][] getState() {
		// Ten fixed rows of two ints, handed unchanged to the bar graph's setColumnInfo.
		return new int[][] { { 350, -10530144 }, { 350, -7832382 }, { 350, -7096855 }, { 350, -7088921 },
				{ 350, -7088921 }, { 350, -7804983 }, { 350, -283283 }, { 350, -7088921 },
				{ 350, -283283 }, { 350, -7832382 } };
	}

	/**
	 * Splits 1440 minutes into ten bars: the first nine take random values from 0 to 143 and the
	 * tenth takes the remainder, so the total is always 1440 and the last bar is at least 1440 − 9
	 * × 143 = 153.
	 */
	private int[] getMin() {
		int[] bar = new int[10];
		int day = 1440;
		int dayC = 0;
		double sleepPrecent;
		for (int di = 0; di < 10; di++) {
			if (di == 9) {
				bar[di] = day - dayC;
			} else {
				sleepPrecent = Math.random();
				bar[di] = (int) (sleepPrecent * 144);
				dayC += bar[di];
			}
		}
		return bar;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.week:
			mWeek.setBackgroundColor(Color.parseColor("#56a2b6"));
			mDay.setBackgroundColor(Color.parseColor("#86d5e8"));
			break;
		case R.id.day:
			break;
		case R.id.day_left:
			currentTimeMillis -= millsOneDay;
			setmDayTextShow();
			break;
		case R.id.day_right:
			// Steps forward only while the next day is not later than now, so the shown date never
			// passes today; stepping back has no limit.
			if (currentTimeMillis + millsOneDay <= System.currentTimeMillis()) {
				currentTimeMillis += millsOneDay;
				setmDayTextShow();
			}
			break;
		case R.id.day_:
			mWeek.setBackgroundColor(Color.parseColor("#86d5e8"));
			mDay.setBackgroundColor(Color.parseColor("#56a2b6"));
			break;
		}

	}
}
