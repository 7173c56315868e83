/*
 * Plain holder of device settings: date-time, record interval, monitor_dir, time zone, language
 * and temperature unit.
 */
package com.selbelia.armlet.equipment;

public class LHParameter {
    //包含年月日 时分秒
    public long datetime;
    //监测时间间隔
    public long record_interval;
    public int monitor_dir;

    public int time_zone;
    public LHLanguage language;
    public LHTemperatureUnit temperature_unit;
}
