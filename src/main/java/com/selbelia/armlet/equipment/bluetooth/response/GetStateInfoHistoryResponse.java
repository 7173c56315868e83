/*
 * Reply holding a status code and a list of device state records, returned as the same reference
 * through getmLHDeviceState.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

import com.selbelia.armlet.equipment.bluetooth.basic.LHDeviceStateInfo;

import java.util.List;

public class GetStateInfoHistoryResponse extends LHBaseResponse {
    private List<LHDeviceStateInfo> mLHDeviceState;

    public GetStateInfoHistoryResponse(int error, List<LHDeviceStateInfo> LHDeviceHeartRates) {
        super(error);
        mLHDeviceState = LHDeviceHeartRates;
    }

    public List<LHDeviceStateInfo> getmLHDeviceState() {
        return mLHDeviceState;
    }
}
