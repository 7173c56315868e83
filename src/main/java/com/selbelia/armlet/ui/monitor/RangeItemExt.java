/*
 * Groups the RangeItems that share one level and reports their combined time, how many there are,
 * their share of a given total, and a text label for the level's temperature bounds. RangeAdapter
 * reads these values to fill its rows.
 */
package com.selbelia.armlet.ui.monitor;

import android.content.Context;

import com.selbelia.armlet.R;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.ContextProvider;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

public class RangeItemExt {
	/**
	 * "##%" multiplies by 100 and keeps no decimals, so 0.254 formats as "25%". One instance is
	 * shared by every object of this class.
	 */
	static final DecimalFormat FMT_PERCENTAGE = new DecimalFormat("##%");
	
	List<RangeItem> mItems = new LinkedList<RangeItem>();
	RangeItem.RangeLevel mLevel;

	public void setItems(List<RangeItem> mItems) {
		this.mItems = mItems;
	}

	public void setLevel(RangeItem.RangeLevel mLevel) {
		this.mLevel = mLevel;
	}
	
	/**
	 * Adds up each item's own length, so a group of single-point items counts 3 per item.
	 */
	public long getTimeLength() {
		long out = 0;
		for(RangeItem ri : mItems) {
			out += ri.getTimeLength();
		}
		return out;
	}
	
	public int getTimes() {
		return mItems.size();
	}
	
	public String getLevelDescription() {
		return convertLevel2String(this.mLevel);
	}
	
	/**
	 * Uses float division: an own length of 30 against a total of 120 gives 0.25, formatted as
	 * "25%".
	 */
	public String getTimeLengthPercentage(long totalLength) {
		long myLength = getTimeLength();
		return FMT_PERCENTAGE.format(myLength * 1.0f / (totalLength * 1.0f));
	}
	
	private static String convertLevel2String(RangeItem.RangeLevel level) {
		// -1 and Integer.MAX_VALUE mark an open lower or upper end. Further down they become "Low"
		// and "High" instead of being converted.
		int lower = -1;
		int upper = Integer.MAX_VALUE;
		switch(level) {
			case level_1:
				upper = 3500;
				break;
			case level_2:
				lower = 3500;
				upper = 3650;
				break;
			case level_3:
				lower = 3650;
				upper = 3750;
				break;
			case level_4:
				lower = 3750;
				upper = 3850;
				break;
			case level_5:
				lower = 3850;
				upper = 3900;
				break;
			case level_6:
				lower = 3900;
				upper = 4000;
				break;
			case level_7:
				lower = 4000;
				upper = Integer.MAX_VALUE;
				break;
		}
		
		String stemp1 = "Low";
		if(lower != -1) {
			// Bounds are divided by 100 before conversion, so 3650 is passed on as 36.5.
			stemp1 = String.valueOf(ConfigUtil.getCurrentTemperature(lower / (100.0f)));
		}
		String stemp2 = "High";
		if(upper != Integer.MAX_VALUE) {
			stemp2 = String.valueOf(ConfigUtil.getCurrentTemperature(upper / (100.0f)));
		}
		
		String unit = ConfigUtil.getCurrentTemperatureUnitString();
		
		// This static method has no context of its own, so ContextProvider must already hold one
		// when a description is built.
		Context ctx = ContextProvider.getContext();
		return ctx.getString(R.string.fmt_report_range_desc, stemp1, unit, stemp2);
	}
}
