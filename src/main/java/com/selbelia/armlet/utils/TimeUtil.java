/*
 * Turns second counts into a single-unit value and millisecond durations into a localized
 * multi-unit string. Unit labels come from a static Context, first taken from HealthApplication
 * when the class loads and replaceable through initContext, so it must be non-null before
 * getDurationString runs.
 */
package com.selbelia.armlet.utils;

import android.content.Context;
import android.util.Pair;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.main.HealthApplication;

import java.util.concurrent.TimeUnit;

public class TimeUtil {

	private static final long HOUR = TimeUnit.HOURS.toMillis(1);
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);
    private static final long SECOND = TimeUnit.SECONDS.toMillis(1);
    private static Context sContext = HealthApplication.getHealthApplicationContext();

    /**
     * Picks seconds, minutes or hours by range and truncates toward zero: 90 gives (1, MINUTES),
     * 7200 gives (2, HOURS).
     */
    public static Pair<Long, TimeUnit> getPropTimeAndUnit(final long seconds){
    	Pair<Long, TimeUnit> res;
    	if (seconds < 60) {
    		res = new Pair<Long, TimeUnit>(seconds, TimeUnit.SECONDS);
		} else if (seconds < 60 * 60) {
			res = new Pair<Long, TimeUnit>(TimeUnit.SECONDS.toMinutes(seconds), TimeUnit.MINUTES);
		} else {
			res = new Pair<Long, TimeUnit>(TimeUnit.SECONDS.toHours(seconds), TimeUnit.HOURS);
		}
    	return res;
    }
    
    public static void initContext(Context context){
        sContext = context;
    }

    /**
     * Expects milliseconds and appends only nonzero parts, dropping the sub-second rest: 90500
     * gives 1 minute then 30 seconds, and input under one second gives an empty string.
     */
    public static final String getDurationString(long duration) {
        StringBuffer sb = new StringBuffer();
        long day = duration / DAY;
        if (day != 0) {
            sb.append(day).append(sContext.getString(R.string.unit_monitor_day));
            // Subtracting leaves only the remainder for the smaller units.
            duration -= DAY * day;
        }
        long hour = duration / HOUR;
        if (hour != 0) {
            sb.append(hour).append(sContext.getString(R.string.unit_monitor_hour));
            duration -= HOUR * hour;
        }
        long minute = duration / MINUTE;
        if (minute != 0) {
            sb.append(minute).append(sContext.getString(R.string.unit_monitor_minute));
            duration -= MINUTE * minute;
        }

        long seconds = duration / SECOND;
        if (seconds != 0) {
            sb.append(seconds).append(sContext.getString(R.string.unit_monitor_second));
        }

        return sb.toString();
    }
}
