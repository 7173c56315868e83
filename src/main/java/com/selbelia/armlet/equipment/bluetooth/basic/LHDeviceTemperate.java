/*
 * Holds a timestamp with three integer temperature readings, tempA, tempB and tempC, all set once
 * by the constructor. There are no setters, so an instance does not change after it is built.
 */
package com.selbelia.armlet.equipment.bluetooth.basic;

import java.io.Serializable;

/**
 * 我们设备温度数据存在一个单独的对象中
 */

public class LHDeviceTemperate implements Serializable {

    private long mLHDateTime;

    private int tempA;

    private int tempB;

    private int tempC;

    public LHDeviceTemperate(long LHDateTime, int tempA, int tempB, int tempC) {
        this.mLHDateTime = LHDateTime;
        this.tempA = tempA;
        this.tempB = tempB;
        this.tempC = tempC;
    }

    public long getLHDateTime() {
        return mLHDateTime;
    }

    public int getTempA() {
        return tempA;
    }

    public int getTempB() {
        return tempB;
    }

    public int getTempC() {
        return tempC;
    }

    @Override
    public String toString() {
        return "LHDeviceHeartRate{" +
                "mLHDateTime=" + mLHDateTime +
                ", tempA=" + tempA +
                ", tempB=" + tempB +
                ", tempC=" + tempC +
                '}';
    }
}
