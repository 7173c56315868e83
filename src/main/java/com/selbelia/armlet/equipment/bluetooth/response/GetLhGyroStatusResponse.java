/*
 * Reply holding a status code and two second counts, one for gyro sleep and one for pending
 * power-off; each is kept as a long with its own getter, and toString prints both.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

public class GetLhGyroStatusResponse extends LHBaseResponse {
    private long mLHGyroSleepSeconds;
    private long mLHWillPowerOffSeconds;

    public GetLhGyroStatusResponse(int error, long LHGyroSleepSeconds, long LHWillPowerOffSeconds) {
        super(error);
        mLHGyroSleepSeconds = LHGyroSleepSeconds;
        mLHWillPowerOffSeconds = LHWillPowerOffSeconds;
    }

    public long getLHGyroSleepSeconds() {
        return mLHGyroSleepSeconds;
    }

    public long getLHWillPowerOffSeconds() {
        return mLHWillPowerOffSeconds;
    }

    @Override
    public String toString() {
        return "GetLhGyroStatusResponse{" +
                "mLHGyroSleepSeconds=" + mLHGyroSleepSeconds +
                ", mLHWillPowerOffSeconds=" + mLHWillPowerOffSeconds +
                "} " + super.toString();
    }
}
