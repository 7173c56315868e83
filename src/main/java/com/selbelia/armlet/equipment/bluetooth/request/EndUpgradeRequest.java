/*
 * Header-only request with command code 0x41, using the inherited encode.
 */
package com.selbelia.armlet.equipment.bluetooth.request;

public class EndUpgradeRequest extends LHBaseRequest {
    public EndUpgradeRequest() {
        super(LHBleCommand.END_UPGRADE.getAPIName(), LHBleCommand.END_UPGRADE.getAPINumber());
    }
}
