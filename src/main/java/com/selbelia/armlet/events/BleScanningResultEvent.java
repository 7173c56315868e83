package com.selbelia.armlet.events;

import android.bluetooth.BluetoothDevice;

/**
 * Immutable event wrapping one Android BluetoothDevice seen during a scan.
 */
public class BleScanningResultEvent {

    private final BluetoothDevice mDevice;

    public BleScanningResultEvent(BluetoothDevice device) {
        mDevice = device;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    @Override
    public String toString() {
        // BluetoothDevice's toString gives its hardware address, so the log line shows the
        // address.
        return "BleScanningResultEvent{" +
                "mDevice=" + mDevice +
                '}';
    }
}
