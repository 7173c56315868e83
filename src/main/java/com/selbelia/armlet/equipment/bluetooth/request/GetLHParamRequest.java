/*
 * Header-only request with command code 0x39, using the inherited encode.
 */
package com.selbelia.armlet.equipment.bluetooth.request;

public class GetLHParamRequest extends LHBaseRequest {
    public GetLHParamRequest() {
        super(LHBleCommand.GET_LH_PARAM.getAPIName(), LHBleCommand.GET_LH_PARAM.getAPINumber());
    }
}
