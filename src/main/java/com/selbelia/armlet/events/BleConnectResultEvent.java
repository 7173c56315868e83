/*
 * Event that carries one integer connection result, which is read back unchanged.
 */
package com.selbelia.armlet.events;

public class BleConnectResultEvent {
    private int result;

    public BleConnectResultEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
