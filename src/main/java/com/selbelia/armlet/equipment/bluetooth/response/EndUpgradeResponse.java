/*
 * Upgrade-finish reply holding only a status code; its toString just defers to the base class.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

public class EndUpgradeResponse extends LHBaseResponse {

    public EndUpgradeResponse(int code) {
        super(code);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
