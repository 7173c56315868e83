/*
 * Upgrade reply carrying a status code and, when the two-argument constructor is used, an index.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

public class DeviceUpgradeResponse extends LHBaseResponse {
    /**
     * Stays 0 after the one-argument constructor.
     */
    public int index;

    public DeviceUpgradeResponse(int code) {
        super(code);
    }

    public DeviceUpgradeResponse(int code, int index) {
        super(code);
        this.index = index;
    }
}
