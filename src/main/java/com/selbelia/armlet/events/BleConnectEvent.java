/*
 * Immutable event that carries one device address string, with a toString for logging.
 */
package com.selbelia.armlet.events;

public class BleConnectEvent {

    private final String mAddress;

    public BleConnectEvent(String address) {
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    @Override
    public String toString() {
        // A null address prints as 'null' inside the quotes.
        return "BleConnectEvent{" +
                "mAddress='" + mAddress + '\'' +
                '}';
    }
}
