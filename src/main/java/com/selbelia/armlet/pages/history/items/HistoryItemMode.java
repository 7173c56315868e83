/*
 * Wraps one history row as a tagged value: the mark, temperature-monitor or heart-rate field holds
 * the data, and mType says which kind it is. Rows compare by mInfoDate, which is the mark date for
 * marks and the monitor begin date for monitors, so a plain sort is oldest first.
 */
package com.selbelia.armlet.pages.history.items;

import com.selbelia.armlet.entities.LHACUserHeartRatePoint;
import com.selbelia.armlet.entities.LHACUserMark;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitorEx2;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitorExt;

public class HistoryItemMode implements Comparable<HistoryItemMode>{
	public enum ModeType {
		Mark,Monitor,Heart,Invalidate 
	}
	public ModeType mType = ModeType.Invalidate; 
	public LHACUserMark mUserMark;
	/**
	 * use {@link #HistoryItemMode(LHACUserTemperatureMonitorEx2)} instead
	 */
	public LHACUserTemperatureMonitorExt mMonitorExt;

	public LHACUserTemperatureMonitorEx2 mMonitorEx2;
	public LHACUserHeartRatePoint mHeartRatePoint;
	/**
	 * Sort key; the heart-rate point constructor leaves it at 0, so those rows compare as earlier
	 * than any row with a positive date.
	 */
	private long mInfoDate;
	
	public HistoryItemMode(LHACUserHeartRatePoint heartRatePoint) {
		mHeartRatePoint = heartRatePoint;
		mType = ModeType.Heart;
	}
	public HistoryItemMode(LHACUserMark userMark) {
		mUserMark = userMark;
		// A mark with any heart rate other than -1 becomes a Heart row that is still backed by
		// mUserMark; for example, 72 gives Heart and -1 gives Mark.
		if(userMark.getHeartRate()!=-1){
			mType = ModeType.Heart;
		}else{
			mType = ModeType.Mark;
		}
		mInfoDate = userMark.getMarkDate();
	}
    /**
     * use {@link #HistoryItemMode(LHACUserTemperatureMonitorEx2)} instead
     * @param monitorExt
     */
	public HistoryItemMode(LHACUserTemperatureMonitorExt monitorExt) {
		this.mMonitorExt = monitorExt;
        mType = ModeType.Monitor;
        throw new IllegalArgumentException("This method is depressed!!");
	}
	public HistoryItemMode(LHACUserTemperatureMonitorEx2 monitorEx2) {
		this.mMonitorEx2 = monitorEx2;
        mType = ModeType.Monitor;
        mInfoDate = mMonitorEx2.getMonitor().getBeginDate();
	}
	
	@Override
	public int compareTo(HistoryItemMode another) {
		// Comparing explicitly instead of subtracting the longs avoids overflow; for example, 1000
		// against 2000 gives -1, which is ascending order that callers reverse to get newest
		// first.
		return mInfoDate < another.mInfoDate ? -1 : (mInfoDate == another.mInfoDate ? 0 : 1);
	}
}
