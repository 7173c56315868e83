/*
 * Header-only request with command code 0x33, using LHBaseRequest's encode.
 */
package com.selbelia.armlet.equipment.bluetooth.request;

public class GetLHBatteryRequest extends LHBaseRequest {
    public GetLHBatteryRequest() {
        super(LHBleCommand.GET_LH_BATTERY.getAPIName(), LHBleCommand.GET_LH_BATTERY.getAPINumber());
    }
}
