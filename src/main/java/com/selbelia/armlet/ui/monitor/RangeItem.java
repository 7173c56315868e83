/*
 * Holds the chart points of one temperature episode together with the range level it belongs to,
 * and maps a raw temperature reading to one of seven levels.
 */
package com.selbelia.armlet.ui.monitor;

import com.selbelia.armlet.ui.chart.LinePoint;

import java.util.LinkedList;
import java.util.List;

public class RangeItem {
	public enum RangeLevel {
		level_1,
		level_2,
		level_3,
		level_4,
		level_5,
		level_6,
		level_7;
	}
	
	/**
	 * Starts empty; setPoints swaps in the given list by reference.
	 */
	private List<LinePoint> mPoints = new LinkedList<LinePoint>();
	private RangeLevel mLevel;
	
	public RangeItem(RangeLevel level) {
		mLevel = level;
	}

	public List<LinePoint> getPoints() {
		return mPoints;
	}

	public void setPoints(List<LinePoint> mPoints) {
		this.mPoints = mPoints;
	}

	public RangeLevel getLevel() {
		return mLevel;
	}
	
	/**
	 * The length is the time between the first and last point, so the points are expected in time
	 * order. A single point counts as 3 and an empty list as 0.
	 */
	public long getTimeLength() {
		long out = 0;
		if(mPoints.isEmpty()) {
			out = 0;
		} else if(mPoints.size() < 2) {
			out = 3;
		} else {
			LinePoint pt1 = mPoints.get(0);
			LinePoint pt2 = mPoints.get(mPoints.size() - 1);
			out = pt2.getTime() - pt1.getTime();
		}
		return out;
	}
	
	/**
	 * Each upper bound is exclusive: 3650 gives level_3, 3649 gives level_2, and anything from
	 * 4000 up gives level_7. These are the same bounds RangeItemExt turns into text.
	 */
	public static RangeLevel getRangeLevel(int temperature) {
		RangeLevel out = RangeLevel.level_1;
		if(temperature < 3500) {
			out = RangeLevel.level_1;
		} else if(temperature < 3650) {
			out = RangeLevel.level_2;
		} else if(temperature < 3750) {
			out = RangeLevel.level_3;
		} else if(temperature < 3850) {
			out = RangeLevel.level_4;
		} else if(temperature < 3900) {
			out = RangeLevel.level_5;
		} else if(temperature < 4000) {
			out = RangeLevel.level_6;
		} else {
			out = RangeLevel.level_7;
		}
		return out;
	}

	@Override
	public String toString() {
		return "RangeItem{" + "mPoints=" + mPoints + ", mLevel=" + mLevel
				+ "}";
	}
}
