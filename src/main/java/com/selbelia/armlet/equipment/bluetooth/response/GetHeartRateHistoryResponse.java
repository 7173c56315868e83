/*
 * Reply holding a status code and a list of heart-rate records; the getter returns the same list
 * reference passed in, so changes to that list show through it.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

import com.selbelia.armlet.equipment.bluetooth.basic.LHDeviceHeartRate;

import java.util.List;

public class GetHeartRateHistoryResponse extends LHBaseResponse {
    private List<LHDeviceHeartRate> mLHDeviceHeartRates;

    public GetHeartRateHistoryResponse(int error, List<LHDeviceHeartRate> LHDeviceHeartRates) {
        super(error);
        mLHDeviceHeartRates = LHDeviceHeartRates;
    }

    public List<LHDeviceHeartRate> getLHDeviceHeartRates() {
        return mLHDeviceHeartRates;
    }
}
