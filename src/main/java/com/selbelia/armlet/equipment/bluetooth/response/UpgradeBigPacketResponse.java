/*
 * Upgrade packet reply carrying only a status code.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

public class UpgradeBigPacketResponse extends LHBaseResponse {

    public UpgradeBigPacketResponse(int error) {
        super(error);
    }
}
