/*
 * Header-only request with command code 0x50, using LHBaseRequest's encode.
 */
package com.selbelia.armlet.equipment.bluetooth.request;

public class GetLHHWInfoRequest extends LHBaseRequest {
    public GetLHHWInfoRequest() {
        super(LHBleCommand.GET_LH_HW_INFO.getAPIName(), LHBleCommand.GET_LH_HW_INFO.getAPINumber());
    }
}
