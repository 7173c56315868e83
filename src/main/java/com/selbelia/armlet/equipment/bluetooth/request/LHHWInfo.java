/*
 * Immutable, serializable holder of the hardware version and serial number strings. Only the
 * serial number has a getter, while toString prints both.
 */
package com.selbelia.armlet.equipment.bluetooth.request;

import java.io.Serializable;

/**
 * 硬件信息: 硬件版本和序列号
 */
public class LHHWInfo implements Serializable {
    private final String mLHHVersion;
    private final String mLHSerialNo;

    public LHHWInfo(String hVersion, String serialNo) {
        mLHHVersion = hVersion;
        mLHSerialNo = serialNo;
    }

    public String getLHSerialNo() {
        return mLHSerialNo;
    }

    @Override
    public String toString() {
        return "LHHWInfo{" +
                "mLHHVersion='" + mLHHVersion + '\'' +
                ", mLHSerialNo='" + mLHSerialNo + '\'' +
                '}';
    }
}
