/*
 * Header-only request with command code 0x43, using LHBaseRequest's encode.
 */
package com.selbelia.armlet.equipment.bluetooth.request;

public class EndLHHeartRateRequest extends LHBaseRequest {
    public EndLHHeartRateRequest() {
        super(LHBleCommand.END_LH_HEART_RATE.getAPIName(), LHBleCommand.END_LH_HEART_RATE.getAPINumber());
    }
}
