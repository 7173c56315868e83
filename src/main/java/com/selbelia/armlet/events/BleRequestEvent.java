/*
 * Event wrapping a single LHBaseRequest. The reference is set only by the constructor, and no
 * setter exists.
 */
package com.selbelia.armlet.events;

import com.selbelia.armlet.equipment.bluetooth.request.LHBaseRequest;

public class BleRequestEvent {
    private LHBaseRequest mRequest;

    public BleRequestEvent(LHBaseRequest request) {
        mRequest = request;
    }

    public LHBaseRequest getRequest() {
        return mRequest;
    }
}
