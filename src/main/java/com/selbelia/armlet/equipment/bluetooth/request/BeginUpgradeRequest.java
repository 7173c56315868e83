/*
 * Header-only request with command code 0x40, using LHBaseRequest's encode.
 */
package com.selbelia.armlet.equipment.bluetooth.request;

public class BeginUpgradeRequest extends LHBaseRequest {
    public BeginUpgradeRequest() {
        super(LHBleCommand.BEGIN_UPGRADE.getAPIName(), LHBleCommand.BEGIN_UPGRADE.getAPINumber());
    }
}
