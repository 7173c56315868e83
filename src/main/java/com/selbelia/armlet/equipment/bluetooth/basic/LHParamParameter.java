/*
 * Holds device settings as plain numbers: temperature unit, language, monitor direction, a
 * timestamp, time zone and two on/off switches. The full constructor sets all seven, while the
 * no-arg one leaves every field at 0 for callers to fill through setters. Setters exist for every
 * field except unit and language, which only the full constructor can set.
 */
package com.selbelia.armlet.equipment.bluetooth.basic;

import java.io.Serializable;

public class LHParamParameter implements Serializable {

    // 单位
    private int mLHTemperatureUnit;

    // 语言
    private int mLHLanguage;

    // 方向
    private int mLHMonitorDir;

    // 时间 时间戳
    private long mLHDatetime;

    private int mLHTimeZone;

    private int mLHHeartRateOnOff;

    private int mLHMornitorOnOff;


    /**
     * Six of the seven parameters are int, so swapping two of them still compiles; keep the order
     * unit, language, direction, datetime, time zone, heart-rate switch, monitor switch.
     */
    public LHParamParameter(int LHTemperatureUnit, int LHLanguage, int LHMonitorDir, long LHDatetime, int LHTimeZone, int lhHeartRateOnOff, int lhMornitorOnOff) {
        this.mLHTemperatureUnit = LHTemperatureUnit;
        this.mLHLanguage = LHLanguage;
        this.mLHMonitorDir = LHMonitorDir;
        this.mLHDatetime = LHDatetime;
        this.mLHTimeZone = LHTimeZone;
        this.mLHHeartRateOnOff = lhHeartRateOnOff;
        this.mLHMornitorOnOff = lhMornitorOnOff;
    }

    public LHParamParameter() {
    }

    public int getLHTemperatureUnit() {
        return mLHTemperatureUnit;
    }

    public int getLHLanguage() {
        return mLHLanguage;
    }

    public int getLHMonitorDir() {
        return mLHMonitorDir;
    }

    public long getLHDatetime() {
        return mLHDatetime;
    }

    public int getLHTimeZone() {
        return mLHTimeZone;
    }

    public void setLHDatetime(long LHDatetime) {
        this.mLHDatetime = LHDatetime;
    }

    public void setLHTimeZone(int LHTimeZone) {
        this.mLHTimeZone = LHTimeZone;
    }

    public void setLHMonitorDir(int LHMonitorDir) {
        mLHMonitorDir = LHMonitorDir;
    }

    public void setLHHeartRateOnOff(int LHHeartRateOnOff) {
        mLHHeartRateOnOff = LHHeartRateOnOff;
    }

    public void setLHMornitorOnOff(int LHMornitorOnOff) {
        mLHMornitorOnOff = LHMornitorOnOff;
    }

    public int getLHHeartRateOnOff() {
        return mLHHeartRateOnOff;
    }

    public int getLHMonitorOnOff() {
        // Reads mLHMornitorOnOff, the field written by setLHMornitorOnOff, though the getter's
        // spelling differs from the setter's.
        return mLHMornitorOnOff;
    }

    @Override
    public String toString() {
        return "LHParamParameter{" +
                "mLHTemperatureUnit=" + mLHTemperatureUnit +
                ", mLHLanguage=" + mLHLanguage +
                ", mLHMonitorDir=" + mLHMonitorDir +
                ", mLHDatetime=" + mLHDatetime +
                ", mLHTimeZone=" + mLHTimeZone +
                ", mLHHeartRateOnOff=" + mLHHeartRateOnOff +
                ", mLHMornitorOnOff=" + mLHMornitorOnOff +
                '}';
    }
}
