/*
 * Header-only request with command code 0x34, using LHBaseRequest's encode.
 */
package com.selbelia.armlet.equipment.bluetooth.request;

public class GetLHTemperatureRequest extends LHBaseRequest {
    public GetLHTemperatureRequest() {
        super(LHBleCommand.GET_LH_TEMPERATURE.getAPIName(), LHBleCommand.GET_LH_TEMPERATURE.getAPINumber());
    }
}
