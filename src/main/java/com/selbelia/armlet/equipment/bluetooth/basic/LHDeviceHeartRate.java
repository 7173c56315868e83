/*
 * Pairs a timestamp with a heart-rate value, both set once by the constructor; there are getters
 * only, so an instance does not change, and toString lists each field.
 */
package com.selbelia.armlet.equipment.bluetooth.basic;

import java.io.Serializable;

/**
 * 我们设备心率数据存在一个单独的对象中
 */

public class LHDeviceHeartRate implements Serializable {

    private long mLHDateTime;

    private int mLHHeartRate;

    public LHDeviceHeartRate(long LHDateTime, int LHHeartRate) {
        this.mLHDateTime = LHDateTime;
        this.mLHHeartRate = LHHeartRate;
    }

    public long getLHDateTime() {
        return mLHDateTime;
    }

    public int getLHHeartRate() {
        return mLHHeartRate;
    }

    @Override
    public String toString() {
        return "LHDeviceHeartRate{" +
                "mLHDateTime=" + mLHDateTime +
                ", mLHHeartRate=" + mLHHeartRate +
                '}';
    }
}
