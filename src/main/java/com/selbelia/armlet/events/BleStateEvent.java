/*
 * Event reporting an application connection state from HealthApplication.State. It can also carry
 * a list of devices. The state is fixed by the constructor, while the device list is optional and
 * attached afterwards through setDevices.
 */
package com.selbelia.armlet.events;

import com.selbelia.armlet.equipment.bluetooth.DeviceItemBean;
import com.selbelia.armlet.pages.main.HealthApplication;

import java.util.List;

public class BleStateEvent {

    private HealthApplication.State mState;

    public BleStateEvent(HealthApplication.State state) {
        mState = state;
    }

    public HealthApplication.State getState() {
        return mState;
    }

    @Override
    public String toString() {
        // Only the state is printed; the device list is left out.
        return "BleStateEvent{" +
                "mState=" + mState +
                '}';
    }

    /**
     * Stays null unless setDevices is called; the list reference is stored as given.
     */
    private List<DeviceItemBean> mDevices;

    public List<DeviceItemBean> getDevices() {
        return mDevices;
    }

    public void setDevices(List<DeviceItemBean> devices) {
        mDevices = devices;
    }
}
