/*
 * Reply with no payload, always built with code 0xFF, which is 255.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

public class EmptyResponse extends LHBaseResponse {
    public EmptyResponse() {
        super(0xFF);
    }
}
