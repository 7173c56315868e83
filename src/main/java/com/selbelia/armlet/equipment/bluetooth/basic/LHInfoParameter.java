/*
 * Holds a firmware version string and a version time value in final fields, so an instance never
 * changes after construction.
 */
package com.selbelia.armlet.equipment.bluetooth.basic;

import java.io.Serializable;

/**
 * 读取设备固件信息
 */

public class LHInfoParameter implements Serializable {

    private final long mLHVersionTime;

    private final String mLHSoftVersion;

    /**
     * Takes the version string first and the time second, the reverse of the field declaration
     * order.
     */
    public LHInfoParameter(String LHSoftVersion, long LHVersionTime) {
        this.mLHSoftVersion = LHSoftVersion;
        this.mLHVersionTime = LHVersionTime;
    }

    public String getLHSoftVersion() {
        return mLHSoftVersion;
    }

    public long getLHVersionTime() {
        return mLHVersionTime;
    }

    @Override
    public String toString() {
        return "LHInfoParameter{" +
                "mLHSoftVersion='" + mLHSoftVersion + '\'' +
                ", mLHVersionTime=" + mLHVersionTime +
                '}';
    }
}
