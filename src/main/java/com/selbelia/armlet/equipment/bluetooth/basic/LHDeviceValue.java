/*
 * Holds one snapshot of device readings: power-off seconds, heart rate, activity status and three
 * temperatures, all ints set once by the constructor and exposed through getters only.
 */
package com.selbelia.armlet.equipment.bluetooth.basic;

import java.io.Serializable;

public class LHDeviceValue implements Serializable {
    // 关机时间秒数
    private int mLHPowerOffSeconds;

    /// <summary>
    /// 心率
    /// </summary>
    private int mLHHeartRate;

    /// <summary>
    /// 运动状态
    /// </summary>
    private int mLHActivityStatus;

    /// <summary>
    /// A上温度
    /// </summary>
    private int mTemperatureA;

    private int mTemperatureB;

    private int mTemperatureC;

    public LHDeviceValue(int LHPowerOffSeconds, int LHHeartRate, int LHActivityStatus, int temperatureA, int temperatureB, int temperatureC) {
        this.mLHPowerOffSeconds = LHPowerOffSeconds;
        this.mLHHeartRate = LHHeartRate;
        this.mLHActivityStatus = LHActivityStatus;
        this.mTemperatureA = temperatureA;
        this.mTemperatureB = temperatureB;
        this.mTemperatureC = temperatureC;
    }

    public int getLHPowerOffSeconds() {
        return mLHPowerOffSeconds;
    }

    public int getLHHeartRate() {
        return mLHHeartRate;
    }

    public int getLHActivityStatus() {
        return mLHActivityStatus;
    }

    public int getTemperatureA() {
        return mTemperatureA;
    }

    public int getTemperatureB() {
        return mTemperatureB;
    }

    public int getTemperatureC() {
        return mTemperatureC;
    }

    public int getLHTemperature() {
        // Returns the same field as getTemperatureA.
        return mTemperatureA;
    }

    public long getLHDateTime() {
        // Not stored: each call returns System.currentTimeMillis() at that moment, so repeated
        // calls differ and serialization carries no time.
        return System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "LHDeviceValue{" +
                "mLHPowerOffSeconds=" + mLHPowerOffSeconds +
                ", mLHHeartRate=" + mLHHeartRate +
                ", mLHActivityStatus=" + mLHActivityStatus +
                ", mTemperatureA=" + mTemperatureA +
                ", mTemperatureB=" + mTemperatureB +
                ", mTemperatureC=" + mTemperatureC +
                '}';
    }
}
