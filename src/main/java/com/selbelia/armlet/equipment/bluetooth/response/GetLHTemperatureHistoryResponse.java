/*
 * Reply holding a status code and a list of temperature records; the getter returns the same list
 * reference the constructor was given.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

import com.selbelia.armlet.equipment.bluetooth.basic.LHDeviceTemperate;

import java.util.List;

public class GetLHTemperatureHistoryResponse extends LHBaseResponse {
    private List<LHDeviceTemperate> mLHDeviceValues;

    public GetLHTemperatureHistoryResponse(int error, List<LHDeviceTemperate> LHDeviceValues) {
        super(error);
        mLHDeviceValues = LHDeviceValues;
    }

    public List<LHDeviceTemperate> getLHDeviceValues() {
        return mLHDeviceValues;
    }
}
