/*
 * Reply holding a status code and one heart-rate record, which the getter returns exactly as
 * stored.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

import com.selbelia.armlet.equipment.bluetooth.basic.LHDeviceHeartRate;

/**
 * 获取心率的回包
 */

public class GetHeartRateResponse extends LHBaseResponse {
    private LHDeviceHeartRate mLHDeviceHeartRate;

    /**
     * The record may be null; toString then prints the word null instead of failing, because
     * string concatenation handles null.
     */
    public GetHeartRateResponse(int error, LHDeviceHeartRate LHDeviceHeartRate) {
        super(error);
        mLHDeviceHeartRate = LHDeviceHeartRate;
    }

    public LHDeviceHeartRate getLHDeviceHeartRate() {
        return mLHDeviceHeartRate;
    }

    @Override
    public String toString() {
        return "GetHeartRateResponse{" +
                "mLHDeviceHeartRate=" + mLHDeviceHeartRate +
                "} " + super.toString();
    }
}
