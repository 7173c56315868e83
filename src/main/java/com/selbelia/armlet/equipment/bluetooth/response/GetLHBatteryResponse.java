/*
 * Reply holding a status code and a battery reading as a plain int, with toString printing both
 * values.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

/**
 * 获取电量的回包
 */

public class GetLHBatteryResponse extends LHBaseResponse {
    private int mLHBattery;

    public GetLHBatteryResponse(int error, int LHBattery) {
        super(error);
        mLHBattery = LHBattery;
    }

    public int getLHBattery() {
        return mLHBattery;
    }

    @Override
    public String toString() {
        return "GetLHBatteryResponse{" +
                "mLHBattery=" + mLHBattery +
                "} " + super.toString();
    }
}
