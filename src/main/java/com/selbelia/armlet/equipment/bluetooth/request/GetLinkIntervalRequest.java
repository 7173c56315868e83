/*
 * Header-only request; its code of -1 is cast to 0xFF in the header.
 */
package com.selbelia.armlet.equipment.bluetooth.request;

public class GetLinkIntervalRequest extends LHBaseRequest {
    public GetLinkIntervalRequest() {
        super(LHBleCommand.GET_LINK_INTERVAL.getAPIName(), LHBleCommand.GET_LINK_INTERVAL.getAPINumber());
    }
}
