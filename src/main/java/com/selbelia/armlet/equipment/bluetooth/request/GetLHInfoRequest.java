/*
 * Header-only request with command code 0x32, using the inherited encode.
 */
package com.selbelia.armlet.equipment.bluetooth.request;

public class GetLHInfoRequest extends LHBaseRequest {
    public GetLHInfoRequest() {
        super(LHBleCommand.GET_LH_INFO.getAPIName(), LHBleCommand.GET_LH_INFO.getAPINumber());
    }
}
