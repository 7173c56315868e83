/*
 * Reports the device's standard UTC offset as a whole number of hours.
 */
package com.selbelia.armlet.equipment.bluetooth.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeZoneUtil {

    /**
     * 获取当前时区相对 UTC 的小时数（不足一小时的部分被截去）
     */
    public static int getDefaultTimeZone() {
        final Calendar mCalendar = new GregorianCalendar();
        final TimeZone mTimeZone = mCalendar.getTimeZone();
        // getRawOffset leaves out daylight saving, and the conversion truncates toward zero, so
        // +5:30 (19,800,000 ms) gives 5 and -3:30 gives -3.
        return (int) TimeUnit.HOURS.convert(mTimeZone.getRawOffset(), TimeUnit.MILLISECONDS);
    }

}
