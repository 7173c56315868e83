/*
 * Immutable event that wraps one LHBaseResponse. Its toString embeds the response's own toString,
 * so the log output depends on that class.
 */
package com.selbelia.armlet.events;

import com.selbelia.armlet.equipment.bluetooth.response.LHBaseResponse;

public class BleResponseEvent {

    private final LHBaseResponse mResponse;

    public BleResponseEvent(LHBaseResponse response) {
        mResponse = response;
    }

    public LHBaseResponse getResponse() {
        return mResponse;
    }

    @Override
    public String toString() {
        // Concatenation prints 'null' when no response was given instead of throwing.
        return "BleResponseEvent{" +
                "mResponse=" + mResponse +
                '}';
    }
}
