/*
 * Event carrying a single DeviceItemBean found during scanning. The reference is set once, in the
 * constructor.
 */
package com.selbelia.armlet.events;

import com.selbelia.armlet.equipment.bluetooth.DeviceItemBean;

public class BleScanMoreEvent {
    private DeviceItemBean deviceItemBean;

    public BleScanMoreEvent(DeviceItemBean deviceItemBean) {
        this.deviceItemBean = deviceItemBean;
    }

    public DeviceItemBean getDeviceItemBean() {
        return deviceItemBean;
    }
}
