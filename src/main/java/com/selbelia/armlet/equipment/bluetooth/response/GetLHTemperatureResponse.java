/*
 * Reply holding a status code and one device value object, which the getter returns as stored and
 * toString prints before the base error code.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

import com.selbelia.armlet.equipment.bluetooth.basic.LHDeviceValue;

/**
 * Temperature response
 */

public class GetLHTemperatureResponse extends LHBaseResponse {
    private LHDeviceValue mDeviceValue;

    public GetLHTemperatureResponse(int error, LHDeviceValue deviceTemperature) {
        super(error);
        mDeviceValue = deviceTemperature;
    }

    public LHDeviceValue getDeviceValue() {
        return mDeviceValue;
    }

    @Override
    public String toString() {
        return "GetLHTemperatureResponse{" +
                "mDeviceValue=" + mDeviceValue +
                "} " + super.toString();
    }
}
